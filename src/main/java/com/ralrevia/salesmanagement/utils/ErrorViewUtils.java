/*
 * Builds the placeholder view shown when a list is empty.
 */
package com.ralrevia.salesmanagement.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 列表的空数据页
 */
public class ErrorViewUtils {
    /**
     * type 1：暂无数据
     */
    public static View getView(int type, Context context) {
        // The type argument does not change the result; each call returns a new centered grey text
        // view.
        TextView textView = new TextView(context);
        textView.setText("暂无数据");
        textView.setTextColor(0xFF999999);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // 60 dp of top and bottom padding, converted with the context's density.
        int padding = DensityUtil.dip2px(context, 60);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
