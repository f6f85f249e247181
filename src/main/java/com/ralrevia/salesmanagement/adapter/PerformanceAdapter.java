/*
 * Shows each String row as the inflated item_performance layout. convert binds nothing, so every
 * row looks the same whatever its string.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class PerformanceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public PerformanceAdapter(List<String> data) {
        super(R.layout.item_performance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
