/*
 * Binds one card for each meeting booking of an activity, showing start and end text, a status
 * label and the booking details. It registers the edit and delete views for the library's child
 * click callback.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Activities.MeetingsBean;

import java.util.List;

public class MeetingInfoAdapter extends BaseQuickAdapter<MeetingsBean, BaseViewHolder> {
    public MeetingInfoAdapter(@Nullable List<MeetingsBean> data) {
        super(R.layout.item_activities_meetinginfo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeetingsBean item) {
        // Periods 1, 2 and 3 map to fixed slots on the booking's day. For example, period 2 on a
        // day value d shows d followed by 13:00 as the start and 18:00 as the end. Any other
        // period leaves the text from an earlier bind.
        if (item.getPeriod() == 1) {
            helper.setText(R.id.tv_startTime, item.getDayOfMonth() + "  08:00");
            helper.setText(R.id.tv_endTime, item.getDayOfMonth() + "  12:00");
        } else if (item.getPeriod() == 2) {
            helper.setText(R.id.tv_startTime, item.getDayOfMonth() + "  13:00");
            helper.setText(R.id.tv_endTime, item.getDayOfMonth() + "  18:00");
        } else if (item.getPeriod() == 3) {
            helper.setText(R.id.tv_startTime, item.getDayOfMonth() + "  19:00");
            helper.setText(R.id.tv_endTime, item.getDayOfMonth() + "  22:00");
        }
        // A non-empty explicit start or end time overrides the slot time just written, so the
        // order of these steps matters.
        if (!TextUtils.isEmpty(item.getMeetingStartTime()))
            helper.setText(R.id.tv_startTime, item.getMeetingStartTime());
        if (!TextUtils.isEmpty(item.getMeetingEndTime()))
            helper.setText(R.id.tv_endTime, item.getMeetingEndTime());
        // Statuses -1, 0 and 1 each pick a label; any other value leaves the previous text.
        if (item.getMeetingStatus() == -1) {
            helper.setText(R.id.tv_status, "空闲");
        } else if (item.getMeetingStatus() == 0) {
            helper.setText(R.id.tv_status, "预约");
        } else if (item.getMeetingStatus() == 1) {
            helper.setText(R.id.tv_status, "确认");
        }
        helper.setText(R.id.tv_meetName, item.getMeetingName());
        helper.setText(R.id.tv_buildTime, item.getBuildTime());
        // Concatenating an empty string turns the numeric counts into text for setText.
        helper.setText(R.id.tv_atLeastNum, item.getAtLeastNum() + "");
        helper.setText(R.id.tv_estimatedNum, item.getEstimatedNum() + "");
        helper.setText(R.id.tv_remark, item.getRemark());

        // Taps on tv_edit and tv_delete go to the adapter's item child click listener, which the
        // owner of the adapter sets.
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete);
    }
}
