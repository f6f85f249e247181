/*
 * Binds Plan items to plan rows, filling day, time, owner, type, status, visit item and customer
 * name. Where a preferred field is empty, a fallback field is used instead. The status text
 * selects a rounded badge colour. The day label is shown only on the first row and where the day
 * of month differs from the previous entry in getData().
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class PlanHomeAdapter extends BaseQuickAdapter<Plan, BaseViewHolder> {

    private int type;

    public PlanHomeAdapter(List<Plan> data) {
        super(R.layout.item_homeplan,data);
    }

    public PlanHomeAdapter(List<Plan> data,int type) {
        super(R.layout.item_homeplan,data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Plan item) {

        final int position = helper.getAdapterPosition();

        Context context = helper.itemView.getContext();
        TextView tv_status = (TextView) helper.getView(R.id.tv_status);

        // The day label prefers getDay and falls back to getDayOfMonth, but the grouping check
        // further down always compares getDayOfMonth values.
        if(!TextUtils.isEmpty(item.getDay())) {
            helper.setText(R.id.tv_day, item.getDay());
        }else {
            helper.setText(R.id.tv_day, item.getDayOfMonth());
        }


        // The time label prefers getTimeOfDay and falls back to getTime when that is null or
        // empty.
        if (!TextUtils.isEmpty(item.getTimeOfDay())) {
            helper.setText(R.id.tv_time, item.getTimeOfDay());
        } else {
            helper.setText(R.id.tv_time, item.getTime());
        }


        helper.setText(R.id.tv_name,item.getChargeName());
        helper.setText(R.id.tv_planType,item.getPlanTypeDesc());
        helper.setText(R.id.tv_status,item.getStatusDesc());
        helper.setText(R.id.tv_visitItem,item.getVisitItem());

        // The customer line shows the company name when one exists, otherwise the customer name.
        if(TextUtils.isEmpty(item.getCompanyName())){
            helper.setText(R.id.tv_custName,item.getCustName());
        }else {
            helper.setText(R.id.tv_custName,item.getCompanyName());
        }

        TextView tv_day = (TextView) helper.getView(R.id.tv_day);

        //判断计划状态
        if(TextUtils.equals("未完成",item.getStatusDesc())){
            // Matching uses the exact status text. Two fixed descriptions each get their own solid
            // badge colour, and any other text, including null, falls through to the third colour.
            // Every badge has a 2dp corner radius.
            tv_status.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F), 0xFFFF453A));
        }else if(TextUtils.equals("已完成",item.getStatusDesc())){
            tv_status.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F), 0xFFCCCCCC));
        }else {
            tv_status.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F), 0xFFFF9F0A));
        }

        // The first row always shows its day. Later rows hide the label with GONE when the
        // previous item has the same day of month, which also removes the space it took.
        if(position == 0){
            tv_day.setVisibility(View.VISIBLE);
        }else {
            if(isShowDay(position - 1,item.getDayOfMonth())){
                tv_day.setVisibility(View.VISIBLE);
            }else {
                tv_day.setVisibility(View.GONE);
            }
        }
    }

    //判断日期是否重复
    private boolean isShowDay(int position,String day){
        List<Plan> list = getData();
        // Uses TextUtils.equals, so two null days count as equal and the label stays hidden.
        return !TextUtils.equals(day,list.get(position).getDayOfMonth());
    }
}
