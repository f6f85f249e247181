/*
 * One option in a multi-select list of venue names; both the label and the selected state are
 * mutable, so the list can be toggled in place.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 会场名称多选中的一项。
 */
public class MettingSelectBean {
    private String name;
    private boolean select;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
