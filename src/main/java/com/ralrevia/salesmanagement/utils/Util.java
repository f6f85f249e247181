/*
 * Encodes a bitmap to PNG bytes and pulls a mobile number out of free text.
 */
package com.ralrevia.salesmanagement.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /** 微信分享用的图片字节 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has copied the pixels out. The bitmap cannot be
            // drawn afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /** 从识别出的文字里取出 11 位手机号，没有时抛出异常 */
    public static String checkPhoneNum(String text) {
        // Every non-digit is removed first, so "Tel: 138 0013 8000" becomes "13800138000" and
        // matches. The first 11-digit run starting with 1 and then 3–9 is returned.
        Matcher matcher = Pattern.compile("1[3-9]\\d{9}").matcher(text.replaceAll("\\D", ""));
        if (!matcher.find()) {
            throw new IllegalArgumentException("no mobile number: " + text);
        }
        return matcher.group();
    }
}
