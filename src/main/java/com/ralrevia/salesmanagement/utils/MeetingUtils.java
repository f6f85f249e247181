/*
 * Looks up meeting bookings by day, time period and meeting room, either to detect a duplicate or
 * to copy earlier input onto a newly built booking. Both public methods use the same lookup.
 */
package com.ralrevia.salesmanagement.utils;

import com.ralrevia.salesmanagement.entity.Activities;

import java.util.List;

public class MeetingUtils {
    /** list 中是否已有同一天、同一时段、同一会场（包厢）的预约 */
    public static boolean isContainMeet(String day, int period, int meetingId, List<Activities.MeetingsBean> list) {
        return find(day, period, meetingId, list) != null;
    }

    /** 该格之前已填过预约时，把之前填的内容带到新生成的 bean 上 */
    public static void paseMeetingsBean(Activities.MeetingsBean bean, String day, int period, int meetingId, List<Activities.MeetingsBean> lastMeet) {
        Activities.MeetingsBean last = find(day, period, meetingId, lastMeet);
        if (last == null) {
            return;
        }
        // Only the stored input is copied; day, period and meetingId stay as already set on bean.
        bean.setId(last.getId());
        bean.setActivityId(last.getActivityId());
        bean.setMeetingStartTime(last.getMeetingStartTime());
        bean.setMeetingEndTime(last.getMeetingEndTime());
        bean.setBuildTime(last.getBuildTime());
        bean.setEstimatedNum(last.getEstimatedNum());
        bean.setAtLeastNum(last.getAtLeastNum());
        bean.setRemark(last.getRemark());
        bean.setCustomerNum(last.getCustomerNum());
        bean.setPayType(last.getPayType());
        bean.setEstimatedFee(last.getEstimatedFee());
    }

    private static Activities.MeetingsBean find(String day, int period, int meetingId, List<Activities.MeetingsBean> list) {
        // A null list or a null day never matches, so the callers see no booking.
        if (list == null) {
            return null;
        }
        for (Activities.MeetingsBean bean : list) {
            // All three keys must match, and the first match in list order wins if there are
            // duplicates.
            if (bean.getPeriod() == period && bean.getMeetingId() == meetingId && day != null && day.equals(bean.getDayOfMonth())) {
                return bean;
            }
        }
        return null;
    }
}
