/*
 * Lists areas by name on white rows, with a divider line under every row except the last.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Area;

import java.util.List;

public class AreaSelectAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {

    public AreaSelectAdapter(List<Area> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,Area item) {
        int p = helper.getAdapterPosition();
        RelativeLayout rl_content=helper.getView(R.id.rl_content);
        rl_content.setBackgroundColor(0xFFFFFFFF);
        helper.setText(R.id.tv_desc,item.getAreaName());
        // The divider is hidden only when the position equals getItemCount()-1. For example, with
        // five rows, position 4 hides it.
        if (p==getItemCount()-1){
            helper.getView(R.id.line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
