/*
 * Read-only business registration record for a company: name, legal name, type, status, dates,
 * registered money, addresses and business range. Every field is a string, including registerMoney
 * and the dates, and there are no setters.
 */
package com.ralrevia.salesmanagement.entity;

public class BusinessInfo {
    private String companyName;
    private String legalName;
    private String registerType;
    private String status;
    private String registerTime;
    private String registerMoney;
    private String validTime;
    private String registerAddress;
    private String address;
    private String businessRange;

    public String getCompanyName() { return companyName; }
    public String getLegalName() { return legalName; }
    public String getRegisterType() { return registerType; }
    public String getStatus() { return status; }
    public String getRegisterTime() { return registerTime; }
    public String getRegisterMoney() { return registerMoney; }
    public String getValidTime() { return validTime; }
    public String getRegisterAddress() { return registerAddress; }
    public String getAddress() { return address; }
    public String getBusinessRange() { return businessRange; }
}
