/*
 * Holds a target sum for one month of one year, with month and year as strings and the target as a
 * double.
 */
package com.ralrevia.salesmanagement.entity;

public class MonthTarget {

    private String month;
    /**
     * A target that is never set reads as 0.0.
     */
    private double targetSum;
    private String year;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getTargetSum() {
        return targetSum;
    }

    public void setTargetSum(double targetSum) {
        this.targetSum = targetSum;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
