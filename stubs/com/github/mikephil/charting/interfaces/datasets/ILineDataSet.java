// Stand-in for MPAndroidChart 3.1 ILineDataSet: a data set of Entry values.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
