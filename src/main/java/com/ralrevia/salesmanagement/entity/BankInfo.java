/*
 * One bank account of a company. Being Serializable, it can be put in an intent extra or a bundle.
 * id is an Integer and may be null. companyName and companyId can be set but have no getters.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private Integer id;
    private String account;
    private String accountBank;
    private String companyName;
    private int companyId;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getAccountBank() { return accountBank; }
    public void setAccountBank(String accountBank) { this.accountBank = accountBank; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
}
