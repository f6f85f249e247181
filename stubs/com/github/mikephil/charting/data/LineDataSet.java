// Stand-in for MPAndroidChart 3.1 LineDataSet: line entries with line, circle and fill settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Setters only store their arguments, without the library's conversion of line width and circle
 * radius from dp; sizes start at zero and the circle hole is off, where the library starts with
 * nonzero sizes and draws the hole.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private int mCircleColor, mFillColor, mFillAlpha, mHighLightColor;
    private float mCircleRadius, mLineWidth;
    private boolean mDrawCircleHole;

    public LineDataSet(List<Entry> yVals, String label) { super(yVals, label); }

    public void setMode(Mode mode) { mMode = mode; }

    public Mode getMode() { return mMode; }

    public void setCircleColor(int color) { mCircleColor = color; }

    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    public void setLineWidth(float width) { mLineWidth = width; }

    public void setFillColor(int color) { mFillColor = color; }

    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }

    public void setHighLightColor(int color) { mHighLightColor = color; }
}
