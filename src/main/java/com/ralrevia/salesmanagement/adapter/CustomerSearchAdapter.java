/*
 * Shows each stored search string as a plain text label in an item_hissearch row, with no
 * selection or click handling of its own.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class CustomerSearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CustomerSearchAdapter(List<String> list) {
        super(R.layout.item_hissearch, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_label, item);
    }
}
