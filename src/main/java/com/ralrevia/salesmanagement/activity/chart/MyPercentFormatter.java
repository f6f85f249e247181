/*
 * Formats MPAndroidChart values with grouping and one decimal place, returning an empty string for
 * zero so zero values draw no label.
 */
package com.ralrevia.salesmanagement.activity.chart;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyPercentFormatter extends ValueFormatter {
    private PieChart pieChart;

    public DecimalFormat mFormat;

    public MyPercentFormatter() {
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    public MyPercentFormatter(PieChart pieChart) {
        this();
        this.pieChart = pieChart;
    }


    /**
     * Example: 1234.56 becomes "1,234.6 %".
     */
    @Override
    public String getFormattedValue(float value) {
        if (value == 0) {
            return "";
        }
        return mFormat.format(value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {

        // The percent sign appears only when a chart was given and uses percent values; otherwise
        // the number is formatted without it.
        if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
            // Converted to percent
            return getFormattedValue(value);
        } else {
            // raw value, skip percent sign
            if (value == 0) {
                return "";
            }
            return mFormat.format(value);
        }
    }

}
