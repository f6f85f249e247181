/*
 * Shows each string in the content text of the item_boxbottom layout.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class BoxBottomAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BoxBottomAdapter( List data) {
        super(R.layout.item_boxbottom,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content,item);
    }
}
