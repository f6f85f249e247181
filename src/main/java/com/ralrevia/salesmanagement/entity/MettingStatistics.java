/*
 * Carries summary counts for the venue/box dashboard (total, bought, booked, cancelled) and up to
 * three ranked TopBean entries, each with a name, a count and a percent. All values are read-only
 * once loaded.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 会场/包厢首页统计：各类数量与前三名（无则为 null）。
 */
public class MettingStatistics {
    private int totalNum;
    private int totalBoughtNum;
    private int totalBookedNum;
    private int totalCancelNum;
    /**
     * The three top slots are independent fields, so a null top1 says nothing about top2 or top3;
     * check each before use.
     */
    private TopBean top1;
    private TopBean top2;
    private TopBean top3;

    public int getTotalNum() { return totalNum; }
    public int getTotalBoughtNum() { return totalBoughtNum; }
    public int getTotalBookedNum() { return totalBookedNum; }
    public int getTotalCancelNum() { return totalCancelNum; }
    public TopBean getTop1() { return top1; }
    public TopBean getTop2() { return top2; }
    public TopBean getTop3() { return top3; }

    /** 排行中的一项，percent 为显示用文字。 */
    public static class TopBean {
        private String meetingName;
        private int times;
        /**
         * Stored as text, so it cannot be summed or compared numerically without parsing.
         */
        private String percent;

        public String getMeetingName() { return meetingName; }
        public int getTimes() { return times; }
        public String getPercent() { return percent; }
    }
}
