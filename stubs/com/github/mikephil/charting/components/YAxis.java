// Stand-in for MPAndroidChart 3.1 YAxis: a left or right value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;
    private boolean mDrawZeroLine;
    private float mMinWidth;

    public YAxis(AxisDependency position) { mAxisDependency = position; }

    public AxisDependency getAxisDependency() { return mAxisDependency; }

    /**
     * Only stored; MPAndroidChart draws a line at zero when set.
     */
    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }

    public void setMinWidth(float minWidth) { mMinWidth = minWidth; }
}
