/*
 * Holds the message home page payload: one overall unread count plus a summary entry per message
 * category, each with its latest title, time, content and its own unread count. There are no
 * setters, so values come only from whatever populates the fields reflectively, such as a JSON
 * mapper.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

/**
 * 消息首页：未读总数与每个消息分类的最新一条。
 */
public class MessageBean {
    /**
     * A primitive, so a payload without this value reads as 0 rather than null.
     */
    private int totalNotReadNum;
    private List<MessageTypeListDTO> messageTypeList;

    public int getTotalNotReadNum() { return totalNotReadNum; }
    public List<MessageTypeListDTO> getMessageTypeList() { return messageTypeList; }

    /** 一个消息分类（title 决定图标）。 */
    public static class MessageTypeListDTO {
        private String title;
        private String time;
        private String content;
        private int notReadNum;

        public String getTitle() { return title; }
        public String getTime() { return time; }
        public String getContent() { return content; }
        public int getNotReadNum() { return notReadNum; }
    }
}
