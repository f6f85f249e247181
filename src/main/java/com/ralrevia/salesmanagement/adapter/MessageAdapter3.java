/*
 * Binds MessageInfo items into item_message rows, showing title, content and time, plus a point
 * marker that appears only for unread messages.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MessageInfo;

import java.util.List;

public class MessageAdapter3 extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {
    public MessageAdapter3(List<MessageInfo> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageInfo item) {
        holder.setText(R.id.tv_name, item.getTitle());
        holder.setText(R.id.tv_content, item.getContent());
        holder.setText(R.id.tv_time, item.getTime());
        // INVISIBLE rather than GONE keeps the marker's space in the layout. Both branches set the
        // visibility because the holder is reused between rows.
        if (item.isHasRead()) {
            holder.getView(R.id.iv_point).setVisibility(View.INVISIBLE);

        } else {
            holder.getView(R.id.iv_point).setVisibility(View.VISIBLE);
        }
    }
}
