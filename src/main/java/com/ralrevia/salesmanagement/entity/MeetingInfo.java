/*
 * Holds one venue record, used for listing, detail and editing. Besides display text it carries
 * status flags, a floor number and pictures. Only the id, meetingName and the two picture fields
 * can be set; every other field is read-only.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会场或包厢（列表、详情、编辑共用）。status 为 true 表示已上架。
 */
public class MeetingInfo implements Serializable {
    private int id;
    private String meetingName;
    /**
     * meetingName and meetName are separate fields; only meetingName has a setter, so an edit
     * changes that one and leaves meetName as it was.
     */
    private String meetName;
    private String sort;
    private String activityStartTime;
    private String activityEndTime;
    private String description;
    /**
     * status and upFlag are booleans with no setters that read false when absent; statusDesc is
     * stored beside status and is not derived from it here.
     */
    private boolean status;
    private String statusDesc;
    private boolean upFlag;
    private String companyName;
    private int floor;
    /**
     * titlePictures is a single Banner while detailPictures is a list, and serializing the object
     * needs every Banner it holds to be serializable.
     */
    private Banner titlePictures;
    private List<Banner> detailPictures;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getMeetingName() { return meetingName; }
    public void setMeetingName(String meetingName) { this.meetingName = meetingName; }
    public String getMeetName() { return meetName; }
    public String getSort() { return sort; }
    public String getActivityStartTime() { return activityStartTime; }
    public String getActivityEndTime() { return activityEndTime; }
    public String getDescription() { return description; }
    public boolean isStatus() { return status; }
    public String getStatusDesc() { return statusDesc; }
    public boolean isUpFlag() { return upFlag; }
    public String getCompanyName() { return companyName; }
    public int getFloor() { return floor; }
    public Banner getTitlePictures() { return titlePictures; }
    public void setTitlePictures(Banner titlePictures) { this.titlePictures = titlePictures; }
    public List<Banner> getDetailPictures() { return detailPictures; }
    public void setDetailPictures(List<Banner> detailPictures) { this.detailPictures = detailPictures; }
}
