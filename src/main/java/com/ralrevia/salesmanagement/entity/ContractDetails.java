/*
 * Holds a full contract record: the customer and signatories, the content, the effective period,
 * the total fund, the contract and template names, a remark, type codes and attached pictures.
 * Most text fields and both type codes have a getter and setter pair. customerId and
 * contractTemplateId have setters only, userId has a getter only, and id has neither.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class ContractDetails implements Serializable {
    private Integer id; // no accessor: kept so that an edit sends the id back on save
    private String customerName;
    private String contractNumber;
    private String customerSignatory;
    private String contractContent;
    /**
     * Start and end times are plain strings; nothing here checks their format or that the start
     * comes before the end.
     */
    private String effectiveStartTime;
    private String effectiveEndTime;
    /**
     * totalFund is text, so any sum needs it parsed first, and an empty or non-numeric value makes
     * new BigDecimal throw NumberFormatException.
     */
    private String totalFund;
    private String contractName;
    private String templateName;
    private String remark;
    private String signatory;
    /**
     * contractType and customerType are int codes that read as 0 when never set.
     */
    private int contractType;
    private int customerType;
    /**
     * customerId and contractTemplateId can only be written and userId can only be read; all three
     * default to 0 until they are assigned.
     */
    private int customerId;
    private int contractTemplateId;
    private int userId;
    /**
     * pictures holds Banner objects and pictureIds holds Integer ids. The two are set separately,
     * so changing one leaves the other as it was.
     */
    private List<Banner> pictures;
    private List<Integer> pictureIds;

    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getContractNumber() { return contractNumber; }
    public void setContractNumber(String contractNumber) { this.contractNumber = contractNumber; }
    public String getCustomerSignatory() { return customerSignatory; }
    public void setCustomerSignatory(String customerSignatory) { this.customerSignatory = customerSignatory; }
    public String getContractContent() { return contractContent; }
    public void setContractContent(String contractContent) { this.contractContent = contractContent; }
    public String getEffectiveStartTime() { return effectiveStartTime; }
    public void setEffectiveStartTime(String effectiveStartTime) { this.effectiveStartTime = effectiveStartTime; }
    public String getEffectiveEndTime() { return effectiveEndTime; }
    public void setEffectiveEndTime(String effectiveEndTime) { this.effectiveEndTime = effectiveEndTime; }
    public String getTotalFund() { return totalFund; }
    public void setTotalFund(String totalFund) { this.totalFund = totalFund; }
    public String getContractName() { return contractName; }
    public void setContractName(String contractName) { this.contractName = contractName; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getSignatory() { return signatory; }
    public void setSignatory(String signatory) { this.signatory = signatory; }
    public int getContractType() { return contractType; }
    public void setContractType(int contractType) { this.contractType = contractType; }
    public int getCustomerType() { return customerType; }
    public void setCustomerType(int customerType) { this.customerType = customerType; }
    public void setCustomerId(int customerId) { this.customerId = customerId; }
    public void setContractTemplateId(int contractTemplateId) { this.contractTemplateId = contractTemplateId; }
    public int getUserId() { return userId; }
    public List<Banner> getPictures() { return pictures; }
    public void setPictures(List<Banner> pictures) { this.pictures = pictures; }
    public void setPictureIds(List<Integer> pictureIds) { this.pictureIds = pictureIds; }
}
