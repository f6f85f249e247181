/*
 * Represents one selectable option with an int id, display text and a focusable flag, all mutable.
 * It is Serializable, and focusable defaults to false until set.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

/**
 * 列表中的一个选项（如提醒时间）。
 */
public class SearchItem implements Serializable {
    private int id;
    private String desc;
    private boolean focusable;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public boolean isFocusable() { return focusable; }
    public void setFocusable(boolean focusable) { this.focusable = focusable; }
}
