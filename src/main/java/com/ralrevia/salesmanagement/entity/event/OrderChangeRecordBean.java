/*
 * Holds one entry of an order's change history: when it happened, who made it, and a list of text
 * lines describing the changes, which is null when absent.
 */
package com.ralrevia.salesmanagement.entity.event;

import java.util.List;

/**
 * 订单变更记录：时间、操作人与变更内容。
 */
public class OrderChangeRecordBean {
    private String time;
    private String username;
    private List<String> contentList;

    public String getTime() { return time; }
    public String getUsername() { return username; }
    public List<String> getContentList() { return contentList; }
}
