/*
 * One row of the approval list. Every field except id is a string, and there are no setters, so
 * values come only from field-level population.
 */
package com.ralrevia.salesmanagement.entity;

public class ActivityApprovalItemBean {
    private int id;
    private String activityName;
    private String meetingNames;
    private String activityTime;
    private String orderTime;
    private String chargerName;
    private String projectedIncome;
    private String activityTypeDesc;

    public int getId() { return id; }
    public String getActivityName() { return activityName; }
    public String getMeetingNames() { return meetingNames; }
    public String getActivityTime() { return activityTime; }
    public String getOrderTime() { return orderTime; }
    public String getChargerName() { return chargerName; }
    public String getProjectedIncome() { return projectedIncome; }
    public String getActivityTypeDesc() { return activityTypeDesc; }
}
