/*
 * Holds one read-only cell of the week view: its day, period, activity name, count and status.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 周视图的一个格子：dayOfMonth 为 yyyy-MM-dd，period 1..3；空格子的 status 为 -1。
 */
public class MeetingSummaryItem {
    private String dayOfMonth;
    private int period;
    private String activityName;
    private int num;
    /**
     * This initializer runs at construction, so a cell whose status is never written keeps -1 and
     * reads as empty.
     */
    private int status = -1;

    public String getDayOfMonth() { return dayOfMonth; }
    public int getPeriod() { return period; }
    public String getActivityName() { return activityName; }
    public int getNum() { return num; }
    public int getStatus() { return status; }
}
