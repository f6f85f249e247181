/*
 * Shows order rows with activity name, room names, projected income, order date, charger and valid
 * time. The type label is always fixed to the box label. The status label is colored to match the
 * activity status.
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

public class BoxOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public BoxOrderAdapter(List<Order> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,Order item) {
        Context mContext=helper.itemView.getContext();
        // setVisible(false) hides the status label, but it is still colored below.
        helper.setText(R.id.tv_activityName,item.getActivityName())
                .setText(R.id.tv_activityStatusDesc, item.getActivityStatusDesc())
                .setVisible(R.id.tv_activityStatusDesc,false);
        TextView tv_activityStatusDesc=helper.getView(R.id.tv_activityStatusDesc);
        // Status 1, 0 and 2 each get their own text color. The background uses the same color with
        // a low alpha of 0x1A or 0x19, giving a tinted pill. Other statuses keep the colors the
        // view already had.
        if (item.getActivityStatus()==1) {
            tv_activityStatusDesc.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(mContext, 2), 0x1A34C759));
            tv_activityStatusDesc.setTextColor(0xFF34C759);
        }else if (item.getActivityStatus()==0){
            tv_activityStatusDesc.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(mContext, 2), 0x19EAB96A));
            tv_activityStatusDesc.setTextColor(0xFFEAB96A);
        }else if (item.getActivityStatus()==2){
            tv_activityStatusDesc.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(mContext, 2), 0x1AFF453A));
            tv_activityStatusDesc.setTextColor(0xFFFF453A);
        }

        helper.setText(R.id.tv_name,item.getMeetingNames());
        helper.setText(R.id.tv_price,item.getProjectedIncome()+"");
        // For example, an order time of T and a charger named C give "订单日期  T  负责人  C".
        helper.setText(R.id.tv_orderTime,"订单日期  "+item.getOrderTime()+"  负责人  "+item.getChargerName());
        helper.setText(R.id.tv_activityTime,"有效时间  "+item.getActivityTime());
        helper.setText(R.id.tv_activityType,"包厢");
        TextView tvActivityType=helper.getView(R.id.tv_activityType);
        // The type label always gets the same translucent background as status 1.
        tvActivityType.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2), 0x1A34C759));
    }
}
