/*
 * Describes one meeting: its ids, name, start and end times, build time, day of month, status code
 * and text, headcount figures and period. It also holds per-user state for booking, confirmation,
 * ordering, filter selection and a remark. Each setter stores its value unchanged, and toString
 * prints the fields in a fixed order.
 */
package com.ralrevia.salesmanagement.entity;

public class MeetingsDTO {

    /**
     * atLeastNum and estimatedNum are plain ints. Nothing here compares them or derives
     * confirmFlag from them.
     */
    private int atLeastNum;
    /**
     * Times and the day of month are kept as strings exactly as received. Nothing here parses or
     * validates them, so a null or malformed value passes straight through.
     */
    private String buildTime;
    private String dayOfMonth;
    private int estimatedNum;
    /**
     * id and meetingId are two distinct ints with no link in code. Setting one does not change the
     * other, so callers must use whichever one their lookup expects.
     */
    private int id;
    private String meetingEndTime;
    private int meetingId;
    private String meetingName;
    private String meetingStartTime;
    /**
     * meetingStatus and meetingStatusDesc are set independently, so changing only one leaves the
     * pair out of step.
     */
    private int meetingStatus;
    private String meetingStatusDesc;
    private int period;
    // 是否已经选择
    private boolean bookFlag;
    // 是否达标
    private boolean confirmFlag;
    // 会议的顺序
    private int sortNum;
    // 筛选选中状态
    private boolean select;
    // 选中状态
    private int selectStatus;

    //备注（个人会议）
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * select is a boolean and selectStatus is an int. They are unrelated in code, and changing one
     * leaves the other as it was.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public int getAtLeastNum() {
        return atLeastNum;
    }

    public void setAtLeastNum(int atLeastNum) {
        this.atLeastNum = atLeastNum;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getEstimatedNum() {
        return estimatedNum;
    }

    public void setEstimatedNum(int estimatedNum) {
        this.estimatedNum = estimatedNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMeetingEndTime() {
        return meetingEndTime;
    }

    public void setMeetingEndTime(String meetingEndTime) {
        this.meetingEndTime = meetingEndTime;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMeetingStartTime() {
        return meetingStartTime;
    }

    public void setMeetingStartTime(String meetingStartTime) {
        this.meetingStartTime = meetingStartTime;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public String getMeetingStatusDesc() {
        return meetingStatusDesc;
    }

    public void setMeetingStatusDesc(String meetingStatusDesc) {
        this.meetingStatusDesc = meetingStatusDesc;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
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

    public int getSortNum() {
        return sortNum;
    }

    /**
     * sortNum is stored as given. Nothing here sorts by it or rejects duplicates, so two meetings
     * may share a value.
     */
    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * Lists every field except remark, so a change to the remark never shows in this output.
     */
    @Override
    public String toString() {
        return "MeetingsDTO{" +
                "atLeastNum=" + atLeastNum +
                ", buildTime='" + buildTime + '\'' +
                ", dayOfMonth='" + dayOfMonth + '\'' +
                ", estimatedNum=" + estimatedNum +
                ", id=" + id +
                ", meetingEndTime='" + meetingEndTime + '\'' +
                ", meetingId=" + meetingId +
                ", meetingName='" + meetingName + '\'' +
                ", meetingStartTime='" + meetingStartTime + '\'' +
                ", meetingStatus=" + meetingStatus +
                ", meetingStatusDesc='" + meetingStatusDesc + '\'' +
                ", period=" + period +
                ", bookFlag=" + bookFlag +
                ", confirmFlag=" + confirmFlag +
                ", sortNum=" + sortNum +
                ", select=" + select +
                ", selectStatus=" + selectStatus +
                '}';
    }

}
