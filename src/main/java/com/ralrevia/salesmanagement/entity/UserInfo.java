/*
 * Holds the signed-in user's profile. The organisational fields (name, department, company,
 * position, superior, business type, password rule) are read-only here. Contact and personal
 * fields have setters, so they can be edited in place before the object is submitted whole. It is
 * Serializable. province and city can be set but not read back through this class.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

/**
 * 当前用户的个人资料；编辑后整体提交。sex 1 男、2 女。
 */
public class UserInfo implements Serializable {
    private String userName;
    private String deptName;
    private String companyName;
    private String userMobile;
    private String userPostitionName;
    private String userSuperior;
    private String businessTypeName;
    private String passwordRuleName;
    /**
     * A primitive, so an unset value reads 0, which matches neither code 1 nor code 2.
     */
    private int sex;
    /**
     * A primitive boolean, so a missing marital status reads as false.
     */
    private boolean isMarried;
    private String email;
    /**
     * idCard, email and the phone numbers are plain strings; no format check happens here.
     */
    private String idCard;
    private String emergencyMobile;
    private String birthday;
    private String wxNumber;
    private String qq;
    /**
     * area is stored separately from province and city and is not derived from them.
     */
    private String area;
    private String address;
    private String province;
    private String city;

    public String getUserName() { return userName; }
    public String getDeptName() { return deptName; }
    public String getCompanyName() { return companyName; }
    public String getUserMobile() { return userMobile; }
    public void setUserMobile(String userMobile) { this.userMobile = userMobile; }
    public String getUserPostitionName() { return userPostitionName; }
    public String getUserSuperior() { return userSuperior; }
    public String getBusinessTypeName() { return businessTypeName; }
    public String getPasswordRuleName() { return passwordRuleName; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public boolean isIsMarried() { return isMarried; }
    public void setIsMarried(boolean isMarried) { this.isMarried = isMarried; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getEmergencyMobile() { return emergencyMobile; }
    public void setEmergencyMobile(String emergencyMobile) { this.emergencyMobile = emergencyMobile; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getWxNumber() { return wxNumber; }
    public void setWxNumber(String wxNumber) { this.wxNumber = wxNumber; }
    public String getQq() { return qq; }
    public void setQq(String qq) { this.qq = qq; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
}
