/*
 * Describes the customer created by claiming a lead. All ids are primitives, so an id missing from
 * the payload reads as 0, and the company fields only apply when the type says so.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 领取客源后生成的客户：customerType 1 表示带公司。
 */
public class SourceReceive {
    private int customerType;
    private int companyId;
    private String companyName;
    private int custId;
    private String custName;

    public int getCustomerType() { return customerType; }
    public int getCompanyId() { return companyId; }
    public String getCompanyName() { return companyName; }
    public int getCustId() { return custId; }
    public String getCustName() { return custName; }
}
