/*
 * Shows a selectable list of meeting rooms. The selection state is held in selectMeets and
 * isSelectAll and is shared by all rows. A row tap updates that state, refreshes the list and
 * reports the whole selection to the SelectListener. Binding then highlights each row whose item
 * is in selectMeets. An item with id -1 works as a select-all toggle, and while select-all is on,
 * taps on ordinary rows change nothing.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingInfo;

import java.util.ArrayList;
import java.util.List;

public class MeetScreenAdapter extends BaseQuickAdapter<MeetingInfo, BaseViewHolder> {
    /**
     * Rows are matched through contains and remove, so MeetingInfo equality decides which rows
     * count as selected.
     */
    private List<MeetingInfo> selectMeets = new ArrayList<>();
    private boolean isSelectAll = false;
    private SelectListener listener;

    public MeetScreenAdapter(@Nullable List<MeetingInfo> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeetingInfo item) {
        final int position = helper.getAdapterPosition();
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        ImageView iv_check = helper.getView(R.id.iv_check);
        helper.setText(R.id.tv_desc, item.getMeetingName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning select-all on clears the list and leaves only the -1 item in it. Turning
                // it off removes that item again, so the selection ends up empty.
                if (item.getId() == -1 && !isSelectAll) {
                    isSelectAll = true;
                    selectMeets.clear();
                    if (selectMeets.contains(item)) {
                        selectMeets.remove(item);
                    } else {
                        selectMeets.add(item);
                    }
                } else if (item.getId() == -1 && isSelectAll) {
                    isSelectAll = false;
                    if (selectMeets.contains(item)) {
                        selectMeets.remove(item);
                    } else {
                        selectMeets.add(item);
                    }
                } else {
                    // While select-all is on, taps on ordinary rows fall through with no change,
                    // but the listener is still called.
                    if (!isSelectAll) {
                        if (selectMeets.contains(item)) {
                            selectMeets.remove(item);
                        } else {
                            selectMeets.add(item);
                        }
                    }
                }
                // The full refresh rebinds every row so the highlights match the new selection.
                notifyDataSetChanged();
                notifyItemChanged(position);
                if (listener != null) {
                    // The listener receives the field itself, so it sees any later changes made
                    // here.
                    listener.select(selectMeets);
                }
            }
        });
        // Selected rows get the tinted background and a visible check mark. Both branches set
        // these values so that a recycled row is reset.
        if (selectMeets.contains(item)) {
            rl_content.setBackgroundColor(0x5AEAB96A);
            iv_check.setVisibility(View.VISIBLE);
        } else {
            rl_content.setBackgroundColor(0xffffffff);
            iv_check.setVisibility(View.GONE);
        }
    }

    public interface SelectListener {
        void select(List<MeetingInfo> list);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }
}
