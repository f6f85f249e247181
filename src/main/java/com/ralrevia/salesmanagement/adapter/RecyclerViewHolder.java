/*
 * Wraps a RecyclerView row and caches findViewById results by view id in a SparseArray, so later
 * getView calls for the same id skip the tree search.
 */
package com.ralrevia.salesmanagement.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    RecyclerViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
