/*
 * A list of approval items together with totalSize, which is a separate count and not derived from
 * the size of data.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class ActivityApprovalBean {
    private int totalSize;
    private List<ActivityApprovalItemBean> data;

    public int getTotalSize() { return totalSize; }
    public List<ActivityApprovalItemBean> getData() { return data; }
}
