/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.ralrevia.salesmanagement.utils;

import android.widget.Toast;

import com.ralrevia.salesmanagement.MyApp;

public class ToastUtils {
    public static void showShort(String msg) {
        Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
