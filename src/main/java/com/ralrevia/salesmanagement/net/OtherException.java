/*
 * Exception for a business error from the server, keeping the numeric code next to the remark
 * text.
 */
package com.ralrevia.salesmanagement.net;

/**
 * 服务器返回的业务错误：code 非 0，message 为 remark
 */
public class OtherException extends Exception {
    private final int code;

    public OtherException(int code, String remark) {
        // The remark becomes getMessage(), so code and text travel together.
        super(remark);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
