/*
 * Describes one entry of a message list: a read flag, a type code with a business id and name, and
 * title, content and time strings. Only hasRead has a setter, so a caller can mark an item read
 * locally while every other field keeps the value it was loaded with.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 一条消息（旧版消息列表）。messageType 决定点击后打开的页面，businessId 为对应业务的 id。
 */
public class MessageInfo {
    private int id;
    private boolean hasRead;
    private int messageType;
    private int businessId;
    private String businessName;
    private String title;
    private String content;
    private String time;

    public int getId() { return id; }
    public boolean isHasRead() { return hasRead; }
    /**
     * Only changes this object's flag; nothing here notifies any other component.
     */
    public void setHasRead(boolean hasRead) { this.hasRead = hasRead; }
    public int getMessageType() { return messageType; }
    public int getBusinessId() { return businessId; }
    public String getBusinessName() { return businessName; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getTime() { return time; }
}
