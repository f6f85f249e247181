/*
 * Fills one item_communicate row for each plan record with its customer name and its communication
 * text; Communicate2Adapter uses the same row layout for DynamicInfo communications.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Plan;

import java.util.List;

public class CommunicateAdapter extends BaseQuickAdapter<Plan.RecordsBean, BaseViewHolder> {

    public CommunicateAdapter(List<Plan.RecordsBean> list) {
        super(R.layout.item_communicate, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Plan.RecordsBean item) {
        helper.setText(R.id.tv_customerName, item.getCustomerName());
        helper.setText(R.id.tv_communications, item.getCommunications());
    }
}
