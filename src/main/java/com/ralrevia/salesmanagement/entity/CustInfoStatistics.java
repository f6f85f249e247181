/*
 * Holds one read-only bucket of customer statistics: two counts, custNum and num, plus text labels
 * for the category the bucket groups by, such as industry, country, hobby, money range or birthday
 * month.
 */
package com.ralrevia.salesmanagement.entity;

public class CustInfoStatistics {
    private int custNum;
    private int num;
    private String name;
    private String industryName;
    private String countryName;
    private String hobbyName;
    /**
     * rate, moneyRange, birthDayMonth and maintainTimes are strings, so any arithmetic or sorting
     * by value needs them parsed first.
     */
    private String rate;
    private String moneyRange;
    private String birthDayMonth;
    private String maintainTimes;

    public int getCustNum() { return custNum; }
    public int getNum() { return num; }
    public String getName() { return name; }
    public String getIndustryName() { return industryName; }
    public String getCountryName() { return countryName; }
    public String getHobbyName() { return hobbyName; }
    public String getRate() { return rate; }
    public String getMoneyRange() { return moneyRange; }
    public String getBirthDayMonth() { return birthDayMonth; }
    public String getMaintainTimes() { return maintainTimes; }
}
