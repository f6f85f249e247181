/*
 * Generic wrapper for every server reply: a numeric code, the payload in bo and a text remark,
 * with a nested status object beside them.
 */
package com.ralrevia.salesmanagement.net;

/**
 * 接口统一返回结构：{"code":0,"bo":T,"remark":""}
 *
 * @param <T> bo 的类型
 */
public class BaseResponse<T> {
    /**
     * Reading other codes as errors is left to the caller; this class only holds the value.
     */
    private int code;
    private T bo;
    private String remark;
    /**
     * A separate object with its own string code, distinct from the int code above.
     */
    private Status status;

    public int getCode() {
        return code;
    }

    public T getBo() {
        return bo;
    }

    public String getRemark() {
        return remark;
    }

    public Status getStatus() {
        return status;
    }

    public static class Status {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
