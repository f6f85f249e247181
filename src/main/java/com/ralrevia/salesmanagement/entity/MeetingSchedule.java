/*
 * Holds one venue's schedule for a day: the venue name, a free flag and that day's activities.
 * Each activity is a read-only ActivitiesBean with its times, charge, contact details, count,
 * status code and status text.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

/**
 * 某天的会场/包厢档期：isFree 为空闲，activities 为当天的活动。
 */
public class MeetingSchedule {
    private String meetingName;
    /**
     * Nothing here ties isFree to the activities list, so a caller should still null-check
     * activities whatever the flag says.
     */
    private boolean isFree;
    private List<ActivitiesBean> activities;

    public String getMeetingName() { return meetingName; }
    public boolean isIsFree() { return isFree; }
    public List<ActivitiesBean> getActivities() { return activities; }

    /** 档期中的一个活动；activityStatus 0 预订、1 购买、2 撤销。 */
    public static class ActivitiesBean {
        private String activityName;
        private String activityStartTime;
        private String activityEndTime;
        private String charge;
        private String phone;
        private int num;
        private String linkName;
        /**
         * activityStatus reads as 0 when absent, which is the same code as a real booking, so a
         * missing status cannot be told apart from a booking.
         */
        private int activityStatus;
        private String meetingStatusDesc;

        public String getActivityName() { return activityName; }
        public String getActivityStartTime() { return activityStartTime; }
        public String getActivityEndTime() { return activityEndTime; }
        public String getCharge() { return charge; }
        public String getPhone() { return phone; }
        public int getNum() { return num; }
        public String getLinkName() { return linkName; }
        public int getActivityStatus() { return activityStatus; }
        public String getMeetingStatusDesc() { return meetingStatusDesc; }
    }
}
