/*
 * Shows PlanSelectInfo search results as single-select rows. Each row is labelled with the company
 * name or, when that is null or empty, with the customer name. The row at selectPosition gets a
 * tinted background and a check icon, and setClickPosition moves the mark and redraws every row.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;

import java.util.List;

public class CustomerCompanySearchAdapter extends BaseQuickAdapter<PlanSelectInfo, BaseViewHolder> {
    /**
     * -1 means no row is marked, since no adapter position is negative.
     */
    private int selectPosition = -1;

    public CustomerCompanySearchAdapter(List<PlanSelectInfo> list) {
        super(R.layout.item_search, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanSelectInfo item) {
        int position = helper.getAdapterPosition();
        RelativeLayout  relativeLayout = helper.getView(R.id.rl_content);
        ImageView imageView = helper.getView(R.id.iv_check);
        if (TextUtils.isEmpty(item.getCompanyName())){
            helper.setText(R.id.tv_desc, item.getCustomerName());
        }else {
            helper.setText(R.id.tv_desc, item.getCompanyName());
        }
        if (selectPosition == position) {
            relativeLayout.setBackgroundColor(0x5AEAB96A);
            imageView.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setBackgroundColor(Color.WHITE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws all rows so the old mark is cleared as well as the new one drawn.
     */
    public void setClickPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }
}
