// Stand-in for MPAndroidChart 3.1 IPieDataSet: a data set of PieEntry values.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
