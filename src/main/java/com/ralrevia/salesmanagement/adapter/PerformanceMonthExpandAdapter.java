/*
 * Feeds an ExpandableListView with PerformanceRecord rows. Each top-level record is a group, and
 * the records returned by its getRecords() are that group's children. The caller supplies data
 * through setPerformanceRecords; until then there are no groups. Group rows and child rows inflate
 * separate layouts and cache their four TextViews in a holder stored as the view tag, so recycled
 * views skip findViewById. The last group is drawn in bold, and every numeric value is shown as a
 * plain decimal without trailing zeros.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.PerformanceRecord;

import java.util.List;

public class PerformanceMonthExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Shared by every count, getter and view method. It stays null until setPerformanceRecords
     * runs, and the passed list is kept by reference.
     */
    private List<PerformanceRecord> performanceRecords;
    private Context context;


    public PerformanceMonthExpandAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the whole list, then calls notifyDataSetChanged so the attached list view asks
     * again for counts and rebuilds its rows.
     */
    public void setPerformanceRecords(List<PerformanceRecord> performanceRecords){
        this.performanceRecords = performanceRecords;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the adapter can be attached before any data arrives.
        if(performanceRecords == null) return 0;
        return performanceRecords.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry and a null child list both count as zero children instead of
        // throwing.
        if(performanceRecords.get(groupPosition) != null && performanceRecords.get(groupPosition).getRecords() != null){
            return performanceRecords.get(groupPosition).getRecords().size();
        }
        return 0;
    }

    @Override
    public PerformanceRecord getGroup(int groupPosition) {
        return performanceRecords.get(groupPosition);
    }

    @Override
    public PerformanceRecord getChild(int groupPosition, int childPosition) {
        return performanceRecords.get(groupPosition).getRecords().get(childPosition);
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
        GroupViewHolder holder;

        PerformanceRecord item = getGroup( groupPosition);

        // Inflates the month layout only when no recycled view is offered. Otherwise it reuses the
        // holder kept in the view's tag, which must be a GroupViewHolder.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performancemonth,parent,false);

            holder = new GroupViewHolder();

            holder.tv_month = convertView.findViewById(R.id.tv_month);
            holder.tv_goodsSum = convertView.findViewById(R.id.tv_goodsSum);
            holder.tv_recordSum = convertView.findViewById(R.id.tv_recordSum);
            holder.tv_totalSum = convertView.findViewById(R.id.tv_totalSum);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_month.setText(item.getTime());
        // stripTrailingZeros().toPlainString() turns 1200.50 into "1200.5" and 1200.00 into
        // "1200", with no exponent notation in either case.
        holder.tv_goodsSum.setText(item.getGoodsSum().stripTrailingZeros().toPlainString());
        holder.tv_totalSum.setText(item.getTotalSum().stripTrailingZeros().toPlainString());
        holder.tv_recordSum.setText(item.getRecordSum().stripTrailingZeros().toPlainString());

        // The final group is styled bold. The else branch resets to normal because a recycled view
        // may still carry the bold style from an earlier last row.
        if(groupPosition == getGroupCount() - 1){
            holder.tv_month.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tv_goodsSum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tv_totalSum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tv_recordSum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            holder.tv_month.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tv_goodsSum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tv_totalSum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tv_recordSum.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        PerformanceRecord item = getChild(groupPosition, childPosition);

        if(convertView == null){
            // Child rows use the day layout with the same four field ids, cached in a
            // ChildViewHolder tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_performanceday,parent,false);

            holder = new ChildViewHolder();
            holder.tv_month = convertView.findViewById(R.id.tv_month);
            holder.tv_goodsSum = convertView.findViewById(R.id.tv_goodsSum);
            holder.tv_recordSum = convertView.findViewById(R.id.tv_recordSum);
            holder.tv_totalSum = convertView.findViewById(R.id.tv_totalSum);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Time strings of two characters or fewer leave the label untouched. For a 10-character
        // time the start index is 5, keeping characters 5 to 9; for a 4-character time, max(0, -1)
        // is 0, so the whole string is kept.
        if(!TextUtils.isEmpty(item.getTime()) && item.getTime().length() > 2){
            // Shows at most the final five characters of the time string.
            holder.tv_month.setText(item.getTime().substring(Math.max(0, item.getTime().length() - 5)));
        }
        holder.tv_goodsSum.setText(item.getGoodsSum().stripTrailingZeros().toPlainString());
        holder.tv_totalSum.setText(item.getTotalSum().stripTrailingZeros().toPlainString());
        holder.tv_recordSum.setText(item.getRecordSum().stripTrailingZeros().toPlainString());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a group row's views so getGroupView looks them up once per inflated view.
     */
    class GroupViewHolder {
        TextView tv_month;
        TextView tv_goodsSum;
        TextView tv_recordSum;
        TextView tv_totalSum;
    }

    class ChildViewHolder {
        TextView tv_month;
        TextView tv_goodsSum;
        TextView tv_recordSum;
        TextView tv_totalSum;
    }
}
