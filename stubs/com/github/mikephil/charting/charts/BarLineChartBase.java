// Stand-in for MPAndroidChart 3.1 BarLineChartBase: adds the two value axes and the grid, border, scale and visible-range settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT), mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground, mDrawBorders, mScaleXEnabled = true, mScaleYEnabled = true, mDragEnabled = true;
    protected float mVisibleXRangeMaximum, mVisibleXRangeMinimum;

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    /**
     * Only stored here; the library turns these ranges into zoom limits on the viewport.
     */
    public void setVisibleXRangeMaximum(float range) { mVisibleXRangeMaximum = range; }

    public void setVisibleXRangeMinimum(float range) { mVisibleXRangeMinimum = range; }
}
