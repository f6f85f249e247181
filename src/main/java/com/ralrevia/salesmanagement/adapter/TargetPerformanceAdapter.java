/*
 * Renders per-person target rows comparing this year's target sum with last year's, and lets the
 * user toggle rows in and out of a multi-selection. Selection lives in setSum as a set of adapter
 * positions; a tap flips membership, rebinds that row so its background reflects the change, then
 * reports the whole set to the SelectListener. clean() empties the selection and redraws every
 * row. The listener receives the adapter's own set object, so later taps change the set it was
 * given.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TargetPerformanceAdapter extends BaseQuickAdapter<PerformanceYearofMonth, BaseViewHolder> {

    /**
     * Holds adapter positions of selected rows, not item identities; binding reads it to choose
     * each row's background.
     */
    private Set<Integer> setSum = new HashSet<>();
    private SelectListener listener;



    public TargetPerformanceAdapter(List<PerformanceYearofMonth> data) {
        super(R.layout.item_targetperformance, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final PerformanceYearofMonth item) {
        final int position = helper.getAdapterPosition();
        LinearLayout ll = helper.getView(R.id.ll);
        helper.setText(R.id.name,item.getChargeName());
        helper.setText(R.id.lastYear,""+item.getLastTargetSum());
        TextView currentYear = helper.getView(R.id.currentYear);
        // compareTo result picks the text colour: 0 when the sums are equal, 1 when this year is
        // higher, anything else (lower) falls to the last branch.
        int scale = item.getTargetSum().compareTo(item.getLastTargetSum());
        if(scale==0){
            currentYear.setTextColor(0xFF212121);
        }else if(scale==1){
            currentYear.setTextColor(0xFFFF453A);
        }else{
            currentYear.setTextColor(0xFF00C907);
        }
        helper.setText(R.id.currentYear,""+item.getTargetSum());

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: tapping a selected row deselects it, tapping an unselected one selects
                // it.
                if (setSum.contains(position)) {
                    setSum.remove(position);
                } else {
                    setSum.add(position);
                }
                // Rebinding the row reruns convert, which repaints its background from setSum
                // below.
                notifyItemChanged(position);
                if (listener != null) {
                    listener.select(setSum);
                }
            }
        });

        // Set on every bind because rows are recycled; without the else a reused row would keep a
        // previous row's highlight.
        if(setSum.contains(position)){
            ll.setBackgroundColor(0x5AEAB96A);
        }else{
            ll.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * Callback fired after every toggle and after clean(), always with the current selection set.
     */
    public interface SelectListener {
        void select(Set<Integer> selectSet);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void clean() {
        // The set is replaced rather than cleared, and the listener is handed the new empty one.
        setSum = new HashSet<>();
        notifyDataSetChanged();
        if (listener != null) listener.select(setSum);
    }
}
