/*
 * Packs a yearly performance target for saving: a year, a charge name, a total sum, an optional
 * id, a list of Charge entries and a list of monthly targets. Both this class and the nested bean
 * are Serializable and store values unchanged.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SavePerformanceTarget implements Serializable{

    private String year;
    private String chargeName;
    /**
     * totalSum is not computed from the monthly targets, so it can differ from their sum.
     */
    private BigDecimal totalSum;
    /**
     * id is a boxed Integer, so it can be null, and a null id is distinct from 0.
     */
    private Integer id;
    private List<Charge> chargers;
    private List<PerformancesBean> performances;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<Charge> getChargers() {
        return chargers;
    }

    public void setChargers(List<Charge> chargers) {
        this.chargers = chargers;
    }

    public BigDecimal getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(BigDecimal totalSum) {
        this.totalSum = totalSum;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public List<PerformancesBean> getPerformances() {
        return performances;
    }

    public void setPerformances(List<PerformancesBean> performances) {
        this.performances = performances;
    }

    public static class PerformancesBean implements Serializable{

        private String month;
        /**
         * The monthly target is a string, so any arithmetic on it needs parsing that can fail on
         * bad text. month and strMonth are separate strings with no link in code.
         */
        private String targetSum;
        private String strMonth;



        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTargetSum() {
            return targetSum;
        }

        public void setTargetSum(String targetSum) {
            this.targetSum = targetSum;
        }

        public String getStrMonth() {
            return strMonth;
        }

        public void setStrMonth(String strMonth) {
            this.strMonth = strMonth;
        }
    }
}
