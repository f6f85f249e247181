// Stand-in for the Tencent OCR SDK: the recognition cloud service cannot be reached here, so every recognition reports a failure to its listener.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OcrSDKKit {
    private static OcrSDKKit instance;

    public static synchronized OcrSDKKit getInstance() {
        if (instance == null) instance = new OcrSDKKit();
        return instance;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {}

    /** Posts onProcessFailed("OcrServiceUnavailable", "识别服务不可用", null) to the main looper. */
    public void startProcessOcr(Activity activity, OcrType type, Object customConfigUi, ISDKKitResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onProcessFailed("OcrServiceUnavailable", "识别服务不可用", null));
    }
}
