/*
 * Carries one row of meeting income figures: a time label plus booked, bought and cancelled sums,
 * all held as strings.
 */
package com.ralrevia.salesmanagement.entity;

public class MeetingIncomeStatistics {

    private String time;
    /**
     * The sums are strings, so any arithmetic or sorting must parse them first. A sum that is
     * never set is null, not zero.
     */
    private String bookedSum;
    private String boughtSum;
    private String cancelSum;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
