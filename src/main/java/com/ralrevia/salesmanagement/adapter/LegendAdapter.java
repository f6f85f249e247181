/*
 * Binds each legend entry to a colour swatch and its name.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.LegendInfo;

import java.util.List;

public class LegendAdapter extends BaseQuickAdapter<LegendInfo, BaseViewHolder> {

    public LegendAdapter(List<LegendInfo> data) {
        super(R.layout.item_legend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LegendInfo item) {
        // getColor is used as a colour int, not a resource id.
        helper.getView(R.id.view_color).setBackgroundColor(item.getColor());
        helper.setText(R.id.tv_name, item.getName());
    }
}
