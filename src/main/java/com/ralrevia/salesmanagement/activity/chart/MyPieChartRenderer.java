/*
 * Pie renderer that draws each value label on several lines: the label text is split on '&' and
 * each piece is drawn at the same x, 25 pixels below the one before.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyPieChartRenderer extends PieChartRenderer {


    private static final String TAG = "MyPieChartRenderer";

    String text = "2.0%";

    public MyPieChartRenderer(PieChart pieChart, ChartAnimator chartAnimator, ViewPortHandler viewPortHandler) {
        super(pieChart, chartAnimator, viewPortHandler);
    }


    @Override
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        // Calling super with an empty string draws no label there; the pieces are drawn below with
        // mValuePaint instead.
        super.drawValue(c, "", x, y, color);//此方法是绘制原百分比的方法。这里屏蔽掉就行
        String[] valueList = valueText.split("&");
        float lineHieght = 25;//此处需要手动设置一个字体高度
        // Example: "A&B" draws A at y and B at y + 25.
        for (String value : valueList) {
            c.drawText(value, x, y, mValuePaint);
            y += lineHieght;
        }
    }
}
