/*
 * Holds one read-only customer list item: int ids and codes for the customer, the charger, the
 * type and the level, plus text for the name, the last operation, the tag and the agreement unit.
 */
package com.ralrevia.salesmanagement.entity;

public class Customer {
    private int customerId;
    /**
     * chargerId and the charger name are separate fields, so one can be filled while the other is
     * missing; an absent id reads as 0.
     */
    private int chargerId;
    private int customerType;
    private int level;
    private String name;
    private String operateTime;
    private String operateTypeName;
    private String tag;
    private String charger;
    private String agreementUnitTag;

    public int getCustomerId() { return customerId; }
    public int getChargerId() { return chargerId; }
    public int getCustomerType() { return customerType; }
    public int getLevel() { return level; }
    public String getName() { return name; }
    public String getOperateTime() { return operateTime; }
    public String getOperateTypeName() { return operateTypeName; }
    public String getTag() { return tag; }
    public String getCharger() { return charger; }
    public String getAgreementUnitTag() { return agreementUnitTag; }
}
