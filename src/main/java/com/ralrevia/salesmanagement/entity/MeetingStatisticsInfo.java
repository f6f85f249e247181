/*
 * Holds meeting statistics in two groups: integer counts (total, on-sale, out-of-sale, booked,
 * bought, cancelled) and money sums kept as strings. Each setter stores its value unchanged, and
 * no field is derived from the others.
 */
package com.ralrevia.salesmanagement.entity;

public class MeetingStatisticsInfo {
    /**
     * totalNum is set on its own. It is not computed from onSaleNum and outSaleNum, or from the
     * booked, bought and cancelled counts, so whether they add up depends on the values passed in.
     */
    private int totalNum;
    private int onSaleNum;
    private int outSaleNum;
    private int bookedNum;
    private int boughtNum;
    private int cancelNum;

    /**
     * The sums are strings that start as null, while the counts start at 0. Code that reads both
     * must treat a missing sum differently from a zero count.
     */
    private String bookedSum;
    private String boughtSum;
    private String cancelSum;
    private String totalSum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getOnSaleNum() {
        return onSaleNum;
    }

    public void setOnSaleNum(int onSaleNum) {
        this.onSaleNum = onSaleNum;
    }

    public int getOutSaleNum() {
        return outSaleNum;
    }

    public void setOutSaleNum(int outSaleNum) {
        this.outSaleNum = outSaleNum;
    }

    public int getBookedNum() {
        return bookedNum;
    }

    public void setBookedNum(int bookedNum) {
        this.bookedNum = bookedNum;
    }

    public int getBoughtNum() {
        return boughtNum;
    }

    public void setBoughtNum(int boughtNum) {
        this.boughtNum = boughtNum;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public String getBookedSum() {
        return bookedSum;
    }

    public void setBookedSum(String bookedSum) {
        this.bookedSum = bookedSum;
    }

    public String getBoughtSum() {
        return boughtSum;
    }

    public void setBoughtSum(String boughtSum) {
        this.boughtSum = boughtSum;
    }

    public String getCancelSum() {
        return cancelSum;
    }

    public void setCancelSum(String cancelSum) {
        this.cancelSum = cancelSum;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }
}
