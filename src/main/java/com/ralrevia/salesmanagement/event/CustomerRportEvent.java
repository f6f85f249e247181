/*
 * Carries a newly chosen company id as an event payload; an unset id reads as 0.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 客户报表切换公司。
 */
public class CustomerRportEvent {
    private int companyId;

    public int getCompanyId() { return companyId; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
}
