/*
 * Detail record for one activity under approval: company and contact, order date, person in
 * charge, a set of price figures, booked meetings and pictures. Every price is kept as a string,
 * so any arithmetic needs parsing first. Apart from activityId, roomUsedNum is the only numeric
 * field.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class ActivityApprovalDetalisBean {
    private int activityId;
    private String activityName;
    private String activityTypeDesc;
    private String companyName;
    private String linkName;
    private String linkPhone;
    private int roomUsedNum;
    private String remark;
    private String orderDate;
    private String charge;
    private String chargePhone;
    private String meetingPrice;
    private String cateringPrice;
    private String roomPrice;
    private String roomPerPrice;
    private String otherPrice;
    private List<MeetingsDTO> meetings;
    /**
     * Pictures reuse Banner, which carries an id and an attachUrl. Both lists stay null when not
     * filled.
     */
    private List<Banner> activityPictureList;

    public int getActivityId() { return activityId; }
    public String getActivityName() { return activityName; }
    public String getActivityTypeDesc() { return activityTypeDesc; }
    public String getCompanyName() { return companyName; }
    public String getLinkName() { return linkName; }
    public String getLinkPhone() { return linkPhone; }
    public int getRoomUsedNum() { return roomUsedNum; }
    public String getRemark() { return remark; }
    public String getOrderDate() { return orderDate; }
    public String getCharge() { return charge; }
    public String getChargePhone() { return chargePhone; }
    public String getMeetingPrice() { return meetingPrice; }
    public String getCateringPrice() { return cateringPrice; }
    public String getRoomPrice() { return roomPrice; }
    public String getRoomPerPrice() { return roomPerPrice; }
    public String getOtherPrice() { return otherPrice; }
    public List<MeetingsDTO> getMeetings() { return meetings; }
    public List<Banner> getActivityPictureList() { return activityPictureList; }
}
