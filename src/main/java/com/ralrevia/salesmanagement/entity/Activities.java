/*
 * Holds one activity record with its company, contact and pricing data, plus the meeting-room
 * bookings attached to it. Fields are plain get/set pairs with no validation. Only the price
 * getters, and two getters in the nested class, substitute a fallback string when the stored value
 * is null or empty. The nested MeetingsBean describes one booking of a room and period. It orders
 * itself by start time and can be written through Java serialization or an Android Parcel, and the
 * Parcel write and read sequences must stay in step. Activities itself implements only
 * Serializable, not Parcelable.
 */
package com.ralrevia.salesmanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrevia.salesmanagement.utils.DateUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * For an instance to be written with Java serialization, every object reachable from its fields
 * must be Serializable too, including the elements of each list and map it holds.
 */
public class Activities implements Serializable {

  /**
   * Boxed so it can stay null until the server or a caller sets it, whereas the primitive
   * activityType below reads 0 when never set.
   */
  private Integer activityId;
  private String activityName;
  private String activityDesc;
  private int activityType;

  /**
   * Returns the stored list itself, not a copy, so a caller that edits it changes this object; it
   * is null until set.
   */
  public List<Banner> getActivityPictureList() {
    return activityPictureList;
  }

  public void setActivityPictureList(List<Banner> activityPictureList) {
    this.activityPictureList = activityPictureList;
  }

  private List<Banner> activityPictureList;
  /**
   * Kept apart from activityPictureList; setting one list never updates the other, so callers must
   * keep them consistent.
   */
  private List<Integer> activityPictureIds;

  public List<Integer> getActivityPictureIds() {
    return activityPictureIds;
  }

  public void setActivityPictureIds(List<Integer> activityPictureIds) {
    this.activityPictureIds = activityPictureIds;
  }

  /**
   * Company details are stored as plain strings exactly as given, with no format or length checks.
   */
  private String companyKey;
  private String legalPerson;
  private String registerFund;
  private String region;
  private String address;

  public String getBookSmsContent() {
    return bookSmsContent;
  }

  public void setBookSmsContent(String bookSmsContent) {
    this.bookSmsContent = bookSmsContent;
  }

  public String getCancelBookSmsContent() {
    return cancelBookSmsContent;
  }

  public void setCancelBookSmsContent(String cancelBookSmsContent) {
    this.cancelBookSmsContent = cancelBookSmsContent;
  }

  /**
   * Both SMS texts are stored verbatim; nothing in this class fills in or validates their content.
   */
  private String bookSmsContent;
  private String cancelBookSmsContent;

  private String remark;

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public Integer getLinkId() {
    return linkId;
  }

  public void setLinkId(Integer linkId) {
    this.linkId = linkId;
  }

  private Integer linkId;

  public boolean isEdit() {
    return isEdit;
  }

  public void setEdit(boolean edit) {
    isEdit = edit;
  }

  /**
   * Starts false for every new instance and changes only through setEdit.
   */
  private boolean isEdit = false;

  public List<MeetingsBean> getTemps() {
    return temps;
  }

  public void setTemps(List<MeetingsBean> temps) {
    this.temps = temps;
  }

  /**
   * A second list of bookings, held apart from meetings; this class never copies or links entries
   * between the two.
   */
  private List<MeetingsBean> temps;

  public String getActivityStatusDesc() {
    return activityStatusDesc;
  }

  public void setActivityStatusDesc(String activityStatusDesc) {
    this.activityStatusDesc = activityStatusDesc;
  }

  private String activityStatusDesc;

  public String getOrderTime() {
    return orderTime;
  }

  public void setOrderTime(String orderTime) {
    this.orderTime = orderTime;
  }

  private String orderTime;

  public boolean isAuth() {
    return auth;
  }

  public void setAuth(boolean auth) {
    this.auth = auth;
  }

  /**
   * Defaults to false when the source data omits it.
   */
  private boolean auth;

  public String getLinkPhone() {
    return linkPhone;
  }

  public void setLinkPhone(String linkPhone) {
    this.linkPhone = linkPhone;
  }

