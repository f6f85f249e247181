/*
 * Holds a write-only payload for a HighSeas change: the id, the customer type code, the charger id
 * and the charger name are set through setters and have no getters.
 */
package com.ralrevia.salesmanagement.entity;

public class HighSeasSaveBean {
    private int id;
    private int customerType;
    private int chargerId;
    private String charger;

    public void setId(int id) { this.id = id; }
    public void setCustomerType(int customerType) { this.customerType = customerType; }
    public void setChargerId(int chargerId) { this.chargerId = chargerId; }
    public void setCharger(String charger) { this.charger = charger; }
}
