/*
 * Converts dp values to pixels.
 */
package com.ralrevia.salesmanagement.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {
    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp 转 px，按系统屏幕密度
     */
    public static int dp2px(float dpValue) {
        // Uses the system display metrics, so no Context is needed.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
