// Stand-in for the Tencent OCR SDK's result listener.
package com.tencent.ocr.sdk.common;

public interface ISDKKitResultListener {
    void onProcessSucceed(String resultJson, String rawText, String text);

    void onProcessFailed(String errorCode, String message, String requestId);
}
