/*
 * Reads a TextView's trimmed text, as a string or as an int.
 */
package com.ralrevia.salesmanagement.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class TextSetUtils {
    /** 去掉首尾空白的文字 */
    public static String getStrText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /** 文字为空时为 0 */
    public static int getIntText(TextView textView) {
        String text = getStrText(textView);
        // Whitespace-only text trims to empty and gives 0. Text such as "12a" makes parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }
}
