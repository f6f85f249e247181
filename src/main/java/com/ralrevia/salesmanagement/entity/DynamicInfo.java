/*
 * Holds one dynamic entry: who performed an operation and when, tagged by an int businessType,
 * with an optional plan, an optional contract and a list of product sales attached. Static nested
 * beans describe each attachment. A plan carries its own communications and a list of contracts,
 * the contract bean is shared by the top level and by plans, and each product bean is one order
 * line. All fields are read-only.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class DynamicInfo {
    /**
     * Nothing here ties businessType to which of planInfo, contractInfo and productSalesInfos is
     * filled, so each one can be null and needs a check before use.
     */
    private int businessType;
    private String operateTime;
    private String operator;
    private String operateTypeName;
    private PlanInfoBean planInfo;
    private ContractInfoBean contractInfo;
    private List<ProductsBean> productSalesInfos;

    public int getBusinessType() { return businessType; }
    public String getOperateTime() { return operateTime; }
    public String getOperator() { return operator; }
    public String getOperateTypeName() { return operateTypeName; }
    public PlanInfoBean getPlanInfo() { return planInfo; }
    public ContractInfoBean getContractInfo() { return contractInfo; }
    public List<ProductsBean> getProductSalesInfos() { return productSalesInfos; }

    public static class PlanInfoBean {
        private int planId;
        private String planContent;
        private String address;
        private List<CommunicationsBean> communications;
        /**
         * contractDynamicDtos reuses ContractInfoBean, so a contract inside a plan has the same id
         * and name shape as the top-level contractInfo.
         */
        private List<ContractInfoBean> contractDynamicDtos;

        public int getPlanId() { return planId; }
        public String getPlanContent() { return planContent; }
        public String getAddress() { return address; }
        public List<CommunicationsBean> getCommunications() { return communications; }
        public List<ContractInfoBean> getContractDynamicDtos() { return contractDynamicDtos; }
    }

    public static class ContractInfoBean {
        private int contractId;
        private String contractName;

        public int getContractId() { return contractId; }
        public String getContractName() { return contractName; }
    }

    public static class ProductsBean {
        private int orderId;
        private String productName;
        private String productStatusName;
        private String meetingName;
        private String activityTime;
        /**
         * buyNum is an int while price is a string, so a line total needs price parsed first; for
         * example, price "12.50" with buyNum 3 gives 37.50.
         */
        private int buyNum;
        private String price;

        public int getOrderId() { return orderId; }
        public String getProductName() { return productName; }
        public String getProductStatusName() { return productStatusName; }
        public String getMeetingName() { return meetingName; }
        public String getActivityTime() { return activityTime; }
        public int getBuyNum() { return buyNum; }
        public String getPrice() { return price; }
    }

    public static class CommunicationsBean {
        private String communicationObj;
        private String communicationContent;

        public String getCommunicationObj() { return communicationObj; }
        public String getCommunicationContent() { return communicationContent; }
    }
}
