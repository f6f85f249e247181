/*
 * Holds an editable customer source record: the person's name, company and position, contact
 * details, region and address, a sort number and a location. id has only a getter, province and
 * city have only setters, and the other fields have both. Province and city can therefore be set
 * but not read back through this class.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class CustomerSource implements Serializable {
    /**
     * id is an Integer with no setter, so it stays null on any instance built with new and changes
     * only through reflection or deserialization.
     */
    private Integer id;
    private String customerName;
    private String companyName;
    private String position;
    private String email;
    private String telephone;
    private String region;
    private String address;
    /**
     * sortNum is an int, so an entry that never received one reads as 0.
     */
    private int sortNum;
    /**
     * Latitude and longitude are text with both accessors, while province and city, set alongside
     * them, have no getters.
     */
    private String latitude;
    private String longitude;
    private String province;
    private String city;

    public Integer getId() { return id; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getSortNum() { return sortNum; }
    public void setSortNum(int sortNum) { this.sortNum = sortNum; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
}
