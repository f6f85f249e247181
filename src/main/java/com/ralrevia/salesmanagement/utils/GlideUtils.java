package com.ralrevia.salesmanagement.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Glide helpers for loading a drawable resource or a URL with rounded corners.
 */
public class GlideUtils {
    public static void loadDrawImg(int resId, ImageView imageView) {
        // Glide.with(view) ties the request to the lifecycle of the screen that hosts the view.
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * 圆角图片，radius 为像素
     */
    public static void loadRoundedImg(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs first, so the corners are rounded on the cropped image that is actually
        // shown.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
