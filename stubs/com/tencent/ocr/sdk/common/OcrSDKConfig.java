// Stand-in for the Tencent OCR SDK's config and its builder: the settings are accepted; no service is called.
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {
    public static Builder newBuilder(String secretId, String secretKey, String tempToken) { return new Builder(); }

    public static class Builder {
        public Builder ocrType(OcrType type) { return this; }

        public Builder setModeType(OcrModeType mode) { return this; }

        public OcrSDKConfig build() { return new OcrSDKConfig(); }
    }
}
