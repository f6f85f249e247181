/*
 * Throttles clicks with a timestamp shared across the whole app.
 */
package com.ralrevia.salesmanagement.utils;

import android.os.SystemClock;

public class ButtonUtils {
    private static final long INTERVAL = 500;
    /**
     * Starting at minus the interval lets the very first click through.
     */
    private static long lastClickTime = -INTERVAL;

    /**
     * 距上次（未被拦下的）点击不到 500ms 时为重复点击
     */
    public static boolean isFastDoubleClick() {
        // uptimeMillis is not affected by changes to the wall clock.
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        // Only a gap strictly between 0 and 500 ms is blocked; a blocked click does not move
        // lastClickTime, so the window runs from the last click that was let through.
        if (0 < delta && delta < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
