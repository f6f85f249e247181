/*
 * Groups a list of summary items under one meeting, identified by name and id, with one flag for
 * booking and one for confirmation.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class MeetingSummary{
    // 会议名称
    private String meetingName;
    private int meetingId;

    private boolean bookFlag;
    private boolean confirmFlag;

    // 汇总内容
    private List<MeetingSummaryItem> summery;

    /**
     * This is the only constructor, and it needs a name and an id. Both flags start false, and the
     * summery list stays null until setSummery is called.
     */
    public MeetingSummary(String meetingName,int meetingId){
        this.meetingName = meetingName;
        this.meetingId = meetingId;
    }

    public String getMeetingName() {
        return meetingName;
    }
    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    /**
     * Returns the stored list itself, or null when none was set, so callers should check before
     * iterating.
     */
    public List<MeetingSummaryItem> getSummery() {
        return summery;
    }

    public void setSummery(List<MeetingSummaryItem> summery) {
        this.summery = summery;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public boolean isBookFlag() {
        return bookFlag;
    }

    public void setBookFlag(boolean bookFlag) {
        this.bookFlag = bookFlag;
    }

    public boolean isConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(boolean confirmFlag) {
        this.confirmFlag = confirmFlag;
    }


}
