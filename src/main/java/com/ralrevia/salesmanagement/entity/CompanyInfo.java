/*
 * Holds one company's record: its identity, contact and registration details, department links,
 * status and location. Most fields have a getter and setter. The block from deptId onward has
 * setters only, so code can write those values but cannot read them back through this class. The
 * wrapper Integer fields can hold null to mean unset, while the int fields fall back to 0.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
    /**
     * id is an Integer rather than an int, so a record with no id assigned reads as null instead
     * of 0.
     */
    private Integer id;
    private String companyName;
    private String telephone;
    private String legalPerson;
    private String registerFund;
    private String citizenship;
    private String attribute;
    private String region;
    private String address;
    private String industry;
    private String consumerProject;
    /**
     * consumerMoney is kept as text, so callers must parse it before any arithmetic; an empty or
     * non-numeric string makes new BigDecimal throw NumberFormatException.
     */
    private String consumerMoney;
    private String deptName;
    private String parentDeptName;
    private String companyKey;
    /**
     * level is a primitive, so a level that was never set cannot be told apart from a real 0.
     */
    private int level;
    /**
     * companySize is an Integer, so unlike level it can be null when no size is known.
     */
    private Integer companySize;
    /**
     * deptId, parentDeptId, employerId and status are ints that default to 0 until their setters
     * run.
     */
    private int deptId;
    private int parentDeptId;
    private int employerId;
    private int status;
    private String city;
    private String province;
    /**
     * Coordinates are stored as strings; before any map math they must be parsed, for example with
     * Double.parseDouble, which throws on a malformed or null string.
     */
    private String latitude;
    private String longitude;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getLegalPerson() { return legalPerson; }
    public void setLegalPerson(String legalPerson) { this.legalPerson = legalPerson; }
    public String getRegisterFund() { return registerFund; }
    public void setRegisterFund(String registerFund) { this.registerFund = registerFund; }
    public String getCitizenship() { return citizenship; }
    public void setCitizenship(String citizenship) { this.citizenship = citizenship; }
    public String getAttribute() { return attribute; }
    public void setAttribute(String attribute) { this.attribute = attribute; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }
    public String getConsumerProject() { return consumerProject; }
    public void setConsumerProject(String consumerProject) { this.consumerProject = consumerProject; }
    public String getConsumerMoney() { return consumerMoney; }
    public void setConsumerMoney(String consumerMoney) { this.consumerMoney = consumerMoney; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getParentDeptName() { return parentDeptName; }
    public void setParentDeptName(String parentDeptName) { this.parentDeptName = parentDeptName; }
    public String getCompanyKey() { return companyKey; }
    public void setCompanyKey(String companyKey) { this.companyKey = companyKey; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public Integer getCompanySize() { return companySize; }
    public void setCompanySize(Integer companySize) { this.companySize = companySize; }
    /**
     * From here on the class offers only setters, so these values are visible only to
     * serialization or reflection, not through any getter.
     */
    public void setDeptId(int deptId) { this.deptId = deptId; }
    public void setParentDeptId(int parentDeptId) { this.parentDeptId = parentDeptId; }
    public void setEmployerId(int employerId) { this.employerId = employerId; }
    public void setStatus(int status) { this.status = status; }
    public void setCity(String city) { this.city = city; }
    public void setProvince(String province) { this.province = province; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
}
