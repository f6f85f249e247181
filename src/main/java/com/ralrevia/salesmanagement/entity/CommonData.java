/*
 * Holds a generic item made of an id, a name, a string value and a check flag.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class CommonData implements Serializable {
    private int id;
    private String name;
    private String value;
    private boolean check;

    public CommonData() {
    }

    /**
     * This constructor fills only id and name, so value stays null and check stays false.
     */
    public CommonData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * value has a getter but no setter, so nothing in this class moves it away from null.
     */
    public String getValue() { return value; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
