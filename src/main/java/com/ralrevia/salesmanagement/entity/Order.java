/*
 * Describes one row of the venue/box order list. Status comes in pairs: an int code for logic
 * (activityStatus, meetingStatus) and a matching Desc string for display, and the two are not
 * linked here, so changing one never updates the other. Money and times are held as strings.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 会场/包厢订单列表中的一项。goodsType 0 为会场，其余为包厢。
 */
public class Order {
    private int id;
    /**
     * Only the value 0 is singled out; every other value, including negative or unknown codes,
     * falls into the other category.
     */
    private int goodsType;
    private String activityName;
    private int activityStatus;
    private String activityStatusDesc;
    private int meetingStatus;
    private String meetingStatusDesc;
    private String meetingNames;
    /**
     * A string, so the income is neither parsed nor validated here.
     */
    private String projectedIncome;
    private String orderTime;
    private String chargerName;
    private String activityTime;
    private String activityTypeDesc;

    public int getId() { return id; }
    public int getGoodsType() { return goodsType; }
    public String getActivityName() { return activityName; }
    public int getActivityStatus() { return activityStatus; }
    public String getActivityStatusDesc() { return activityStatusDesc; }
    public int getMeetingStatus() { return meetingStatus; }
    public String getMeetingStatusDesc() { return meetingStatusDesc; }
    public String getMeetingNames() { return meetingNames; }
    public String getProjectedIncome() { return projectedIncome; }
    public String getOrderTime() { return orderTime; }
    public String getChargerName() { return chargerName; }
    public String getActivityTime() { return activityTime; }
    public String getActivityTypeDesc() { return activityTypeDesc; }
}
