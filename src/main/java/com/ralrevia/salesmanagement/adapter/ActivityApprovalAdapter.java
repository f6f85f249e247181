/*
 * Shows one approval summary row per ActivityApprovalItemBean, using the item_activitapproval
 * layout. The activity, room, times, charger, price and type are written into fixed text views.
 */
package com.ralrevia.salesmanagement.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ActivityApprovalItemBean;

import java.util.List;

public class ActivityApprovalAdapter extends BaseQuickAdapter<ActivityApprovalItemBean, BaseViewHolder> {


    public ActivityApprovalAdapter(List<ActivityApprovalItemBean> data) {
        super(R.layout.item_activitapproval, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityApprovalItemBean item) {
        // The price is the projected income's toString() text with a ¥ sign in front. An income
        // whose text is 1200 shows as "¥1200".
        helper.setText(R.id.activity_name, item.getActivityName())
                .setText(R.id.room_name, item.getMeetingNames())
                .setText(R.id.activity_time, item.getActivityTime())
        .setText(R.id.activity_ordertime,item.getOrderTime())
                .setText(R.id.charge_person, item.getChargerName())
                .setText(R.id.price,"¥"+ item.getProjectedIncome().toString())
                .setText(R.id.activity_type, item.getActivityTypeDesc());

    }
}
