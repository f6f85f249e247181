/*
 * Shows private-room activity rows with date, period, customer count, estimated fee and pay type.
 * Period and pay type are turned into text by AppUtils. The rules for the confirm and details
 * buttons match the main activity list. Confirm, details and the charger name send their taps to
 * the adapter's child click listener.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ActivitieList;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class BoxActivityListAdapter extends BaseQuickAdapter<ActivitieList, BaseViewHolder> {

    public BoxActivityListAdapter(List<ActivitieList> data) {
        super(R.layout.item_boxcheckactivities, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivitieList item) {
        int p = helper.getAdapterPosition();
        // The row number is the position plus one.
        helper.setText(R.id.tv_count, (p + 1) + "");
        helper.setText(R.id.tv_activityName, item.getActivityName());
        helper.setText(R.id.tv_charger, "负责人：" + item.getCharger());
        helper.setText(R.id.tv_meetName, item.getMeetingNames());
        helper.setText(R.id.tv_remark, item.getRemark());
        helper.setText(R.id.tv_date, item.getDayOfMonth());
        helper.setText(R.id.tv_status, item.getActivityStatusDesc());
        helper.setText(R.id.tv_period, AppUtils.getTypeStr(item.getPeriod()));
        helper.setText(R.id.tv_customerNum, item.getCustomerNum()+"");
        helper.setText(R.id.tv_estimatedFee, item.getEstimatedFee());
        helper.setText(R.id.tv_payType,AppUtils.getPayTypeStr(item.getPayType()));
        TextView tv_confirm = helper.getView(R.id.tv_confirm);
        TextView tv_details = helper.getView(R.id.tv_details);
        Drawable drawableBg = ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2), 0xFFEAB96A);
        tv_confirm.setBackground(drawableBg);
        helper.addOnClickListener(R.id.tv_confirm);
        helper.addOnClickListener(R.id.tv_details);
        helper.addOnClickListener(R.id.tv_charger);
        // For authorized users, confirm is hidden once the status reaches 1 or the activity is
        // finished. Otherwise it is shown.
        if (item.isAuth()) {
            // This is the same condition as the non-authorized branch, written the other way
            // round: status 1 or higher, or finished, hides the button.
            if (item.getActivityStatus() >= 1 || item.isFinished()) {
                tv_confirm.setVisibility(View.GONE);
            } else {
                tv_confirm.setVisibility(View.VISIBLE);
            }
            tv_details.setVisibility(View.VISIBLE);
        } else {
            // The charger sees details, and confirm can show on the first row only. Everyone
            // else sees neither button.
            if (item.getChargerId() == MyApp.userId) {
                if (p == 0) {
                    if (item.getActivityStatus() < 1 && !item.isFinished()) {
                        tv_confirm.setVisibility(View.VISIBLE);
                    } else {
                        tv_confirm.setVisibility(View.GONE);
                    }
                } else {
                    tv_confirm.setVisibility(View.GONE);
                }
                tv_details.setVisibility(View.VISIBLE);
            } else {
                tv_confirm.setVisibility(View.GONE);
                tv_details.setVisibility(View.GONE);
            }
        }
    }
}
