/*
 * Serializable tree node with public fields: id, title, level, state, a parent link, a user flag
 * that defaults to false, and child nodes of the same type.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;
import java.util.List;

public class TreeItem implements Serializable {
    public int id;

    public String title;

    public int itemLevel;

    public int itemState;

    public int parentId;

    public String parentName;

    public boolean isUser = false;

    public List<TreeItem> child;
}
