// Stand-in for the Tencent OCR SDK's recognition types (the one the app uses).
package com.tencent.ocr.sdk.common;

public enum OcrType { BusinessCardOCR }
