/*
 * Collects the filters for the venue/box report: a company id, start and end dates as text, and
 * lists of department, person-in-charge and venue ids. Every field is mutable, and nothing here
 * checks that startDate comes before endDate.
 */
package com.ralrevia.salesmanagement.event;

import java.util.List;

/**
 * 会场/包厢报表的筛选条件。
 */
public class MeetingParamsEvent {
    private int companyId;
    private String startDate;
    private String endDate;
    /**
     * The id lists are stored by reference and may be null. A null list and an empty list are
     * different values here, so code reading them should handle both.
     */
    private List<Integer> deptIds;
    private List<Integer> chargeIds;
    private List<Integer> meetIds;

    public int getCompanyId() { return companyId; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public List<Integer> getDeptIds() { return deptIds; }
    public void setDeptIds(List<Integer> deptIds) { this.deptIds = deptIds; }
    public List<Integer> getChargeIds() { return chargeIds; }
    public void setChargeIds(List<Integer> chargeIds) { this.chargeIds = chargeIds; }
    public List<Integer> getMeetIds() { return meetIds; }
    public void setMeetIds(List<Integer> meetIds) { this.meetIds = meetIds; }
}
