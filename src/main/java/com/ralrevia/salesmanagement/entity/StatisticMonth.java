/*
 * Lists per-day plan counts for a month. Nothing guarantees one entry per day or any order, so
 * look entries up by dayOfMonth rather than by list index.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

/**
 * 一个月中每天的计划数。
 */
public class StatisticMonth {
    private List<StatisticsBean> statistics;

    public List<StatisticsBean> getStatistics() { return statistics; }

    /** dayOfMonth 为当月第几天（1~31）。 */
    public static class StatisticsBean {
        private int dayOfMonth;
        private int num;

        public int getDayOfMonth() { return dayOfMonth; }
        public int getNum() { return num; }
    }
}
