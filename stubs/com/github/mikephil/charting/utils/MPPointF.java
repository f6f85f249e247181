// Stand-in for MPAndroidChart 3.1 MPPointF: a point (icon offsets).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
