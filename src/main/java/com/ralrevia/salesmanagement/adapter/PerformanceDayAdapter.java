/*
 * Shows each String row as the inflated item_performanceday layout. convert binds nothing, so the
 * strings only decide how many rows appear.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class PerformanceDayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public PerformanceDayAdapter(List<String> data) {
        super(R.layout.item_performanceday, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }

}
