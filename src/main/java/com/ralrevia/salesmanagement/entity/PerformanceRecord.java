/*
 * Holds performance sums for a month or time slot as BigDecimal values, plus a finish-percent
 * string. The records list nests further objects of this same class, so the data can form a tree.
 * The class is Serializable, and any nested records are serialized along with it.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PerformanceRecord implements Serializable {

    private String month;
    private BigDecimal goodsSum;
    private BigDecimal totalSum;
    private BigDecimal recordSum;
    private BigDecimal targetSum;
    /**
     * finishPercent is set independently of the sums and is not derived from them.
     */
    private String finishPercent;

    private String time;
    /**
     * Starts null. Code that walks the nested records recursively must stop at null or empty
     * lists.
     */
    private List<PerformanceRecord> records;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public BigDecimal getGoodsSum() {
        return goodsSum;
    }


    public void setGoodsSum(BigDecimal goodsSum) {
        this.goodsSum = goodsSum;
    }

    public BigDecimal getRecordSum() {
        return recordSum;
    }

    public void setRecordSum(BigDecimal recordSum) {
        this.recordSum = recordSum;
    }

    public BigDecimal getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(BigDecimal totalSum) {
        this.totalSum = totalSum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PerformanceRecord> getRecords() {
        return records;
    }

    public void setRecords(List<PerformanceRecord> records) {
        this.records = records;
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
}
