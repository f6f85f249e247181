/*
 * Represents one visit plan as loaded for display: customer and optional company, person in
 * charge, status and plan type as code-and-text pairs, a reminder setting, an overdue flag,
 * schedule strings, the visit item and location, images, communication records and linked
 * contracts. It is Serializable and read-only; nested RecordsBean entries hold each customer's
 * communication text.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访计划。status 0 未完成、1 已完成；companyId 为 null 或 0 表示没有公司。
 */
public class Plan implements Serializable {
    private int id;
    private int custId;
    private String custName;
    /**
     * Boxed, so check for null before any unboxing comparison such as companyId == 0, which throws
     * NullPointerException on a null value.
     */
    private Integer companyId;
    private String companyName;
    private int chargeId;
    private String chargeName;
    /**
     * The code and its description arrive separately and are not kept in step here.
     */
    private int status;
    private String statusDesc;
    private int planType;
    private String planTypeDesc;
    private int remindTime;
    private String remindTimeDesc;
    /**
     * A stored flag, not derived from day and time, so it reflects whatever the payload said.
     */
    private boolean overdue;
    /**
     * The schedule exists only as preformatted strings (dayOfMonth, timeOfDay, day, time), so any
     * date arithmetic needs parsing first.
     */
    private String dayOfMonth;
    private String timeOfDay;
    private String day;
    private String time;
    private String visitItem;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * These lists are null when absent; check before iterating.
     */
    private List<String> imageList;
    private List<RecordsBean> records;
    /**
     * For a Plan with contracts to serialize, each ContractList element must itself be
     * Serializable.
     */
    private List<ContractList> contracts;
    private String createTime;
    private String name;

    public int getId() { return id; }
    public int getCustId() { return custId; }
    public String getCustName() { return custName; }
    public Integer getCompanyId() { return companyId; }
    public String getCompanyName() { return companyName; }
    public int getChargeId() { return chargeId; }
    public String getChargeName() { return chargeName; }
    public int getStatus() { return status; }
    public String getStatusDesc() { return statusDesc; }
    public int getPlanType() { return planType; }
    public String getPlanTypeDesc() { return planTypeDesc; }
    public int getRemindTime() { return remindTime; }
    public String getRemindTimeDesc() { return remindTimeDesc; }
    public boolean isOverdue() { return overdue; }
    public String getDayOfMonth() { return dayOfMonth; }
    public String getTimeOfDay() { return timeOfDay; }
    public String getDay() { return day; }
    public String getTime() { return time; }
    public String getVisitItem() { return visitItem; }
    public String getAddress() { return address; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public List<String> getImageList() { return imageList; }
    public List<RecordsBean> getRecords() { return records; }
    public List<ContractList> getContracts() { return contracts; }
    public String getCreateTime() { return createTime; }
    public String getName() { return name; }

    /** 一条拜访沟通记录。 */
    public static class RecordsBean implements Serializable {
        /**
         * Both values are read-only text taken as loaded.
         */
        private String customerName;
        private String communications;

        public String getCustomerName() { return customerName; }
        public String getCommunications() { return communications; }
    }
}
