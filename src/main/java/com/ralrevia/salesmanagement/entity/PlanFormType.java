/*
 * Holds plan counts for one charger: a total plus out, tel and other counts, each stored as given.
 */
package com.ralrevia.salesmanagement.entity;

public class PlanFormType {

    private int chargerId;
    private String chargerName;
    /**
     * totalNum is set on its own and is not computed from outNum, telNum and otherNum. For
     * example, counts of 5, 3 and 1 can sit beside any total the caller sets.
     */
    private int totalNum;
    private int outNum;
    private int telNum;
    private int otherNum;

    public int getChargerId() {
        return chargerId;
    }

    public void setChargerId(int chargerId) {
        this.chargerId = chargerId;
    }

    public String getChargerName() {
        return chargerName;
    }

    public void setChargerName(String chargerName) {
        this.chargerName = chargerName;
    }

    public int getOutNum() {
        return outNum;
    }

    public void setOutNum(int outNum) {
        this.outNum = outNum;
    }

    public int getTelNum() {
        return telNum;
    }

    public void setTelNum(int telNum) {
        this.telNum = telNum;
    }

    public int getOtherNum() {
        return otherNum;
    }

    public void setOtherNum(int otherNum) {
        this.otherNum = otherNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
