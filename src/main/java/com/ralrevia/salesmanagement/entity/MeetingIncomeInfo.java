/*
 * Holds one read-only report row: a type description with its sum, percent and total.
 */
package com.ralrevia.salesmanagement.entity;

import java.math.BigDecimal;

/**
 * 会场/包厢报表 meetingIncomeInfo 的一项：sum 为数字字符串，total 为数值（金额、次数或比率）。
 */
public class MeetingIncomeInfo {
    private String typeDesc;
    private String sum;
    private String percent;
    /**
     * total is a BigDecimal, so amounts and ratios keep exact decimals, while percent stays as
     * text.
     */
    private BigDecimal total;

    public String getTypeDesc() { return typeDesc; }
    public String getSum() { return sum; }
    public String getPercent() { return percent; }
    public BigDecimal getTotal() { return total; }
}
