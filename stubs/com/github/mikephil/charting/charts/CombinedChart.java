// Stand-in for MPAndroidChart 3.1 CombinedChart: a bar-and-line chart View holding CombinedData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    protected boolean mDrawBarShadow, mHighlightFullBarEnabled;

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Only stored here; MPAndroidChart then draws a grey shadow behind each bar.
     */
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }

    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
}
