// Stand-in for MPAndroidChart 3.1 PieChart: a pie chart View holding PieData and its hole, label and rotation settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues, mDrawCenterText = true, mDrawEntryLabels = true, mDrawHole = true, mRotateEnabled = true;
    private int mHoleColor, mTransparentCircleColor, mTransparentCircleAlpha, mEntryLabelColor;
    private float mHoleRadius, mTransparentCircleRadius, mEntryLabelTextSize, mRotationAngle;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }

    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }

    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }

    public void setDrawSliceText(boolean enabled) { mDrawEntryLabels = enabled; }

    public boolean isDrawEntryLabelsEnabled() { return mDrawEntryLabels; }

    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }

    public void setHoleColor(int color) { mHoleColor = color; }

    public void setHoleRadius(float percent) { mHoleRadius = percent; }

    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; }

    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }

    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }

    /**
     * Kept in the given units; the library converts this size from dp to pixels.
     */
    public void setEntryLabelTextSize(float size) { mEntryLabelTextSize = size; }

    /**
     * Stored as given; the library keeps the raw angle and also a copy normalized into 0 to 360
     * degrees.
     */
    public void setRotationAngle(float angle) { mRotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }
}
