/*
 * Holds a company's tax and bank details as plain strings, together with the pictures attached to
 * them. pictures has a getter and a setter, while pictureIds has a setter only, so the ids can be
 * put on the object but not read back from it.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class CompanyTaxBankInfo implements Serializable {
    private String account;
    private String accountBank;
    private String address;
    private String companyName;
    private String socialCode;
    /**
     * Because the class is Serializable, serializing an instance succeeds only if every Banner in
     * this list is serializable too; otherwise Java throws NotSerializableException.
     */
    private List<Banner> pictures;
    private List<Integer> pictureIds;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getAccountBank() { return accountBank; }
    public void setAccountBank(String accountBank) { this.accountBank = accountBank; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getSocialCode() { return socialCode; }
    public void setSocialCode(String socialCode) { this.socialCode = socialCode; }
    public List<Banner> getPictures() { return pictures; }
    public void setPictures(List<Banner> pictures) { this.pictures = pictures; }
    public void setPictureIds(List<Integer> pictureIds) { this.pictureIds = pictureIds; }
}
