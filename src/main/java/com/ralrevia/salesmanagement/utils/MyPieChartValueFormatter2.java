/*
 * Formats pie chart slice values for MPAndroidChart.
 */
package com.ralrevia.salesmanagement.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 饼图扇区外的数值：0 不显示，其余去掉多余的小数位
 */
public class MyPieChartValueFormatter2 extends ValueFormatter {
    /**
     * Groups thousands and keeps up to two decimals, dropping trailing zeros: 1234.5 gives
     * "1,234.5" and 3.0 gives "3".
     */
    private final DecimalFormat format = new DecimalFormat("###,###,##0.##");

    @Override
    public String getFormattedValue(float value) {
        // An empty string hides the label of a zero slice.
        return value == 0 ? "" : format.format(value);
    }
}
