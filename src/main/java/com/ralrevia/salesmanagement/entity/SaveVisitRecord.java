/*
 * Sends a list of VisitRecord entries under one plan id. The setter stores the caller's list
 * reference, and planId defaults to 0.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class SaveVisitRecord {

    private int planId;
    private List<VisitRecord> recordVOS;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public List<VisitRecord> getRecordVOS() {
        return recordVOS;
    }

    public void setRecordVOS(List<VisitRecord> recordVOS) {
        this.recordVOS = recordVOS;
    }
}
