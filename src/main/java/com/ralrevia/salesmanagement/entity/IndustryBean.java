/*
 * Holds one industry tree node: its id, name and children are read-only, and it carries a checked
 * flag that can be set.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class IndustryBean {
    private int id;
    private String name;
    /**
     * children holds the same type, so the tree can nest to any depth, and a leaf may hold null or
     * an empty list.
     */
    private List<IndustryBean> children;
    private boolean checked;

    public int getId() { return id; }
    public String getName() { return name; }
    public List<IndustryBean> getChildren() { return children; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
