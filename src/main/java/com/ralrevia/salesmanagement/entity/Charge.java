/*
 * Holds one charge entry with an Integer id, a name and a BigDecimal target, each reached through
 * a plain getter and setter pair; the class is Serializable as a whole.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class Charge implements Serializable {
    private Integer chargeId;
    private String chargeName;
    /**
     * BigDecimal keeps the target's decimal digits exact, with no binary rounding as a double
     * would have.
     */
    private BigDecimal perfromanceTarget;

    public Integer getChargeId() { return chargeId; }
    public void setChargeId(Integer chargeId) { this.chargeId = chargeId; }
    public String getChargeName() { return chargeName; }
    public void setChargeName(String chargeName) { this.chargeName = chargeName; }
    public BigDecimal getPerfromanceTarget() { return perfromanceTarget; }
    public void setPerfromanceTarget(BigDecimal perfromanceTarget) { this.perfromanceTarget = perfromanceTarget; }
}
