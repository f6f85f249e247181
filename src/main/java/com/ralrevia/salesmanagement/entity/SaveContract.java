/*
 * Identifies one contract linked to a plan when it is saved, by id and type code; it is write-only
 * and Serializable.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

/**
 * 计划关联的合同；contractType 2 为项目合同，1 为模板合同。
 */
public class SaveContract implements Serializable {
    private int contractId;
    private int contractType;

    public void setContractId(int contractId) { this.contractId = contractId; }
    public void setContractType(int contractType) { this.contractType = contractType; }
}
