/*
 * Renders legend-style rows: each AssetKcData shows its name beside a swatch filled with the
 * item's colour.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.AssetKcData;

import java.util.List;

public class PieChartTagAdapter extends BaseQuickAdapter<AssetKcData, BaseViewHolder> {

    public PieChartTagAdapter(List<AssetKcData> data) {
        super(R.layout.item_piechart,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetKcData item) {
        helper.setText(R.id.title,item.getName());

        // getColor must return a packed colour int rather than a resource id, because
        // setBackgroundColor uses the value directly.
        helper.setBackgroundColor(R.id.view_color,item.getColor());
    }
}
