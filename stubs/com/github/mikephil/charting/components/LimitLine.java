// Stand-in for MPAndroidChart 3.1 LimitLine: only a field type in the app.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
}
