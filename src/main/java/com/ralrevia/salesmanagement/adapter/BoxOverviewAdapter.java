/*
 * Shows one row per meeting, each holding a seven-column grid of day cells built by a nested
 * BoxOverviewItemAdapter. initData turns the meeting's summary items into a fixed-size cell list,
 * placing each item by its day offset from startDate and, when all periods are shown, by its
 * period row. Per-meeting selections come from map2, keyed by meeting id, and are handed to each
 * nested adapter; selection and click events from the nested adapters are forwarded with the
 * meeting id to this adapter's own SelectListener. setStartDate must be called before rows are
 * bound, since the cell positions are computed from it.
 */
package com.ralrevia.salesmanagement.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingSummary;
import com.ralrevia.salesmanagement.entity.MeetingSummaryItem;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxOverviewAdapter extends BaseQuickAdapter<MeetingSummary,BaseViewHolder> {

    /**
     * Never assigned in the shown code.
     */
    private Map<Integer, Set<Integer>> map;
    private int period;
    private int type;
    private String startDate;
    /**
     * Meeting id to that meeting's selected cells (cell index to status), shared with the nested
     * adapters.
     */
    private Map<Integer, Map<Integer, Integer>> map2;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Outer callbacks; each nested callback is forwarded with the row's meeting id prepended.
     */
    public  interface SelectListener{
        void select(int meetingId, Set<Integer> shelves);
        void select2(int meetingId, Map<Integer, Integer> shelves);
        void click(int meetingId, int position);
    }

    public  BoxOverviewAdapter(List<MeetingSummary> data, int type, Map<Integer, Map<Integer, Integer>> map2,
                               int period) {
        super(R.layout.item_overview,data);
        this.type=type;
        this.map2 = map2;
        this.period = period;
    }

    @Override
    protected void convert( final BaseViewHolder helper,final MeetingSummary item) {
         // Passed to the nested adapter as its layoutPosition, which it only writes to its log.
         int position=helper.getAdapterPosition();
        helper.setText(R.id.tv_name,item.getMeetingName());
        RecyclerView recyclerView=helper.getView(R.id.recycleView);
        // Seven columns give one row per period covering seven days.
        recyclerView.setLayoutManager(new GridLayoutManager(helper.getConvertView().getContext(),7));
       // A new nested adapter is created on every bind, so a refresh here rebuilds every grid from
       // the current map2 and period.
       final BoxOverviewItemAdapter adapter=new BoxOverviewItemAdapter(initData(item.getSummery(),period),
               position,type,map2.get(item.getMeetingId()), period);
        recyclerView.setAdapter(adapter);
        adapter.setSelectListener(new BoxOverviewItemAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> shelves) {
                if(selectListener!=null)selectListener.select(item.getMeetingId(),shelves);
            }

            @Override
            public void select2(Map<Integer, Integer> map) {
                if(selectListener!=null)selectListener.select2(item.getMeetingId(),map);
            }

            @Override
            public void clickListener(int position) {
                if(selectListener!=null)selectListener.click(item.getMeetingId(),position);
            }


        });
    }

    /**
     * Replaces the selection map, logs its keys, and rebinds every row so the nested grids pick up
     * the new selections.
     */
    public void setMap(Map<Integer, Map<Integer, Integer>> map2) {
        this.map2=map2;
        Iterator iterator=map2.keySet().iterator();
        while (iterator.hasNext()){
            LogUtil.e("map2","key:"+iterator.next());

        }
        notifyDataSetChanged();
    }

    /**
     * Changing the period changes both the grid size and which items are kept, so all rows are
     * rebuilt.
     */
    public void setPeriod(int period) {
        this.period = period;
        notifyDataSetChanged();
    }

    /**
     * Period 0 shows all three meal periods as 21 cells (three rows of seven); any other period
     * gives 7 cells, and unused cells stay as empty MeetingSummaryItem objects.
     */
    private List<MeetingSummaryItem> initData(List<MeetingSummaryItem> summery, int period) {
        List<MeetingSummaryItem> list=new ArrayList<>();
        int k;
        if (period == 0) {
            k = 21;
        } else {
            k = 7;
        }
            for (int i = 0; i <k; i++) {
            list.add(new MeetingSummaryItem());
        }
        // With no summary the grid is all empty cells.
        if(summery==null)return list;
        for (int i = 0; i < summery.size(); i++) {
            MeetingSummaryItem bean = summery.get(i);
            // Days from startDate to the item's day, used as the column index; it has to fall
            // inside the week for list.set to work.
            int interval = DateUtils.betweenDays(startDate, bean.getDayOfMonth());

            if (period == 0) {
                // Row chosen by period: e.g. an item two days after startDate with period 3 lands
                // at 2 + 21 - 7 = 16, the third cell of the third row.
                list.set(interval + bean.getPeriod() * 7 - 7, bean);
            } else if (period == 1) {
                // For a single-period view, items from other periods are skipped and the rest go
                // straight to their day column.
                if (bean.getPeriod() == 1) {
                    list.set(interval, bean);
                }
            } else if (period == 2) {
                if (bean.getPeriod() == 2) {
                    list.set(interval, bean);
                }
            } else if (period == 3) {
                if (bean.getPeriod() == 3) {
                    list.set(interval, bean);
                }
            }
        }
        return list;
    }

    private  SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
