/*
 * Serializable holder that pairs one charge, known by name and id, with a target total and a list
 * of performance entries reusing SavePerformanceTarget.PerformancesBean; it only stores and
 * returns these values.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ShowSavePerformance implements Serializable {
    private String chargeName;
    /**
     * A BigDecimal keeps amounts at exact decimal scale; this stays null until setTargetSun is
     * called.
     */
    private BigDecimal targetSun;
    /**
     * The setter stores the caller's list reference itself, so later changes the caller makes to
     * that list show up here.
     */
    private List<SavePerformanceTarget.PerformancesBean> performances;
    private Integer chargeId;

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public BigDecimal getTargetSun() {
        return targetSun;
    }

    public void setTargetSun(BigDecimal targetSun) {
        this.targetSun = targetSun;
    }

    public List<SavePerformanceTarget.PerformancesBean> getPerformances() {
        return performances;
    }

    public void setPerformances(List<SavePerformanceTarget.PerformancesBean> performances) {
        this.performances = performances;
    }

    public Integer getChargeId() {
        return chargeId;
    }

    public void setChargeId(Integer chargeId) {
        this.chargeId = chargeId;
    }
}
