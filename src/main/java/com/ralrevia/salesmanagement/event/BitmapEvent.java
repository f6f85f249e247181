/*
 * Wraps a Bitmap as an event payload; it stays null until setBitmap is called.
 */
package com.ralrevia.salesmanagement.event;

import android.graphics.Bitmap;

/**
 * 预览用的图片（粘性事件）。
 */
public class BitmapEvent {
    private Bitmap bitmap;

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
