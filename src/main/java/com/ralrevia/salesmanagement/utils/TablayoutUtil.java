/*
 * Narrows a TabLayout's indicator to the width of each tab's content instead of the full tab.
 */
package com.ralrevia.salesmanagement.utils;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 指示器与文字等宽
 */
public class TablayoutUtil {
    public static void reflex(TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
    }

    /**
     * The context is not used. The call only delegates to reflex.
     */
    public static void setIndicator(TabLayout tabLayout, Context context) {
        reflex(tabLayout);
    }
}
