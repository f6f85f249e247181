/*
 * Holds one read-only row of a contract list: an int id, the customer, contract and template
 * names, two pairs of time strings and the person in charge. startTime/endTime and
 * effectiveStartTime/effectiveEndTime are separate fields, so a caller must choose which pair it
 * means.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class ContractList implements Serializable {
    private int id;
    private String customerName;
    private String contractName;
    private String templateName;
    private String startTime;
    private String endTime;
    private String effectiveStartTime;
    private String effectiveEndTime;
    private String charger;

    public int getId() { return id; }
    public String getCustomerName() { return customerName; }
    public String getContractName() { return contractName; }
    public String getTemplateName() { return templateName; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getEffectiveStartTime() { return effectiveStartTime; }
    public String getEffectiveEndTime() { return effectiveEndTime; }
    public String getCharger() { return charger; }
}
