/*
 * Summarises one charger's performance for a year: finish and target sums as BigDecimal, a last
 * target sum, a finish-percent string, and a list of monthly PerformanceRecord entries. It is
 * Serializable and stores each value exactly as given.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PerformanceYearofMonth implements Serializable {

    private String year;
    private int chargeId;
    private String chargeName;
    private BigDecimal finishSum;
    private BigDecimal targetSum;
    private String finishPercent;
    /**
     * lastTargetSum is a separate value. Nothing here relates it to targetSum or copies one into
     * the other.
     */
    private BigDecimal lastTargetSum;

    /**
     * The monthly list is held by reference and starts null. targetSum and finishSum are not
     * computed from its entries, so they can differ from the monthly totals.
     */
    private List<PerformanceRecord> monthlyPerformances;

    public BigDecimal getLastTargetSum() {
        return lastTargetSum;
    }

    public void setLastTargetSum(BigDecimal lastTargetSum) {
        this.lastTargetSum = lastTargetSum;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getChargeId() {
        return chargeId;
    }

    public void setChargeId(int chargeId) {
        this.chargeId = chargeId;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public BigDecimal getFinishSum() {
        return finishSum;
    }

    public void setFinishSum(BigDecimal finishSum) {
        this.finishSum = finishSum;
    }

    public BigDecimal getTargetSum() {
        return targetSum;
    }

    public void setTargetSum(BigDecimal targetSum) {
        this.targetSum = targetSum;
    }

    public String getFinishPercent() {
        return finishPercent;
    }

    public void setFinishPercent(String finishPercent) {
        this.finishPercent = finishPercent;
    }

    public List<PerformanceRecord> getMonthlyPerformances() {
        return monthlyPerformances;
    }

    public void setMonthlyPerformances(List<PerformanceRecord> monthlyPerformances) {
        this.monthlyPerformances = monthlyPerformances;
    }
}
