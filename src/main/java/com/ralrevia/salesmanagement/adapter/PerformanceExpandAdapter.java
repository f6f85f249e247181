/*
 * Feeds an expandable list whose groups are PerformanceYearofMonth entries set through
 * setPerformanceYearofMonths. Each group row shows the charge name, finish percent, rounded finish
 * and target sums, and a progress bar. Tapping a row opens PerformanceDetailsActivity with that
 * entry. getChildrenCount returns 0 for every group, so the list builds no child rows from the
 * monthly PerformanceRecord lists that getChildView would show. Row views are reused through
 * holders stored in each view's tag.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PerformanceDetailsActivity;
import com.ralrevia.salesmanagement.entity.PerformanceRecord;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;

import java.math.BigDecimal;
import java.util.List;

public class PerformanceExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Null until setPerformanceYearofMonths runs. getGroupCount reports 0 until then, so no row is
     * asked of getGroup before data arrives.
     */
    private List<PerformanceYearofMonth> performanceYearofMonths;
    /**
     * Starts at -1. setExpandPosition stores a new value and refreshes the list.
     */
    private int expandPosition = -1;


    public PerformanceExpandAdapter(Context context) {
        this.context = context;
    }

    public void setPerformanceYearofMonths(List<PerformanceYearofMonth> performanceYearofMonths) {
        this.performanceYearofMonths = performanceYearofMonths;
        // Stores the given reference rather than a copy and redraws all groups.
        notifyDataSetChanged();
    }

    public void setExpandPosition(int expandPosition) {
        this.expandPosition = expandPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return performanceYearofMonths == null ? 0 : performanceYearofMonths.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Returns 0 whatever monthly records the group holds.
        return 0;
    }

    @Override
    public PerformanceYearofMonth getGroup(int groupPosition) {
        return performanceYearofMonths.get(groupPosition);
    }

    @Override
    public PerformanceRecord getChild(int groupPosition, int childPosition) {
        // Indexes the group's monthly records directly by child position.
        return getGroup(groupPosition).getMonthlyPerformances().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PerformanceYearofMonth performanceYearofMonth = getGroup(groupPosition);
        GroupViewHolder viewHolderSimple = null;
        // Inflates and caches the views only for a new row; a recycled row brings its holder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performance, parent, false);
            viewHolderSimple = new GroupViewHolder();
            viewHolderSimple.progressbar = convertView.findViewById(R.id.progressbar);
            viewHolderSimple.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolderSimple.tv_finishPercent = convertView.findViewById(R.id.tv_finishPercent);
            viewHolderSimple.tv_finishSum = convertView.findViewById(R.id.tv_finishSum);
            viewHolderSimple.tv_targetSum = convertView.findViewById(R.id.tv_targetSum);
            viewHolderSimple.visibleView = convertView.findViewById(R.id.visibleView);
            convertView.setTag(viewHolderSimple);
        } else {
            viewHolderSimple = (GroupViewHolder) convertView.getTag();
        }
        viewHolderSimple.tv_name.setText(performanceYearofMonth.getChargeName());
        viewHolderSimple.tv_finishPercent.setText(performanceYearofMonth.getFinishPercent() + "");
        // Rounded half-up to two places, then trailing zeros are dropped. 1234.500 becomes
        // "1234.5", and 1200.00 becomes "1200" because toPlainString avoids the 1.2E+3 form that
        // stripTrailingZeros gives.
        viewHolderSimple.tv_finishSum.setText(
                performanceYearofMonth.getFinishSum().setScale(2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros().toPlainString()
        );
        viewHolderSimple.tv_targetSum.setText(
                performanceYearofMonth.getTargetSum().setScale(2, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros().toPlainString()
        );
        // A new listener is set on each bind and captures this group's entry, so a recycled view
        // opens the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entry is passed as a Serializable under the key "bean".
                bundle.putSerializable("bean", performanceYearofMonth);
                context.startActivity(
                        new Intent(context, PerformanceDetailsActivity.class)
                                .putExtras(bundle)
                );
            }
        });
        try{
            // Percent text like "45.5%" becomes 4550. A value that fails to parse skips
            // setProgress, so the bar keeps its last value.
            int progress= (int) (Double.parseDouble(performanceYearofMonth.getFinishPercent().replace("%","")) * 100);
            viewHolderSimple.progressbar.setProgress(progress);
        }catch (Exception e){
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PerformanceRecord performanceRecord = getChild(groupPosition, childPosition);
        ChildViewHolder viewHolderChild = null;
        // Child rows reuse views the same way as groups, with a ChildViewHolder cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performancemonth, parent, false);
            viewHolderChild = new ChildViewHolder();
            viewHolderChild.ll_contentView = convertView.findViewById(R.id.ll_contentView);
            viewHolderChild.tv_month = convertView.findViewById(R.id.tv_month);
            viewHolderChild.tv_goodsSum = convertView.findViewById(R.id.tv_goodsSum);
            viewHolderChild.tv_recordSum = convertView.findViewById(R.id.tv_recordSum);
            viewHolderChild.tv_totalSum = convertView.findViewById(R.id.tv_totalSum);
            viewHolderChild.bottomLine = convertView.findViewById(R.id.bottomLine);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ChildViewHolder) convertView.getTag();
        }
        viewHolderChild.tv_month.setText(performanceRecord.getMonth());
        // Unlike the group sums, these are not rounded, only stripped of trailing zeros.
        viewHolderChild.tv_goodsSum.setText(
                performanceRecord.getTotalSum()
                        .stripTrailingZeros().toPlainString()
        );
        viewHolderChild.tv_recordSum.setText(
                performanceRecord.getTargetSum()
                        .stripTrailingZeros().toPlainString()
        );
        viewHolderChild.tv_totalSum.setText(
                performanceRecord.getFinishPercent()
        );
        // Only the last child of a group shows the bottom line. Both branches run because views
        // are reused.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            viewHolderChild.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolderChild.bottomLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows never take selection.
        return false;
    }

    /**
     * Caches the group row's views, so findViewById runs once per inflated view.
     */
    class GroupViewHolder {
        ProgressBar progressbar;
        TextView tv_name;
        TextView tv_finishPercent;
        TextView tv_finishSum;
        TextView tv_targetSum;
        LinearLayout visibleView;
    }


    /**
     * Caches the child row's views from item_performancemonth in the same way.
     */
    class ChildViewHolder {
        LinearLayout ll_contentView;
        TextView tv_month;
        TextView tv_goodsSum;
        TextView tv_recordSum;
        TextView tv_totalSum;
        View bottomLine;
    }

}
