/*
 * Shows activity rows with times, charger, meeting, head counts, company and status, numbering
 * them from 1. Each row has a confirm button and a details button, and their visibility depends on
 * item.isAuth(), on whether the charger is the current user (MyApp.userId), on the row position,
 * and on the activity's status and finished flag. Taps on confirm, details and the charger name go
 * to the adapter's item child click listener.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ActivitieList;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class ActivityListAdapter extends BaseQuickAdapter<ActivitieList, BaseViewHolder> {

    public ActivityListAdapter(List<ActivitieList> data) {
        super(R.layout.item_checkactivities, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivitieList item) {
        // The adapter position drives both the row number and the rule that applies only to the
        // first row.
        int p = helper.getAdapterPosition();

        // Times are written only when present; otherwise the time text is cleared.
        if (!TextUtils.isEmpty(item.getActivityStartTime())) {
            helper.setText(R.id.tv_startTime, item.getActivityStartTime());
        } else {
            helper.setText(R.id.tv_startTime, "");
        }
        if (!TextUtils.isEmpty(item.getActivityEndTime())) {
            helper.setText(R.id.tv_endTime, item.getActivityEndTime());
        } else {
            helper.setText(R.id.tv_endTime, "");
        }
        // The number shown is one higher than the position, so position 0 shows "1".
        helper.setText(R.id.tv_count, (p + 1) + "");
        helper.setText(R.id.tv_activityName, item.getActivityName());
        helper.setText(R.id.tv_charger, "负责人：" + item.getCharger());
        helper.setText(R.id.tv_meetName, item.getMeetingNames());
        helper.setText(R.id.tv_buildTime, item.getBuildTime());
        helper.setText(R.id.tv_atLeastNum, item.getAtLeastNum() + "");
        helper.setText(R.id.tv_estimatedNum, item.getEstimatedNum() + "");
        helper.setText(R.id.tv_remark, item.getRemark());
        helper.setText(R.id.tv_company, item.getCompanyName());

        helper.setText(R.id.tv_custName, item.getLinkName());
        helper.setText(R.id.tv_status, item.getActivityStatusDesc());
        TextView tv_confirm = helper.getView(R.id.tv_confirm);
        TextView tv_details = helper.getView(R.id.tv_details);
        // Builds a fresh rounded-rectangle background for confirm on each bind. It uses a 2dp
        // corner radius converted to pixels for this device.
        Drawable drawableBg = ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2), 0xFFEAB96A);
        tv_confirm.setBackground(drawableBg);
        helper.addOnClickListener(R.id.tv_confirm);
        helper.addOnClickListener(R.id.tv_details);
        helper.addOnClickListener(R.id.tv_charger);
        if (item.isAuth()) {
            // Confirm stays visible only while the status is below 1 and the activity is not
            // finished. For example, status 0 and unfinished shows it, and status 1 hides it.
            if (item.getActivityStatus() < 1 && !item.isFinished()) {
                tv_confirm.setVisibility(View.VISIBLE);
            } else {
                tv_confirm.setVisibility(View.GONE);
            }
            tv_details.setVisibility(View.VISIBLE);
        } else {
            // The charger always sees details, but confirm can show on the first row only.
            // Everyone else sees neither button.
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
