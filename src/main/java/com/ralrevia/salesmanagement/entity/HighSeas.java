/*
 * Holds one read-only HighSeas entry: the customer id, the type as a string, the charger id, the
 * name, the creation time, a roll-back count and two permission flags.
 */
package com.ralrevia.salesmanagement.entity;

public class HighSeas {
    private int customerId;
    /**
     * customerType is a String here, while HighSeasSaveBean holds it as an int, so moving a value
     * between the two needs a conversion.
     */
    private String customerType;
    private int chargerId;
    private String name;
    private String createTime;
    private int rollBackTimes;
    private boolean recAuth;
    private boolean transferAuth;

    public int getCustomerId() { return customerId; }
    public String getCustomerType() { return customerType; }
    public int getChargerId() { return chargerId; }
    public String getName() { return name; }
    public String getCreateTime() { return createTime; }
    public int getRollBackTimes() { return rollBackTimes; }
    /**
     * recAuth and transferAuth read as false when they were never assigned.
     */
    public boolean isRecAuth() { return recAuth; }
    public boolean isTransferAuth() { return transferAuth; }
}
