/*
 * Binds order rows as product entries: activity name, a meeting-status badge, projected income
 * with a yuan sign, person in charge, meeting names, order time, activity time and an
 * activity-type tag. The badge style comes from the meeting status: 1 and 0 each have their own
 * style, and every other value shares a third.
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

public class DetailsProductAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public DetailsProductAdapter(List<Order> data) {
        super(R.layout.item_detailsproduct, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.getAdapterPosition();
        Context context = helper.itemView.getContext();
        TextView tvStatus = helper.getView(R.id.tv_status);
        helper.setText(R.id.tv_name, item.getActivityName());
        // The badge text comes from the description field, while the style below comes from the
        // numeric status, so the two are read separately.
        helper.setText(R.id.tv_status, item.getMeetingStatusDesc());
        if(item.getMeetingStatus() == 1) {
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1A34C759));
            tvStatus.setTextColor(0xFF34C759);
        } else if(item.getMeetingStatus() == 0) {
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x19EAB96A));
            tvStatus.setTextColor(0xFFEAB96A);
        } else {
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0x1AFF453A));
            tvStatus.setTextColor(0xFFFF453A);
        }
        // String concatenation turns the income into text, so setText shows it rather than reading
        // it as a resource id.
        helper.setText(R.id.tv_price, "￥" + item.getProjectedIncome());
        helper.setText(R.id.tv_chargerName, "负责人    " + item.getChargerName());
        helper.setText(R.id.tv_meetName, item.getMeetingNames());
        helper.setText(R.id.tv_orderTime, "订单时间    " + item.getOrderTime());
        helper.setText(R.id.tv_activityTime, item.getActivityTime());
        helper.setText(R.id.tv_activityType, item.getActivityTypeDesc());

        TextView tvActivityType = helper.getView(R.id.tv_activityType);
        // Every row's type tag gets the same fixed background with 2dp corners.
        tvActivityType.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2), 0x1A34C759));
    }
}
