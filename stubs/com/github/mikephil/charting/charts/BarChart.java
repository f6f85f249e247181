// Stand-in for MPAndroidChart 3.1 BarChart: a bar chart View holding BarData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    protected boolean mDrawBarShadow, mHighlightFullBarEnabled;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }

    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Without data this hits a NullPointerException; the library instead throws asking for
        // data first.
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }
}
