/*
 * Binds change records into item_orderchangerecord rows, with a title made of the time and user
 * name and a body listing the record's changes.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.event.OrderChangeRecordBean;

import java.util.List;

public class OrderChangeRecordAdapter extends BaseQuickAdapter<OrderChangeRecordBean, BaseViewHolder> {
    public OrderChangeRecordAdapter(List<OrderChangeRecordBean> data) {
        super(R.layout.item_orderchangerecord, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, OrderChangeRecordBean item) {
        holder.setText(R.id.title, item.getTime() + " " + item.getUsername());
        StringBuffer stringBuffer = new StringBuffer();
        // Each entry is followed by a newline, including the last: ["a","b"] gives "a\nb\n", and
        // an empty list gives empty text.
        for (int i = 0; i < item.getContentList().size(); i++) {
            stringBuffer.append(item.getContentList().get(i) + "\n");
        }
        holder.setText(R.id.content, stringBuffer.toString());
    }
}
