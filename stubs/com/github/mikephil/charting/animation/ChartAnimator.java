// Stand-in for MPAndroidChart 3.1 ChartAnimator: only a renderer constructor parameter in the app.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
