/*
 * Shows each string of the list as the name text of one item_formtips row, with no click handling.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class FormTipsInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FormTipsInfoAdapter(List<String> data) {
        super(R.layout.item_formtips, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name,item);
    }
}
