/*
 * Binds PlanSelectInfo entries to the item_staff row layout for a staff list. Each row shows the
 * entry's customer name in tv_name, and its tv_label view is always hidden, so rows carry no tag.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;

import java.util.List;

/**
 * Rows are created from item_staff; the list passed in is the adapter's backing data.
 */
public class StaffAdapter extends BaseQuickAdapter<PlanSelectInfo, BaseViewHolder> {
    public StaffAdapter(List<PlanSelectInfo> data) {
        super(R.layout.item_staff, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanSelectInfo item) {
        Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_name,item.getCustomerName());
        TextView tv_label = helper.getView(R.id.tv_label);
        // GONE rather than INVISIBLE, so the label takes no space in the row.
        tv_label.setVisibility(View.GONE);
    }

}
