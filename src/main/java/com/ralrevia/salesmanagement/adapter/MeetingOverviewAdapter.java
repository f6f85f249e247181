/*
 * Lists meeting rooms, and each row holds a nested seven-column grid of 21 cells built from that
 * room's summary items. initData places each item by its period and by its day offset from
 * startDate. Each bind creates a MeetingOverviewItemAdapter and gives it the room's entry from the
 * shared selection map. Events from that inner grid are passed to this adapter's SelectListener,
 * tagged with the room's meeting id. startDate must be set before binding because cell positions
 * depend on it, and setMap replaces the selection map and redraws every row.
 */
package com.ralrevia.salesmanagement.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingSummary;
import com.ralrevia.salesmanagement.entity.MeetingSummaryItem;
import com.ralrevia.salesmanagement.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingOverviewAdapter extends BaseQuickAdapter<MeetingSummary, BaseViewHolder> {
    private SelectListener selectListener;
    private String startDate;
    private int type;
    /**
     * Keyed by meeting id, with each value mapping a cell position to the status recorded when
     * that cell was picked; it must be non-null when rows bind.
     */
    private Map<Integer, Map<Integer, Integer>> map2;
    private Map<Integer, Set<Integer>> map;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public MeetingOverviewAdapter(@Nullable List<MeetingSummary> data, int type, Map<Integer, Map<Integer, Integer>> map) {
        super(R.layout.item_overview, data);
        this.type = type;
        this.map2 = map;
    }


    @Override
    protected void convert(BaseViewHolder helper, final MeetingSummary item) {
        int adapterPosition = helper.getAdapterPosition();
        helper.setText(R.id.tv_name, item.getMeetingName());
        RecyclerView recycleView = helper.getView(R.id.recycleView);
        // A fresh layout manager and inner adapter are built on every bind, so the grid always
        // reflects the room's current entry in map2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(helper.getConvertView().getContext(), 7);
        recycleView.setLayoutManager(gridLayoutManager);
        MeetingOverviewItemAdapter adapter = new MeetingOverviewItemAdapter(initData(item.getSummery()), adapterPosition, type, map2.get(item.getMeetingId()));
        recycleView.setAdapter(adapter);


        // The anonymous listener captures this row's item, so each forwarded event carries the
        // correct meeting id.
        adapter.setSelectListener(new MeetingOverviewItemAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> set) {
                if (selectListener != null) {
                    selectListener.select(item.getMeetingId(), set);
                }
            }

            @Override
            public void select2(Map<Integer, Integer> map) {
                if (selectListener != null) {
                    selectListener.select2(item.getMeetingId(), map);
                }
            }

            @Override
            public void clickListener(int position) {
                if (selectListener != null) {
                    selectListener.click(item.getMeetingId(), position);
                }
            }
        });
    }

    public void setMap(Map<Integer, Map<Integer, Integer>> map) {
        this.map2 = map;
        notifyDataSetChanged();
    }

    /**
     * Builds a fixed grid of 21 empty items, three rows of seven, then places the real items on
     * their computed cells.
     */
    private List<MeetingSummaryItem> initData(List<MeetingSummaryItem> summery) {
        List<MeetingSummaryItem> list = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            list.add(new MeetingSummaryItem());
        }
        // A null summary leaves every cell empty.
        if (summery == null) {
            return list;
        }
        for (int i = 0; i < summery.size(); i++) {
            MeetingSummaryItem item = summery.get(i);
            // 7 columns per row, one row per period
            int position = 7 * item.getPeriod() - 7 + DateUtils.betweenDays(startDate, item.getDayOfMonth());
            // A position outside 0 to 20 makes set throw; the catch drops only that item and keeps
            // the rest.
            try {
                list.set(position, item);
            } catch (Exception e) {

            }
        }
        return list;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Every callback carries the meeting id of the row whose inner grid raised the event.
     */
    public interface SelectListener {
        void select(int meetingId, Set<Integer> set);

        void select2(int meetingId, Map<Integer, Integer> map);

        void click(int meetingId, int position);
    }
}
