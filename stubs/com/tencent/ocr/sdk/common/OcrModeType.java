// Stand-in for the Tencent OCR SDK's capture modes (the one the app uses).
package com.tencent.ocr.sdk.common;

public enum OcrModeType { OCR_DETECT_MANUAL }
