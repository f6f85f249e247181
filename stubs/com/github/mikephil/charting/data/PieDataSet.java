// Stand-in for MPAndroidChart 3.1 PieDataSet: slices with slice and value-line settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Setters only store their arguments, without the library's conversion of slice space and
 * selection shift from dp, and the value-line settings start at zero instead of the library's
 * defaults.
 */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private ValuePosition mYValuePosition = ValuePosition.INSIDE_SLICE;
    private float mSliceSpace, mSelectionShift, mValueLineWidth;
    private float mValueLinePart1OffsetPercentage, mValueLinePart1Length, mValueLinePart2Length;
    private int mValueLineColor;

    public PieDataSet(List<PieEntry> yVals, String label) { super(yVals, label); }

    public void setSliceSpace(float spaceDp) { mSliceSpace = spaceDp; }

    public void setSelectionShift(float shift) { mSelectionShift = shift; }

    public void setYValuePosition(ValuePosition position) { mYValuePosition = position; }

    public ValuePosition getYValuePosition() { return mYValuePosition; }

    public void setValueLineColor(int color) { mValueLineColor = color; }

    public void setValueLineWidth(float width) { mValueLineWidth = width; }

    public void setValueLinePart1OffsetPercentage(float percent) { mValueLinePart1OffsetPercentage = percent; }

    public void setValueLinePart1Length(float length) { mValueLinePart1Length = length; }

    public void setValueLinePart2Length(float length) { mValueLinePart2Length = length; }
}
