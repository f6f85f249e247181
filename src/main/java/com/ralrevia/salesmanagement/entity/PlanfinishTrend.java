/*
 * Pairs a date string with a count for one point of the plan trend.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 计划趋势中的一天。
 */
public class PlanfinishTrend {
    private String date;
    private int num;

    public String getDate() { return date; }
    public int getNum() { return num; }
}
