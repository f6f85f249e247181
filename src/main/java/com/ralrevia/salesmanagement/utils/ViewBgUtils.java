/*
 * Builds GradientDrawable backgrounds with rounded corners, a fill colour and an optional border.
 */
package com.ralrevia.salesmanagement.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 圆角矩形背景
 */
public class ViewBgUtils {
    public static Drawable getRoundRectDrawable(int radius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // radius and strokeWidth are in pixels, and colours are ARGB ints.
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        return drawable;
    }

    public static Drawable getRoundRectDrawable(int radius, int fillColor, int strokeColor, int strokeWidth) {
        // The cast holds because the first overload always creates a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) getRoundRectDrawable(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
