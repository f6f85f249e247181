/*
 * Binds order rows: activity name, a status badge, meeting names, projected income, order date
 * with the person in charge, valid time and an activity-type tag. The status badge takes its
 * tinted background and text color from the activity status. The type tag shows a fixed label for
 * goods type 1 instead of the activity type description.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Order;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class DetailsOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {


    public DetailsOrderAdapter(List<Order> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_activityName, item.getActivityName());
        helper.setText(R.id.tv_activityStatusDesc, item.getActivityStatusDesc());
        TextView tvStatus = (TextView) helper.getView(R.id.tv_activityStatusDesc);
        // Statuses 1, 0 and 2 each get their own background and text color, and any other value
        // sets no style here. The corner radius is 2dp converted to pixels.
        if (item.getActivityStatus() == 1) {
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1A34C759));
            tvStatus.setTextColor(0xFF34C759);
        } else if (item.getActivityStatus() == 0) {
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x19EAB96A));
            tvStatus.setTextColor(0xFFEAB96A);
        } else if (item.getActivityStatus() == 2) {
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1AFF453A));
            tvStatus.setTextColor(0xFFFF453A);
        }
        helper.setText(R.id.tv_name, item.getMeetingNames());
        // Appending "" turns the number into text, so setText shows it rather than taking it as a
        // resource id.
        helper.setText(R.id.tv_price, item.getProjectedIncome()+"");
        helper.setText(R.id.tv_orderTime, "订单日期  " + item.getOrderTime() + "  负责人  " + item.getChargerName());
        helper.setText(R.id.tv_activityTime, "有效时间  " + item.getActivityTime());

        if (item.getGoodsType() == 1) { //包厢
            helper.setText(R.id.tv_activityType, "包厢");
        } else {
            helper.setText(R.id.tv_activityType, item.getActivityTypeDesc());
        }
        TextView tvActivityType = helper.getView(R.id.tv_activityType);
        // The type tag gets the same background whatever the goods type.
        tvActivityType.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2), 0x1A34C759));
    }
}
