// Stand-in for BRVAH 2.x MultipleItemRvAdapter: a BaseQuickAdapter whose view types and row layouts come from its MultiTypeDelegate.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    public MultipleItemRvAdapter(List<T> data) {
        super(0, data);
    }

    protected abstract int getViewType(T item);

    public abstract void registerItemProvider();
}
