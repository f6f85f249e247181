/*
 * Collects the fields of a plan being created or edited before submission: an optional plan id,
 * customer and company identity with company registration details, the person in charge, visit
 * time text, reminder type, plan type and visit item. It has setters only, so it is filled field
 * by field and then handed off as a whole.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 保存计划时发送的内容。id 只在编辑时设置；custId、companyId 为 null 时不发送。
 */
public class SavePlan {
    /**
     * Boxed so creation can leave it null; setting 0 would be a real value, not an absent one.
     */
    private Integer id;
    private Integer custId;
    private String custName;
    private Integer companyId;
    private String companyName;
    /**
     * The company detail strings are independent of companyId, so they can be set while companyId
     * stays null.
     */
    private String companyKey;
    private String region;
    private String registerFund;
    private String address;
    private String legalPerson;
    /**
     * chargerId, remindTimeType and planType are primitives, so they are always present and
     * default to 0 if never set.
     */
    private int chargerId;
    private String chargerName;
    /**
     * Free text whose format is not checked here.
     */
    private String visitTime;
    private int remindTimeType;
    private int planType;
    private String visitItem;

    public void setId(Integer id) { this.id = id; }
    public void setCustId(Integer custId) { this.custId = custId; }
    public void setCustName(String custName) { this.custName = custName; }
    public void setCompanyId(Integer companyId) { this.companyId = companyId; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setCompanyKey(String companyKey) { this.companyKey = companyKey; }
    public void setRegion(String region) { this.region = region; }
    public void setRegisterFund(String registerFund) { this.registerFund = registerFund; }
    public void setAddress(String address) { this.address = address; }
    public void setLegalPerson(String legalPerson) { this.legalPerson = legalPerson; }
    public void setChargerId(int chargerId) { this.chargerId = chargerId; }
    public void setChargerName(String chargerName) { this.chargerName = chargerName; }
    public void setVisitTime(String visitTime) { this.visitTime = visitTime; }
    public void setRemindTimeType(int remindTimeType) { this.remindTimeType = remindTimeType; }
    public void setPlanType(int planType) { this.planType = planType; }
    public void setVisitItem(String visitItem) { this.visitItem = visitItem; }
}
