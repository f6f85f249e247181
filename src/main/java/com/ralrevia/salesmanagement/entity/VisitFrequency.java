/*
 * Describes one visit record in a month-grouped list. period is stored as given rather than
 * computed from dayOfMonth: a visit 7 days after the previous one holds 7 only if the payload said
 * so. visitType is an int code, so an unlisted value is possible.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 一条拜访记录；month 为分组标题，period 为距上次拜访的天数，visitType 1 上门、2 电话、3 其他。
 */
public class VisitFrequency {
    private String dayOfMonth;
    private String month;
    private int period;
    private int visitType;
    private String chargeName;
    private String custName;

    public String getDayOfMonth() { return dayOfMonth; }
    public String getMonth() { return month; }
    public int getPeriod() { return period; }
    public int getVisitType() { return visitType; }
    public String getChargeName() { return chargeName; }
    public String getCustName() { return custName; }
}
