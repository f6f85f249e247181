// Stand-in for MPAndroidChart 3.1 PieChartRenderer: draws a value text with mValuePaint.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {
    protected PieChart mChart;
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ignores the animator and view-port handler arguments.
     */
    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }
}
