/*
 * Binds one card for each venue booking. The card shows the name, the span between the activity
 * start and end dates as trimmed by DateUtils.subDateStr, the company and a status label. The
 * label's colour and rounded background depend on isStatus().
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.List;

public class MeetingplaceListAdapter extends BaseQuickAdapter<MeetingInfo, BaseViewHolder> {
    public MeetingplaceListAdapter(@Nullable List<MeetingInfo> data) {
        super(R.layout.item_meetingplace, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingInfo item) {
        Context context = helper.itemView.getContext();
        TextView tv_status = helper.getView(R.id.tv_status);

        helper.setText(R.id.tv_name, item.getMeetingName());
        helper.setText(R.id.tv_time, DateUtils.subDateStr(item.getActivityStartTime()) + "至" + DateUtils.subDateStr(item.getActivityEndTime()));
        helper.setText(R.id.tv_companyName, item.getCompanyName());
        // The label text comes from getStatusDesc, and only its colours follow the boolean status.
        helper.setText(R.id.tv_status, item.getStatusDesc());
        if (item.isStatus()) {
            // When true, the label gets amber text on a faint amber rounded rectangle with a 2dp
            // radius converted to pixels for this device. When false, the same shape is drawn in
            // red.
            tv_status.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F),0x19EAB96A));
            tv_status.setTextColor(0xffEAB96A);
        } else {
            tv_status.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(context,2.0F),0x1AFF453A));
            tv_status.setTextColor(0xffFF453A);
        }
    }


}