  private String linkPhone;

  public Integer getActivityId() {
    return activityId;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public String getActivityDesc() {
    return activityDesc;
  }

  public void setActivityDesc(String activityDesc) {
    this.activityDesc = activityDesc;
  }

  public int getActivityType() {
    return activityType;
  }

  public void setActivityType(int activityType) {
    this.activityType = activityType;
  }

  private String companyName;

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setActivityId(Integer activityId) {
    this.activityId = activityId;
  }

  public Integer getCompanyId() {
    return companyId;
  }

  public void setCompanyId(Integer companyId) {
    this.companyId = companyId;
  }

  private Integer companyId;

  public String getLinkName() {
    return linkName;
  }

  public void setLinkName(String linkName) {
    this.linkName = linkName;
  }

  private String linkName;

  public Integer getLinkUserId() {
    return linkUserId;
  }

  public void setLinkUserId(Integer linkUserId) {
    this.linkUserId = linkUserId;
  }

  private Integer linkUserId;

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  private String phone;
  /**
   * Prices are kept as text, so no parsing or rounding happens in this class.
   */
  private String meetingPrice;

  /**
   * TextUtils.isEmpty is true for both null and "", so a caller always gets a non-null string. For
   * example, null gives "", and "300" gives "300". The field itself still holds null.
   */
  public String getMeetingPrice() {
    if (TextUtils.isEmpty(meetingPrice)) {
      return "";
    }
    return meetingPrice;
  }

  public void setMeetingPrice(String meetingPrice) {
    this.meetingPrice = meetingPrice;
  }

  private String cateringPrice;

  /**
   * Same fallback as the meeting price: a null or empty value reads back as "".
   */
  public String getCateringPrice() {
    if (TextUtils.isEmpty(cateringPrice)) {
      return "";
    }
    return cateringPrice;
  }

  public void setCateringPrice(String cateringPrice) {
    this.cateringPrice = cateringPrice;
  }

  private String roomPrice;
  private int roomUsedNum; //住宿使用人数
  private String roomPerPrice; //住宿人均价格
  private String otherPrice;

  /**
   * Returns "" for a null or empty room price, so display code can concatenate the result without
   * a null check.
   */
  public String getRoomPrice() {
    if (TextUtils.isEmpty(roomPrice)) {
      return "";
    }
    return roomPrice;
  }

  public void setRoomPrice(String roomPrice) {
    this.roomPrice = roomPrice;
  }

  /**
   * Reads 0 when never set, because the field is a primitive int.
   */
  public int getRoomUsedNum() {
    return roomUsedNum;
  }

  public void setRoomUsedNum(int roomUsedNum) {
    this.roomUsedNum = roomUsedNum;
  }

  /**
   * A null or empty per-person price reads back as ""; nothing here derives it from roomPrice and
   * roomUsedNum.
   */
  public String getRoomPerPrice() {
    if (TextUtils.isEmpty(roomPerPrice)) {
      return "";
    }
    return roomPerPrice;
  }

  public void setRoomPerPrice(String roomPerPrice) {
    this.roomPerPrice = roomPerPrice;
  }

  /**
   * Same null-or-empty to "" fallback as the other price getters.
   */
  public String getOtherPrice() {
    if (TextUtils.isEmpty(otherPrice)) {
      return "";
    }
    return otherPrice;
  }

  public void setOtherPrice(String otherPrice) {
    this.otherPrice = otherPrice;
  }

  /**
   * An activity-level flag, independent of the confirm and confirmFlag fields on each
   * MeetingsBean.
   */
  private boolean confirm;

  public boolean isConfirm() {
    return confirm;
  }

  public void setConfirm(boolean confirm) {
    this.confirm = confirm;
  }

  private List<MeetingsBean> meetings;

  public List<MeetingsBean> getMeetings() {
    return meetings;
  }

  public void setMeetings(List<MeetingsBean> meetings) {
    this.meetings = meetings;
  }

  /**
   * A three-level nested map: a String key, then two Integer keys, ending in an Integer value. The
   * getter and setter pass the same reference without copying, and it is null until set.
   */
  private Map<String, Map<Integer, Map<Integer, Integer>>> selectMap;

  public Map<String, Map<Integer, Map<Integer, Integer>>> getSelectMap() {
    return selectMap;
  }

  public void setSelectMap(Map<String, Map<Integer, Map<Integer, Integer>>> selectMap) {
    this.selectMap = selectMap;
  }

  public String getChargePhone() {
    return chargePhone;
  }

  public void setChargePhone(String chargePhone) {
    this.chargePhone = chargePhone;
  }

  private String chargePhone;
  private String charge; //收费情况

  public String getCharge() {
    return charge;
  }

  public void setCharge(String charge) {
    this.charge = charge;
  }

  private String activityTypeDesc;
  /**
   * Stored independently of activityStatusDesc; nothing here keeps the code and its description
   * consistent.
   */
  private int activityStatus;
  private Integer chargerId; //申请大客户经理id

  public String getActivityTypeDesc() {
    return activityTypeDesc;
  }

  public void setActivityTypeDesc(String activityTypeDesc) {
    this.activityTypeDesc = activityTypeDesc;
  }

  public int getActivityStatus() {
    return activityStatus;
  }

  public void setActivityStatus(int activityStatus) {
    this.activityStatus = activityStatus;
  }

  public Integer getChargerId() {
    return chargerId;
  }

  public void setChargerId(Integer chargerId) {
    this.chargerId = chargerId;
  }

  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  /**
   * Defaults to false until set.
   */
  private boolean finished;

  public String getCompanyKey() {
    return companyKey;
  }

  public void setCompanyKey(String companyKey) {
    this.companyKey = companyKey;
  }

  public String getLegalPerson() {
    return legalPerson;
  }

  public void setLegalPerson(String legalPerson) {
    this.legalPerson = legalPerson;
  }

  public String getRegisterFund() {
    return registerFund;
  }

  public void setRegisterFund(String registerFund) {
    this.registerFund = registerFund;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Implements three interfaces. Serializable lets it travel inside Activities, Parcelable lets it
   * go into Android bundles and intents on its own, and Comparable lets lists of bookings be
   * sorted by start time.
   */
  public static class MeetingsBean implements Serializable, Comparable<MeetingsBean>, Parcelable {
    /**
     * Boxed, and written with writeValue, so a null id survives a Parcel round trip instead of
     * turning into 0.
     */
    private Integer id;
    private String dayOfMonth; //预约日期 yyyy-MM-dd
    private int meetingId;
    private Integer activityId;
    private int period; // 预约时段id
    private String meetingStartTime; //会议开始时间(HH:mm)
    private String meetingEndTime;//会议结束时间(HH:mm)
    private String buildTime; //迁建时间
    private int estimatedNum; //预计人数
    private int atLeastNum; //至少会议人数
    private int sortNum; //排序号
    private String remark; //备注
    private String meetingName; //会议室名称
    private String meetingStatusDesc;
    private int meetingStatus;
    private boolean bookFlag; //是否预约
    private boolean confirmFlag; //是否确认

    /**
     * Prints only the name and the two flags, so ids, dates and times never appear in log output.
     */
    @Override
    public String toString() {
      return "MeetingsBean{" +
              "meetingName='" + meetingName + '\'' +
              ", bookFlag=" + bookFlag +
              ", confirmFlag=" + confirmFlag +
              '}';
    }

    private int customerNum; //实际使用人数
    private int payType = 1; //0 不收费 1 业绩 2线下收费
    private String estimatedFee; //预计费用
    private String startDate; //预约会议开始时间
    private int showPosition = -1; //排序后会议在最初位置
    private boolean select; //是否选择该会议室时段
    private int selectStatus; //0正常 1有业绩未确认需警示

    public boolean isConfirm() {
      return confirm;
    }

    public void setConfirm(boolean confirm) {
      this.confirm = confirm;
    }

    /**
     * Not written to or read from the Parcel, so after a Parcel round trip it is null.
     */
    private String reason;

    public String getReason() {
      return reason;
    }

    public void setReason(String reason) {
      this.reason = reason;
    }

    /**
     * Distinct from confirmFlag. Like reason, it is outside the Parcel sequence and comes back
     * false after a Parcel round trip.
     */
    private boolean confirm;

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

    public String getMeetingStartTime() {
      return meetingStartTime;
    }

    public void setMeetingStartTime(String meetingStartTime) {
      this.meetingStartTime = meetingStartTime;
    }

    public String getMeetingEndTime() {
      return meetingEndTime;
    }

    public void setMeetingEndTime(String meetingEndTime) {
      this.meetingEndTime = meetingEndTime;
    }

    /**
     * A null or empty buildTime reads back as "".
     */
    public String getBuildTime() {
      if (TextUtils.isEmpty(buildTime)) {
        return "";
      }
      return buildTime;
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

    public void setBuildTime(String buildTime) {
      this.buildTime = buildTime;
    }

    public int getEstimatedNum() {
      return estimatedNum;
    }

    public void setEstimatedNum(int estimatedNum) {
      this.estimatedNum = estimatedNum;
    }

    public int getAtLeastNum() {
      return atLeastNum;
    }

    public void setAtLeastNum(int atLeastNum) {
      this.atLeastNum = atLeastNum;
    }

    public String getRemark() {
      return remark;
    }

    public void setRemark(String remark) {
      this.remark = remark;
    }

    public String getMeetingName() {
      return meetingName;
    }

    public void setMeetingName(String meetingName) {
      this.meetingName = meetingName;
    }

    public Integer getId() {
      return id;
    }

    public void setId(Integer id) {
      this.id = id;
    }

    public Integer getActivityId() {
      return activityId;
    }

    public void setActivityId(Integer activityId) {
      this.activityId = activityId;
    }

    public String getMeetingStatusDesc() {
      return meetingStatusDesc;
    }

    public void setMeetingStatusDesc(String meetingStatusDesc) {
      this.meetingStatusDesc = meetingStatusDesc;
    }

    public int getMeetingStatus() {
      return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
      this.meetingStatus = meetingStatus;
    }

    public String getStartDate() {
      return startDate;
    }

    public void setStartDate(String startDate) {
      this.startDate = startDate;
    }

    public int getSortNum() {
      return sortNum;
    }

    public void setSortNum(int sortNum) {
      this.sortNum = sortNum;
    }

    public int getShowPosition() {
      return showPosition;
    }

    public void setShowPosition(int showPosition) {
      this.showPosition = showPosition;
    }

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

    public int getCustomerNum() {
      return customerNum;
    }

    public void setCustomerNum(int customerNum) {
      this.customerNum = customerNum;
    }

    public int getPayType() {
      return payType;
    }

    public void setPayType(int payType) {
      this.payType = payType;
    }

    /**
     * Unlike the other fallbacks, this returns "0" rather than "", so numeric parsing of the
     * result does not meet an empty string. For example, null and "" both give "0", while "150"
     * stays "150".
     */
    public String getEstimatedFee() {
      if (TextUtils.isEmpty(estimatedFee)) {
        return "0";
      }
      return estimatedFee;
    }

    public void setEstimatedFee(String estimatedFee) {
      this.estimatedFee = estimatedFee;
    }


    /**
     * Turns each start time into a long with DateUtils.getLongTimeForStr and returns the
     * difference cast to int. The sign decides the order. For example, derived values 1000 and
     * 4000 give -3000, so this bean sorts before o. The argument must be non-null, because its
     * getter is called directly.
     */
    @Override
    public int compareTo(MeetingsBean o) {
      long l1 = DateUtils.getLongTimeForStr(this.getMeetingStartTime());
      long l2 = DateUtils.getLongTimeForStr(o.getMeetingStartTime());
      return (int) (l1 - l2);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one. It leaves
     * payType at 1, showPosition at -1, and the other fields at zero, false or null.
     */
    public MeetingsBean() {
    }

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The order of these writes is the wire format. The Parcel constructor and readFromParcel read
     * the same sequence, so adding, removing or reordering a field in one place without the other
     * two shifts every later read. Booleans go out as a single byte, 1 or 0, and boxed Integers go
     * through writeValue so that null is kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeValue(this.id);
      dest.writeString(this.dayOfMonth);
      dest.writeInt(this.meetingId);
      dest.writeValue(this.activityId);
      dest.writeInt(this.period);
      dest.writeString(this.meetingStartTime);
      dest.writeString(this.meetingEndTime);
      dest.writeString(this.buildTime);
      dest.writeInt(this.estimatedNum);
      dest.writeInt(this.atLeastNum);
      dest.writeInt(this.sortNum);
      dest.writeString(this.remark);
      dest.writeString(this.meetingName);
      dest.writeString(this.meetingStatusDesc);
      dest.writeInt(this.meetingStatus);
      dest.writeByte(this.bookFlag ? (byte) 1 : (byte) 0);
      dest.writeByte(this.confirmFlag ? (byte) 1 : (byte) 0);
      dest.writeInt(this.customerNum);
      dest.writeInt(this.payType);
      dest.writeString(this.estimatedFee);
      dest.writeString(this.startDate);
      dest.writeInt(this.showPosition);
      dest.writeByte(this.select ? (byte) 1 : (byte) 0);
      dest.writeInt(this.selectStatus);
    }

    /**
     * Refills an existing instance in exactly the order of writeToParcel. It leaves reason and
     * confirm as they were, because neither is in the stream.
     */
    public void readFromParcel(Parcel source) {
      this.id = (Integer) source.readValue(Integer.class.getClassLoader());
      this.dayOfMonth = source.readString();
      this.meetingId = source.readInt();
      this.activityId = (Integer) source.readValue(Integer.class.getClassLoader());
      this.period = source.readInt();
      this.meetingStartTime = source.readString();
      this.meetingEndTime = source.readString();
      this.buildTime = source.readString();
      this.estimatedNum = source.readInt();
      this.atLeastNum = source.readInt();
      this.sortNum = source.readInt();
      this.remark = source.readString();
      this.meetingName = source.readString();
      this.meetingStatusDesc = source.readString();
      this.meetingStatus = source.readInt();
      this.bookFlag = source.readByte() != 0;
      this.confirmFlag = source.readByte() != 0;
      this.customerNum = source.readInt();
      this.payType = source.readInt();
      this.estimatedFee = source.readString();
      this.startDate = source.readString();
      this.showPosition = source.readInt();
      this.select = source.readByte() != 0;
      this.selectStatus = source.readInt();
    }

    /**
     * Used by CREATOR to rebuild a bean from the same field sequence that writeToParcel emits.
     */
    protected MeetingsBean(Parcel in) {
      this.id = (Integer) in.readValue(Integer.class.getClassLoader());
      this.dayOfMonth = in.readString();
      this.meetingId = in.readInt();
      this.activityId = (Integer) in.readValue(Integer.class.getClassLoader());
      this.period = in.readInt();
      this.meetingStartTime = in.readString();
      this.meetingEndTime = in.readString();
      this.buildTime = in.readString();
      this.estimatedNum = in.readInt();
      this.atLeastNum = in.readInt();
      this.sortNum = in.readInt();
      this.remark = in.readString();
      this.meetingName = in.readString();
      this.meetingStatusDesc = in.readString();
      this.meetingStatus = in.readInt();
      this.bookFlag = in.readByte() != 0;
      this.confirmFlag = in.readByte() != 0;
      this.customerNum = in.readInt();
      this.payType = in.readInt();
      this.estimatedFee = in.readString();
      this.startDate = in.readString();
      this.showPosition = in.readInt();
      this.select = in.readByte() != 0;
      this.selectStatus = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the protected constructor, and newArray returns an array of the requested size filled
     * with nulls.
     */
    public static final Parcelable.Creator<MeetingsBean> CREATOR = new Parcelable.Creator<MeetingsBean>() {
      @Override
      public MeetingsBean createFromParcel(Parcel source) {
        return new MeetingsBean(source);
      }

      @Override
      public MeetingsBean[] newArray(int size) {
        return new MeetingsBean[size];
      }
    };
  }
}
