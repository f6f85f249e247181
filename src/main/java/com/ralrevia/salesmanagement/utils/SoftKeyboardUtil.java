/*
 * Makes a text field show no soft keyboard and take no focus, so a tap only fires its click
 * listener.
 */
package com.ralrevia.salesmanagement.utils;

import android.widget.TextView;

public class SoftKeyboardUtil {
    /** 输入框点击时不弹出软键盘 */
    public static void showEmptyInput(TextView textView) {
        textView.setShowSoftInputOnFocus(false);
        textView.setFocusable(false);
    }
}
