/*
 * Request body for an approval decision: the activity, a type code, a past flag, a remark and a
 * list of meeting slots. It is write-only apart from getList, which lets a caller add slots to the
 * list after setList.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class ApprovalPostBean {
    private int activityId;
    private int type;
    private boolean past;
    private String remark;
    private List<MeetingsBean> list;

    public void setActivityId(int activityId) { this.activityId = activityId; }
    public void setType(int type) { this.type = type; }
    public void setPast(boolean past) { this.past = past; }
    public void setRemark(String remark) { this.remark = remark; }
    public List<MeetingsBean> getList() { return list; }
    public void setList(List<MeetingsBean> list) { this.list = list; }

    /**
     * One meeting slot, identified by id, meetingId, dayOfMonth and period. All four fields are
     * set through setters only.
     */
    public static class MeetingsBean {
        private int id;
        private int period;
        private String dayOfMonth;
        private int meetingId;

        public void setId(int id) { this.id = id; }
        public void setPeriod(int period) { this.period = period; }
        public void setDayOfMonth(String dayOfMonth) { this.dayOfMonth = dayOfMonth; }
        public void setMeetingId(int meetingId) { this.meetingId = meetingId; }
    }
}
