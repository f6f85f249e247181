/*
 * Wraps one page of messages in a category as a list of DataDTO rows. Each row mixes fields shared
 * by every message (id, read flag, title, content, time, type code, business id and name) with
 * extra text fields that only some message kinds fill. Rows that lack those extras leave them
 * null. As with the other message types, only hasRead can change after loading.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

/**
 * 某个分类下的一页消息。
 */
public class MessageTypeBean {
    /**
     * Null when the payload carried no list, so callers iterating it need a null check first.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() { return data; }

    /** 一条消息；好习惯周报另有 subTitle、username、remark 和四个带 {数字} 的统计文字。 */
    public static class DataDTO {
        private int id;
        private boolean hasRead;
        private String title;
        private String content;
        private String time;
        private int messageType;
        private int businessId;
        private String businessName;
        private String subTitle;
        private String username;
        private String remark;
        /**
         * The four statistic fields are strings, not numbers, so any arithmetic on them needs
         * parsing first.
         */
        private String planNum;
        private String custNum;
        private String performance;
        private String totalCustNum;

        public int getId() { return id; }
        public boolean isHasRead() { return hasRead; }
        public void setHasRead(boolean hasRead) { this.hasRead = hasRead; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getTime() { return time; }
        public int getMessageType() { return messageType; }
        public int getBusinessId() { return businessId; }
        public String getBusinessName() { return businessName; }
        public String getSubTitle() { return subTitle; }
        public String getUsername() { return username; }
        public String getRemark() { return remark; }
        public String getPlanNum() { return planNum; }
        public String getCustNum() { return custNum; }
        public String getPerformance() { return performance; }
        public String getTotalCustNum() { return totalCustNum; }
    }
}
