/*
 * Binds each product sale in a feed row: status name, activity time, product name, meeting name,
 * quantity bought and price.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.DynamicInfo;

import java.util.List;

public class DynamicProductAdapter extends BaseQuickAdapter<DynamicInfo.ProductsBean, BaseViewHolder> {

    public DynamicProductAdapter(List<DynamicInfo.ProductsBean> data) {
        super(R.layout.item_dynamic_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo.ProductsBean item) {
        helper.setText(R.id.tv_productStatus, item.getProductStatusName());
        helper.setText(R.id.tv_activityTime, item.getActivityTime());
        helper.setText(R.id.tv_productName, item.getProductName());
        helper.setText(R.id.tv_meetingName, item.getMeetingName());
        // Appending "" makes the numbers text, so setText shows them instead of reading them as
        // resource ids.
        helper.setText(R.id.tv_buyNum, item.getBuyNum() + "");
        helper.setText(R.id.tv_price, item.getPrice() + "");
    }
}
