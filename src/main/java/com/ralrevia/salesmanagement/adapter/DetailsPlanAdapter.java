/*
 * Binds visit-plan rows: the visit item, day, planned time, person in charge, plan type, customer
 * and creation time. The status is shown twice, as the color of a dot image and as a colored badge
 * with the status description. Status 0 and 1 have their own styles, and every other status shares
 * a third. Two private helpers compare a given name or day with that of the item at a position.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class DetailsPlanAdapter extends BaseQuickAdapter<Plan, BaseViewHolder> {

    public DetailsPlanAdapter(List<Plan> data) {
        super(R.layout.item_detailsplan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Plan item) {
        helper.getAdapterPosition();
        ImageView ivImg = helper.getView(R.id.iv_point);
        Context context = helper.itemView.getContext();
        helper.setText(R.id.tv_content, item.getVisitItem());
        helper.setText(R.id.tv_yearMonth, item.getDayOfMonth());
        helper.setText(R.id.tv_time, "计划时间   " + item.getTimeOfDay());
        helper.setText(R.id.tv_name, item.getChargeName());
        TextView tvStatus = helper.getView(R.id.tv_status);
        helper.setText(R.id.tv_planType, item.getPlanTypeDesc());
        // Every branch sets the dot, the badge background and the text color, so a recycled row
        // never keeps the look of its old status.
        if (item.getStatus() == 0) {
            ivImg.setBackgroundResource(R.drawable.circle_red);
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0xFFFF453A));
            tvStatus.setTextColor(0xFFFFFFFF);
        } else if (item.getStatus() == 1) {
            ivImg.setBackgroundResource(R.drawable.circle_green);
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0xFFEFF0F2));
            tvStatus.setTextColor(0xFF808080);
        } else {
            ivImg.setBackgroundResource(R.drawable.circle_yellor);
            tvStatus.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context, 2), 0xFFFF9F0A));
            tvStatus.setTextColor(0xFFFFFFFF);
        }
        tvStatus.setText(item.getStatusDesc());
        helper.setText(R.id.tv_custName, item.getCustName());
        helper.setText(R.id.tv_createTime, item.getCreateTime());
    }

    /**
     * Returns false when name equals the name of the item at position, true otherwise;
     * TextUtils.equals counts two nulls as equal. The position must be inside getData(), or get
     * throws.
     */
    private boolean isShowName(int position, String name) {
        if (TextUtils.equals(name, getData().get(position).getName())) {
            return false;
        }
        return true;
    }

    /**
     * Same test as isShowName, against the item's day instead.
     */
    private boolean isShowDay(int position, String day) {
        if (TextUtils.equals(day, getData().get(position).getDay())) {
            return false;
        }
        return true;
    }
}
