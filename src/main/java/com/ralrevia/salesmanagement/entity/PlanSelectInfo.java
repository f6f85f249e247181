/*
 * Carries the customer picked for a plan, either a company (with registration details such as key,
 * region, fund, address and legal person) or an individual, together with the communication text
 * and visit type from a visit record. It is Serializable and mostly mutable. deptName and
 * chargerName only have getters, so they keep their loaded values. No field records which kind of
 * customer was chosen.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

/**
 * 选中的客户：公司（companyId 等）或个人（customerId 等），以及拜访记录中该人的沟通内容和拜访方式。
 */
public class PlanSelectInfo implements Serializable {
    /**
     * customerId and companyId are primitive ints, so an id that was never set reads as 0 rather
     * than null, and 0 is the only sign that it is absent.
     */
    private int customerId;
    private String customerName;
    private int companyId;
    private String companyName;
    private String companyKey;
    private String region;
    private String registerFund;
    /**
     * The company detail fields are plain strings with no format check, and nothing requires them
     * to be filled together.
     */
    private String address;
    private String legalPerson;
    private String mobile;
    /**
     * level and onJob are int codes that are not validated here.
     */
    private int level;
    private int onJob;
    private String deptName;
    private String chargerName;
    /**
     * Free text that the setter stores unchanged.
     */
    private String communications;
    /**
     * Boxed, so planType stays null until it is set; unboxing it before then throws
     * NullPointerException, unlike the int fields, which default to 0.
     */
    private Integer planType;
    private String planTypeDesc;

    public int getCustomerId() { return customerId; }
    public void setCustomerId(int customerId) { this.customerId = customerId; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public int getCompanyId() { return companyId; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCompanyKey() { return companyKey; }
    public void setCompanyKey(String companyKey) { this.companyKey = companyKey; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getRegisterFund() { return registerFund; }
    public void setRegisterFund(String registerFund) { this.registerFund = registerFund; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLegalPerson() { return legalPerson; }
    public void setLegalPerson(String legalPerson) { this.legalPerson = legalPerson; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getOnJob() { return onJob; }
    public void setOnJob(int onJob) { this.onJob = onJob; }
    public String getDeptName() { return deptName; }
    public String getChargerName() { return chargerName; }
    public String getCommunications() { return communications; }
    public void setCommunications(String communications) { this.communications = communications; }
    public Integer getPlanType() { return planType; }
    public void setPlanType(Integer planType) { this.planType = planType; }
    public String getPlanTypeDesc() { return planTypeDesc; }
    public void setPlanTypeDesc(String planTypeDesc) { this.planTypeDesc = planTypeDesc; }
}
