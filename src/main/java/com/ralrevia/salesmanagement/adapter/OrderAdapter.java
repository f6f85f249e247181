/*
 * Binds Order items into item_order rows: activity name, a status label with a status-dependent
 * rounded background and text color, meeting names, projected income, order date with the person
 * in charge, valid time and an activity-type tag. Corner radii are 2dp, converted to pixels
 * through DensityUtil for the view's context.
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

public class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    public OrderAdapter(List<Order> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Order item) {
        Context context = holder.itemView.getContext();
        holder.setText(R.id.tv_activityName, item.getActivityName());
        holder.setText(R.id.tv_activityStatusDesc, item.getActivityStatusDesc());
        TextView activityStatusDesc = (TextView) holder.getView(R.id.tv_activityStatusDesc);
        // Statuses 1, 0 and 2 each choose a fixed background and text color pair. Any other status
        // sets neither, so a reused view keeps the colors from the row it showed before.
        if (item.getActivityStatus() == 1) {
            activityStatusDesc.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 439666521));
            activityStatusDesc.setTextColor(-13318311);
        } else if (item.getActivityStatus() == 0) {
            activityStatusDesc.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 434813290));
            activityStatusDesc.setTextColor(-1394326);
        } else if (item.getActivityStatus() == 2) {
            activityStatusDesc.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 452937018));
            activityStatusDesc.setTextColor(-47814);
        }
        holder.setText(R.id.tv_name, item.getMeetingNames());
        holder.setText(R.id.tv_price, item.getProjectedIncome() + "");
        holder.setText(R.id.tv_orderTime, "订单日期  " + item.getOrderTime() + "  负责人  " + item.getChargerName());
        holder.setText(R.id.tv_activityTime, "有效时间  " + item.getActivityTime());

        holder.setText(R.id.tv_activityType, item.getActivityTypeDesc());
        TextView activityType = (TextView) holder.getView(R.id.tv_activityType);
        // The type tag always uses the same background as status 1, whatever the type.
        activityType.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(holder.getConvertView().getContext(), 2), 439666521));
    }
}
