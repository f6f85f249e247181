// Stand-in for MPAndroidChart 3.1 ViewPortHandler: only a renderer constructor parameter in the app.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
