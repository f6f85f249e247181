/*
 * Exception for a failed request that carries a message meant to be shown to the user.
 */
package com.ralrevia.salesmanagement.net;

/**
 * 接口异常，msg 为提示信息
 */
public class ApiException extends Exception {
    /**
     * Holds the same text as getMessage(), kept so it can be read through getMsg.
     */
    private final String msg;

    public ApiException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
