/*
 * Carries a refusal reason for an approval, plus whether it applies to one row or to every checked
 * row.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 审批拒绝的理由；type 为 "single"（posision 那一行）或 "all"（所有选中行）。
 */
public class RefuseRemarkEvent {
    private String remark;
    private String type;
    /**
     * Only meaningful when type is "single"; with "all" the receiver goes by the checked rows.
     */
    private int posision;

    public RefuseRemarkEvent(String remark, String type, int posision) {
        this.remark = remark;
        this.type = type;
        this.posision = posision;
    }

    public String getRemark() { return remark; }
    public String getType() { return type; }
    public int getPosision() { return posision; }
}
