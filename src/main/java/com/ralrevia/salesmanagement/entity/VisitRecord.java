/*
 * Serializable record of one visit: its communications text, an optional contract by id and
 * number, the customer by id and name, and visit and plan type codes, each exposed through a
 * getter and setter.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class VisitRecord implements Serializable {

    private String communications;
    private Integer contractId;
    private String contractNumber;
    /**
     * This is a primitive int, so it starts at 0 and getCustId never returns null; setCustId
     * unboxes its argument, so passing null there throws NullPointerException.
     */
    private int custId;
    private String custName;
    /**
     * visitType and planType are boxed and stay null until their setters are called.
     */
    private Integer visitType;
    private Integer planType;

    public String getCommunications() {
        return communications;
    }

    public void setCommunications(String communications) {
        this.communications = communications;
    }

    /**
     * Null until a contract is set.
     */
    public Integer getContractId() {
        return contractId;
    }

    /**
     * The parameter is a primitive int, so once this has been called the contract id can no longer
     * be null.
     */
    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public Integer getCustId() {
        return custId;
    }

    public void setCustId(Integer custId) {
        this.custId = custId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public Integer getVisitType() {
        return visitType;
    }

    public void setVisitType(Integer visitType) {
        this.visitType = visitType;
    }

    public Integer getPlanType() {
        return planType;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }
}
