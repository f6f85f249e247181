/*
 * Adds gaps between the cells of a grid RecyclerView, with none on the outer edges.
 */
package com.ralrevia.salesmanagement.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列与列、行与行之间留 space 像素，四周不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int space;

    public SpaceItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Worked example with spanCount 3 and space 30: column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, and column 2 gets 20 and 0. Each column boundary adds up to 30.
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        // The right offset of column c and the left offset of column c+1 both use
        // (c+1)*space/spanCount, so the gap is exactly space even when the integer division
        // rounds.
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get a top offset, so the grid has no gap above it.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
