/*
 * Shows a list of strings in the meeting row layout, and the strings themselves are never
 * displayed. The first row keeps the status badge and extra view as the layout first had them.
 * Every later row is forced to the free badge with the extra view hidden.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;

import java.util.List;

public class MeetingScheduleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MeetingScheduleAdapter(@Nullable List<String> data) {
        super(R.layout.item_meetingschedule, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_status = helper.getView(R.id.tv_status);
        View visibleView = helper.getView(R.id.visibleView);
        // On a row view's first bind, its original background, text and visibility are saved in
        // the tag before anything changes them. This lets a view recycled from a later row be
        // restored when it is bound at position 0.
        if (tv_status.getTag() == null) {
            tv_status.setTag(new Object[]{tv_status.getBackground(), tv_status.getText(), visibleView.getVisibility()});
        }
        // Later rows overwrite all three saved properties, so only position 0 needs the restore
        // branch.
        if (helper.getAdapterPosition() != 0) {
            tv_status.setBackgroundResource(R.drawable.bg_meeting_free);
            tv_status.setText("空闲");
            helper.getView(R.id.visibleView).setVisibility(View.GONE);
        } else {
            Object[] layoutState = (Object[]) tv_status.getTag();
            tv_status.setBackground((Drawable) layoutState[0]);
            tv_status.setText((CharSequence) layoutState[1]);
            visibleView.setVisibility((Integer) layoutState[2]);
        }
    }

}
