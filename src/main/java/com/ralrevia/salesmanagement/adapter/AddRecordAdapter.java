/*
 * Shows each string as a label in the item_record layout.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class AddRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AddRecordAdapter(List<String> data) {
        super(R.layout.item_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,String item) {
        helper.setText(R.id.tv_label,item);
    }
}
