// Stand-in for MPAndroidChart 3.1 DataSet: holds the entries, label, colours and value-label settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPAndroidChart, the constructor computes no minimum or maximum values, colours start
 * empty rather than with one default colour, the value text size is stored without conversion from
 * dp, and getValueFormatter gives null when none was set instead of a default formatter.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected ValueFormatter mValueFormatter;
    protected boolean mDrawValues = true, mDrawIcons = true;
    protected int mValueTextColor;
    protected float mValueTextSize;
    protected MPPointF mIconsOffset;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
    }

    public List<T> getValues() { return mValues; }

    @Override public String getLabel() { return mLabel; }

    @Override public int getEntryCount() { return mValues.size(); }

    @Override public T getEntryForIndex(int index) { return mValues.get(index); }

    @Override public List<Integer> getColors() { return mColors; }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }

    public void setColor(int color) { setColors(color); }

    @Override public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    @Override public ValueFormatter getValueFormatter() { return mValueFormatter; }

    @Override public void setValueTextColor(int color) { mValueTextColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    @Override public void setValueTextSize(float size) { mValueTextSize = size; }

    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    public void setIconsOffset(MPPointF offset) { mIconsOffset = offset; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
}
