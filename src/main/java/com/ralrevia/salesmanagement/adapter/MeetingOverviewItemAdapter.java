/*
 * Renders one room's grid of day-and-period cells and handles taps on them. Each cell shows the
 * activity name, a count badge when the count is above one, and a background chosen by its status
 * and by whether its position is in setNum2. setNum2 is the selection map from cell position to
 * status. For types 1 and 3, a tap toggles the cell in setNum2 unless its status is 1, reports the
 * map through select2 and redraws that cell. For other types, a tap on a cell whose status is not
 * -1 is reported by position through clickListener.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingSummaryItem;
import com.ralrevia.salesmanagement.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingOverviewItemAdapter extends BaseQuickAdapter<MeetingSummaryItem, BaseViewHolder> {
    private SelectListener selectListener;
    private Set<Integer> setSum = new HashSet<Integer>();
    /**
     * The constructor can store the caller's own map here, so toggles made in this adapter also
     * change the caller's map.
     */
    private Map<Integer, Integer> setNum2 = new HashMap<>();
    /**
     * The row position of the enclosing list, used here only in the log line written when a cell
     * is selected.
     */
    private int layoutPosition;
    private int type;

    public MeetingOverviewItemAdapter(@Nullable List<MeetingSummaryItem> data, int layoutPosition, int type, Map<Integer, Integer> map) {
        super(R.layout.item_squreview, data);
        this.layoutPosition = layoutPosition;
        this.type = type;
        // A null map is replaced by an empty one so that containsKey and put can run.
        if (map == null) {
            this.setNum2 = new HashMap<>();
        } else {
            this.setNum2 = map;
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void select(Set<Integer> set);

        void select2(Map<Integer, Integer> set);

        void clickListener(int position);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeetingSummaryItem item) {
        // The position is captured at bind time and used as the key into setNum2 and as the value
        // reported on click.
        final int position = helper.getAdapterPosition();
        TextView tvText = helper.getView(R.id.tv_text);
        TextView tvCount = helper.getView(R.id.tv_count);
        // A count of 0 or 1 hides the badge.
        if (item.getNum() > 1) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(item.getNum() + "");
        } else {
            tvCount.setVisibility(View.GONE);
        }
        tvText.setText(item.getActivityName());
        // For selected cells, statuses 0 and 1 get their own colours, and any other status keeps
        // the pale tint just set.
        if (setNum2.containsKey(position)) {
            tvText.setBackgroundColor(0x2FEAB96A);
            if (item.getStatus() == 0) {
                tvText.setBackgroundColor(0xff14A238);
            } else if (item.getStatus() == 1) {
                tvText.setBackgroundColor(0xffDAA651);
            } else {
                item.getStatus();
            }
        } else {
            // For unselected cells, a white base is set first and then statuses 0, 1 and 4
            // override it.
            tvText.setBackgroundColor(0xffffffff);
            if (item.getStatus() == 0) {
                tvText.setBackgroundColor(0xff34C759);
            } else if (item.getStatus() == 1) {
                tvText.setBackgroundColor(0xffDAA651);
            } else if (item.getStatus() == 4) {
                tvText.setBackgroundColor(Color.parseColor("#1774FF"));
            }
        }
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 3 toggle a cell's selection; any other type reports the tap instead.
                if (type == 1 || type == 3) {
                    // Cells with status 1 cannot be toggled, so a tap on them does nothing in
                    // these types.
                    if (item.getStatus() != 1) {
                        if (setNum2.containsKey(position)) {
                            setNum2.remove(position);
                        } else {
                            setNum2.put(position, item.getStatus());
                            LogUtil.e("position", "itemPositon" + layoutPosition + "    position" + position);
                        }
                        if (selectListener != null) {
                            selectListener.select2(setNum2);
                        }
                        // Only this cell is redrawn because no other cell's state has changed.
                        notifyItemChanged(position);
                    }
                } else {
                    // Taps on cells with status -1 are not reported.
                    if (selectListener != null && item.getStatus() != -1) {
                        selectListener.clickListener(position);
                    }
                }
            }
        });
    }
}
