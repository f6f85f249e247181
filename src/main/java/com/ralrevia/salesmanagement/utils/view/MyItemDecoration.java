/*
 * Gives each list item a bottom gap sized in dp.
 */
package com.ralrevia.salesmanagement.utils.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.utils.DensityUtil;

/**
 * 每项下方留 space dp 的间距
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public MyItemDecoration(int space, Context context) {
        // The dp value is converted to pixels once, with DensityUtil.dip2px, when the object is
        // built.
        this.space = DensityUtil.dip2px(context, space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last item gets the gap too, and no other side is offset.
        outRect.bottom = space;
    }
}
