/*
 * Holds one visit-type row of a plan report: its label, a count, and a percent kept as
 * preformatted text that is not recomputed from num.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 计划报表中一种拜访方式的数量与占比。
 */
public class PlanStatisticsInfo {
    private String typeDesc;
    private int num;
    private String percent;

    public String getTypeDesc() { return typeDesc; }
    public int getNum() { return num; }
    public String getPercent() { return percent; }
}
