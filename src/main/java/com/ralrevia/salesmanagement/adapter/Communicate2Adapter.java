/*
 * Shows each DynamicInfo communication as one row on the item_communicate layout, putting the
 * communication object in the customer-name field and the communication content in the text field
 * below it.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.DynamicInfo;

import java.util.List;

public class Communicate2Adapter extends BaseQuickAdapter<DynamicInfo.CommunicationsBean, BaseViewHolder> {
    public Communicate2Adapter(List<DynamicInfo.CommunicationsBean> list) {
        super(R.layout.item_communicate, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo.CommunicationsBean item) {
        helper.setText(R.id.tv_customerName, item.getCommunicationObj());
        helper.setText(R.id.tv_communications, item.getCommunicationContent());
    }
}
