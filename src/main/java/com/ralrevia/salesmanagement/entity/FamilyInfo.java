/*
 * Holds one family member of an employee: the relation, age, sex code, telephone and position,
 * plus the member's own Integer id and the owning employee's id.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class FamilyInfo implements Serializable {
    /**
     * id is an Integer, so a member not yet stored can hold null; employeeId has only a setter and
     * cannot be read back from this class.
     */
    private Integer id;
    private int employeeId;
    private String relationName;
    private String relation;
    private int age;
    /**
     * sex is a bare int code that reads as 0 when it was never set.
     */
    private int sex;
    private String telephone;
    private String position;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public void setEmployeeId(int employeeId) { this.employeeId = employeeId; }
    public String getRelationName() { return relationName; }
    public void setRelationName(String relationName) { this.relationName = relationName; }
    public String getRelation() { return relation; }
    public void setRelation(String relation) { this.relation = relation; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
}
