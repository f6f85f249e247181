/*
 * Grid layout manager that refuses vertical scrolling, so swipes go to the enclosing scroll view.
 */
package com.ralrevia.salesmanagement.utils.dialog;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在滚动布局里的网格：高度随内容全部展开，自身不滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Always false, so the grid never scrolls vertically itself.
        return false;
    }
}
