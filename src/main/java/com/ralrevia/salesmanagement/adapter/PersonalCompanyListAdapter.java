/*
 * Binds PlanSelectInfo items to staff-layout rows showing a company name and a level badge. The
 * badge's text, tinted rounded background and text colour are all chosen from the item's level.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class PersonalCompanyListAdapter extends BaseQuickAdapter<PlanSelectInfo, BaseViewHolder> {

    public PersonalCompanyListAdapter(List<PlanSelectInfo> data) {
        super(R.layout.item_staff,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanSelectInfo item) {
        helper.setText(R.id.tv_name,item.getCompanyName());

        Context context = helper.itemView.getContext();
        TextView tv_label = (TextView)helper.getView(R.id.tv_label);
        //(1)重点客户，（2）普通客户，（3）潜在客户
        if(item.getLevel() == 1){
            helper.setText(R.id.tv_label,"重点客户");
            // Each badge background is a rounded rectangle with a 2dp radius converted to pixels.
            // It is filled with the same RGB as the text colour at alpha 0x1A, so it reads as a
            // light tint.
            tv_label.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F), 0x1AFF453A));
            tv_label.setTextColor(0xFFFF453A);
        }else if(item.getLevel() == 2){
            helper.setText(R.id.tv_label,"普通客户");
            tv_label.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F), 0x1A1774FF));
            tv_label.setTextColor(0xFF1774FF);
        }else if(item.getLevel() == 3){
            helper.setText(R.id.tv_label,"潜在客户");
            tv_label.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F), 0x1A56CADA));
            tv_label.setTextColor(0xFF56CADA);
        }else {
            // Any level outside 1 to 3 clears both the text and the background, so a recycled row
            // shows no stale badge. The text colour is left as it was.
            helper.setText(R.id.tv_label, "");
            tv_label.setBackground(null);
        }
    }
}
