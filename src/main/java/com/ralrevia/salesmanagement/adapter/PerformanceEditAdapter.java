/*
 * Shows a charge's target, finish sum and finish percent with a progress bar, and lets the user
 * toggle rows by tapping them. The selection is the set of adapter positions in setSum, passed to
 * the SelectListener on each tap. clean swaps in an empty set and redraws all rows.
 */
package com.ralrevia.salesmanagement.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PerformanceEditAdapter extends BaseQuickAdapter<PerformanceYearofMonth, BaseViewHolder> {

    public PerformanceEditAdapter(List<PerformanceYearofMonth> data) {
        super(R.layout.item_performance, data);
    }

    /**
     * Keys are positions, so the selection refers to rows by place, not by item.
     */
    private Set<Integer> setSum = new HashSet<>();
    private SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PerformanceYearofMonth item) {
        int position = helper.getAdapterPosition();
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        LinearLayout visibleView = helper.getView(R.id.visibleView);
        ProgressBar progressbar = helper.getView(R.id.progressbar);
        helper.setText(R.id.tv_finishPercent, item.getFinishPercent() + "");
        helper.setText(R.id.tv_name, item.getChargeName() + "");
        // Rounded half-up to two places, so 12.345 becomes 12.35.
        helper.setText(R.id.tv_targetSum, item.getTargetSum().setScale(2, BigDecimal.ROUND_HALF_UP) + "");
        helper.setText(R.id.tv_finishSum, item.getFinishSum().setScale(2, BigDecimal.ROUND_HALF_UP) + "");
        // The expandable part is hidden on every bind.
        visibleView.setVisibility(View.GONE);
        rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setSum.contains(position)) {
                    setSum.remove(position);
                } else {
                    setSum.add(position);
                }
                notifyItemChanged(position);
                if (listener != null) {
                    listener.select(setSum);
                }
            }
        });
        if (setSum.contains(position)) {
            rl_content.setBackgroundColor(0x5AEAB96A);
        } else {
            rl_content.setBackgroundColor(0xFFFFFFFF);
        }
        try {
            // "45.5%" parses to 45.5 and sets progress 4550. Text that won't parse leaves the bar
            // at its current value.
            progressbar.setProgress((int) (Double.parseDouble(item.getFinishPercent().replace("%","")) * 100));
        } catch (Exception e) {
        }
    }

    /**
     * Drops every selection, redraws all rows and tells the listener.
     */
    public void clean() {
        // A new set replaces the old one, so a set the listener already holds stops changing.
        setSum = new HashSet<>();
        notifyDataSetChanged();
        if (listener != null) listener.select(setSum);
    }

    public interface SelectListener {
        void select(Set<Integer> set);
    }
}
