/*
 * Holds a read-only customer summary that combines location, contact and tagging text with int
 * counts of related contracts, contacters, plans and product sales.
 */
package com.ralrevia.salesmanagement.entity;

public class CustomerInfo {
    /**
     * Coordinates are strings that stay null if never assigned, so they must be null-checked and
     * parsed before use.
     */
    private String latitude;
    private String longitude;
    private String name;
    private String mobile;
    private String charger;
    private String tag;
    private String agreementUnitFlag;
    private int level;
    /**
     * The count fields are ints, so a missing count reads as 0, the same as a real zero.
     */
    private int contractNum;
    private int contacterNum;
    private int planNum;
    private int productSalesNum;
    private int onJob;

    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getCharger() { return charger; }
    public String getTag() { return tag; }
    public String getAgreementUnitFlag() { return agreementUnitFlag; }
    public int getLevel() { return level; }
    public int getContractNum() { return contractNum; }
    public int getContacterNum() { return contacterNum; }
    public int getPlanNum() { return planNum; }
    public int getProductSalesNum() { return productSalesNum; }
    public int getOnJob() { return onJob; }
}
