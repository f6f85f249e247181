/*
 * Shows each string as a tag row by putting it in the name text of the item_formtag layout; rows
 * have no click handling.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class FromTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FromTagAdapter(List<String> data) {
        super(R.layout.item_formtag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv_name,item);

    }
}
