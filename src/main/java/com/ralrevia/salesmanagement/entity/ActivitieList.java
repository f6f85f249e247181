/*
 * Carries one activity record: name, person in charge and contact, meeting names, head counts,
 * time range, status, fee and payment type. Most fields have only getters, so their values come
 * from field-level population such as JSON parsing. activityStatus and activityStatusDesc are the
 * only fields that can be changed through methods.
 */
package com.ralrevia.salesmanagement.entity;

public class ActivitieList {
    private int activityId;
    private String activityName;
    private String charger;
    private String chargerPhone;
    private int chargerId;
    private String meetingNames;
    private String buildTime;
    /**
     * Both head counts are plain ints, so an absent value reads as 0.
     */
    private int atLeastNum;
    private int estimatedNum;
    private String remark;
    private String companyName;
    private String linkName;
    private String activityStatusDesc;
    private int activityStatus;
    /**
     * auth and finished are flags with getters only.
     */
    private boolean auth;
    private boolean finished;
    private String activityStartTime;
    private String activityEndTime;
    private String dayOfMonth;
    /**
     * period is an int paired with the dayOfMonth string. The same pair appears in
     * ApprovalPostBean.MeetingsBean.
     */
    private int period;
    private int customerNum;
    /**
     * The estimated fee is kept as text, not as a number.
     */
    private String estimatedFee;
    /**
     * payType is an int code whose meanings are not defined in this class.
     */
    private int payType;

    public int getActivityId() { return activityId; }
    public String getActivityName() { return activityName; }
    public String getCharger() { return charger; }
    public String getChargerPhone() { return chargerPhone; }
    public int getChargerId() { return chargerId; }
    public String getMeetingNames() { return meetingNames; }
    public String getBuildTime() { return buildTime; }
    public int getAtLeastNum() { return atLeastNum; }
    public int getEstimatedNum() { return estimatedNum; }
    public String getRemark() { return remark; }
    public String getCompanyName() { return companyName; }
    public String getLinkName() { return linkName; }
    public String getActivityStatusDesc() { return activityStatusDesc; }
    public int getActivityStatus() { return activityStatus; }
    public void setActivityStatus(int activityStatus) { this.activityStatus = activityStatus; }
    public void setActivityStatusDesc(String activityStatusDesc) { this.activityStatusDesc = activityStatusDesc; }
    public boolean isAuth() { return auth; }
    public boolean isFinished() { return finished; }
    public String getActivityStartTime() { return activityStartTime; }
    public String getActivityEndTime() { return activityEndTime; }
    public String getDayOfMonth() { return dayOfMonth; }
    public int getPeriod() { return period; }
    public int getCustomerNum() { return customerNum; }
    public String getEstimatedFee() { return estimatedFee; }
    public int getPayType() { return payType; }
}
