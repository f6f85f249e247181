/*
 * Tells subscribers whether every approval detail row is checked.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 审批明细是否全部选中。
 */
public class SelectStatusEvent {
    /**
     * Defaults to false until setSelect is called.
     */
    private boolean select;

    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
