/*
 * Holds read-only key and value strings plus one check flag that can be set and is false until
 * then.
 */
package com.ralrevia.salesmanagement.entity;

public class KeyValueBean {
    private String key;
    private String value;
    private boolean check;

    public String getKey() { return key; }
    public String getValue() { return value; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
