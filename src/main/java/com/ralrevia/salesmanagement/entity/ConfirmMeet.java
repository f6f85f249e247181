/*
 * Carries the four values that identify one meeting-room slot to confirm: activity, date, room and
 * period. Unlike MeetingsBean, activityId here is a primitive int, so an unset value reads 0
 * rather than null.
 */
package com.ralrevia.salesmanagement.entity;

//会议室活动确认信息
public class ConfirmMeet {
  private int activityId;
  private String dayOfMonth; //预约日期 yyyy-MM-dd
  private int meetingId;
  private int period; // 预约时段id

  public int getActivityId() {
    return activityId;
  }

  public void setActivityId(int activityId) {
    this.activityId = activityId;
  }

  public String getDayOfMonth() {
    return dayOfMonth;
  }

  public void setDayOfMonth(String dayOfMonth) {
    this.dayOfMonth = dayOfMonth;
  }

  public int getMeetingId() {
    return meetingId;
  }

  public void setMeetingId(int meetingId) {
    this.meetingId = meetingId;
  }

  public int getPeriod() {
    return period;
  }

  public void setPeriod(int period) {
    this.period = period;
  }
}
