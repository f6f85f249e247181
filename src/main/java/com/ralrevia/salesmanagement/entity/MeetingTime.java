/*
 * Holds one write-only time slot: start and end strings plus the venue id and name, with no
 * getters.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 时间冲突校验时发送的一段会场时间。
 */
public class MeetingTime {
    /**
     * Times are free-form strings that nothing here validates, so their format must match what the
     * receiving check expects.
     */
    private String startTime;
    private String endTime;
    private int meetingId;
    private String meetingName;

    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setMeetingId(int meetingId) { this.meetingId = meetingId; }
    public void setMeetingName(String meetingName) { this.meetingName = meetingName; }
}
