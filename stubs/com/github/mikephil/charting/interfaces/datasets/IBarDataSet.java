// Stand-in for MPAndroidChart 3.1 IBarDataSet: a data set of BarEntry values.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
