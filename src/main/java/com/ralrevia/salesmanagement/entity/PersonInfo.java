/*
 * Holds an individual contact's profile for viewing and editing: identity and contact details,
 * personal attributes, social accounts, department and location data, and family members. It
 * implements Serializable, so the whole object can be written out at once. Most fields have a
 * getter and a setter, but citizenshipId, deptId, parentDeptId, level, companyId, status and
 * familyMembers only have setters. Code can set those for submission but cannot read them back
 * through this class.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人客户（联系人）资料。可空的数值用 Integer，未设置时不随 JSON 发送。
 */
public class PersonInfo implements Serializable {
    /**
     * Integer rather than int, so null can mean the contact has no id yet; unboxing a null id into
     * an int throws NullPointerException.
     */
    private Integer id;
    private String employeeName;
    private String telephone;
    private String position;
    private String industry;
    private String citizenship;
    /**
     * The id and the citizenship text are set independently, so keeping them consistent is up to
     * the caller.
     */
    private Integer citizenshipId;
    private String region;
    private String address;
    private String consumerProject;
    private String consumerMoney;
    /**
     * Unlike the other numeric fields, age is a primitive int: it can never be null and defaults
     * to 0 when unset, so an unset age cannot be told apart from a real age of 0.
     */
    private int age;
    /**
     * height, consumerMoney, latitude and longitude are strings, so no numeric range or format is
     * checked here.
     */
    private String height;
    private String birthday;
    /**
     * bodyType, cardType and marriageType are nullable codes; compare them with equals or check
     * for null before unboxing, because a null compared with an int literal throws
     * NullPointerException.
     */
    private Integer bodyType;
    private String carNumber;
    private Integer cardType;
    /**
     * cardId is kept apart from cardType, and nothing here checks that the number matches the card
     * type.
     */
    private String cardId;
    private String nation;
    private String politicalStatus;
    private Integer marriageType;
    private String religion;
    private String hobby;
    private String wealth;
    private String personality;
    private String socialRelationship;
    private String wechat;
    private String qq;
    private String webo;
    private String facebook;
    private String twitter;
    /**
     * The department ids can only be written, while the names are readable, so display code has to
     * rely on deptName and parentDeptName.
     */
    private Integer deptId;
    private String deptName;
    private Integer parentDeptId;
    private String parentDeptName;
    private String city;
    private String province;
    /**
     * Coordinates are text; convert them to numbers before using them in calculations or map
     * calls.
     */
    private String latitude;
    private String longitude;
    private String level;
    private Integer companyId;
    private Integer status;
    /**
     * Writing an instance with a non-empty familyMembers list through Java serialization needs
     * every FamilyInfo element to be Serializable too; otherwise NotSerializableException is
     * thrown.
     */
    private List<FamilyInfo> familyMembers;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getEmployeeName() { return employeeName; }
    public void setEmployeeName(String employeeName) { this.employeeName = employeeName; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }
    public String getCitizenship() { return citizenship; }
    public void setCitizenship(String citizenship) { this.citizenship = citizenship; }
    public void setCitizenshipId(Integer citizenshipId) { this.citizenshipId = citizenshipId; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getConsumerProject() { return consumerProject; }
    public void setConsumerProject(String consumerProject) { this.consumerProject = consumerProject; }
    public String getConsumerMoney() { return consumerMoney; }
    public void setConsumerMoney(String consumerMoney) { this.consumerMoney = consumerMoney; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public Integer getBodyType() { return bodyType; }
    public void setBodyType(Integer bodyType) { this.bodyType = bodyType; }
    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
    public Integer getCardType() { return cardType; }
    public void setCardType(Integer cardType) { this.cardType = cardType; }
    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    public String getNation() { return nation; }
    public void setNation(String nation) { this.nation = nation; }
    public String getPoliticalStatus() { return politicalStatus; }
    public void setPoliticalStatus(String politicalStatus) { this.politicalStatus = politicalStatus; }
    public Integer getMarriageType() { return marriageType; }
    public void setMarriageType(Integer marriageType) { this.marriageType = marriageType; }
    public String getReligion() { return religion; }
    public void setReligion(String religion) { this.religion = religion; }
    public String getHobby() { return hobby; }
    public void setHobby(String hobby) { this.hobby = hobby; }
    public String getWealth() { return wealth; }
    public void setWealth(String wealth) { this.wealth = wealth; }
    public String getPersonality() { return personality; }
    public void setPersonality(String personality) { this.personality = personality; }
    public String getSocialRelationship() { return socialRelationship; }
    public void setSocialRelationship(String socialRelationship) { this.socialRelationship = socialRelationship; }
    public String getWechat() { return wechat; }
    public void setWechat(String wechat) { this.wechat = wechat; }
    public String getQq() { return qq; }
    public void setQq(String qq) { this.qq = qq; }
    public String getWebo() { return webo; }
    public void setWebo(String webo) { this.webo = webo; }
    public String getFacebook() { return facebook; }
    public void setFacebook(String facebook) { this.facebook = facebook; }
    public String getTwitter() { return twitter; }
    public void setTwitter(String twitter) { this.twitter = twitter; }
    public void setDeptId(Integer deptId) { this.deptId = deptId; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public void setParentDeptId(Integer parentDeptId) { this.parentDeptId = parentDeptId; }
    public String getParentDeptName() { return parentDeptName; }
    public void setParentDeptName(String parentDeptName) { this.parentDeptName = parentDeptName; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setLevel(String level) { this.level = level; }
    public void setCompanyId(Integer companyId) { this.companyId = companyId; }
    public void setStatus(Integer status) { this.status = status; }
    /**
     * Stores the given list reference as is, so later changes to that list show through this
     * object.
     */
    public void setFamilyMembers(List<FamilyInfo> familyMembers) { this.familyMembers = familyMembers; }
}
