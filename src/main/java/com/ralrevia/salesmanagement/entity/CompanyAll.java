/*
 * Combines a company's base record, its tax and bank record, and its list of bank accounts in one
 * Serializable object. It has plain getters and setters, each returning the stored reference
 * without copying.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

//定义：表示获取公司所有基本、开票、账信息
public class CompanyAll implements Serializable {
    private CompanyInfo companyInfo;
    private CompanyTaxBankInfo companyTaxBankInfo;
    /**
     * Null until set. For Java serialization to succeed, each BankInfo in the list must also be
     * Serializable.
     */
    private List<BankInfo> companyBankDtoList;

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public CompanyTaxBankInfo getCompanyTaxBankInfo() {
        return companyTaxBankInfo;
    }

    public void setCompanyTaxBankInfo(CompanyTaxBankInfo companyTaxBankInfo) {
        this.companyTaxBankInfo = companyTaxBankInfo;
    }

    public List<BankInfo> getCompanyBankDtoList() {
        return companyBankDtoList;
    }

    public void setCompanyBankDtoList(List<BankInfo> companyBankDtoList) {
        this.companyBankDtoList = companyBankDtoList;
    }
}
