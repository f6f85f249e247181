/*
 * Holds one person in charge's plan completion figures for a report row: finished, unfinished and
 * not-done counts plus a stored rate. The rate is not computed from the counts; a rate of 0.5
 * shows as 50% only after the caller scales it by 100.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 计划报表中一位负责人的完成情况；rate 为 0~1 的完成率。
 */
public class PlanFormPage {
    private String chargerName;
    private int finishedNum;
    private int unFinishedNum;
    private int undoNum;
    private float rate;

    public String getChargerName() { return chargerName; }
    public int getFinishedNum() { return finishedNum; }
    public int getUnFinishedNum() { return unFinishedNum; }
    public int getUndoNum() { return undoNum; }
    public float getRate() { return rate; }
}
