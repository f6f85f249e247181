/*
 * Feeds an ExpandableListView with one group row per charge entry and one child row per monthly
 * target. Data arrives through setShowSavePerformances, which swaps the list and refreshes. Groups
 * are taken straight from that list and children from each group's performances list. Group rows
 * forward taps and long presses to an optional Listener, and both row kinds reuse convertView
 * through holders stored in the view tag.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.SavePerformanceTarget;
import com.ralrevia.salesmanagement.entity.ShowSavePerformance;

import java.util.List;

public class SavePerformanceExpandAdapter extends BaseExpandableListAdapter {
    public SavePerformanceExpandAdapter( Context context){
        this.context=context;
    }
    private Context context;
    private List<ShowSavePerformance> showSavePerformances;

    /**
     * Stores the given list reference and rebuilds all rows; passing null makes getGroupCount
     * return 0, so the list shows nothing.
     */
    public void setShowSavePerformances(List<ShowSavePerformance> savePerformances) {
        this.showSavePerformances=savePerformances;
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {
        return showSavePerformances==null?0:showSavePerformances.size();
    }
    //定义对外调用的接口以及方法
    public interface Listener {

        /**
         * Receives the group index and the total TextView of the row that was long-pressed.
         */
        void longClick(int groupPosition, View view);

        /**
         * Receives the group index and whether that group was expanded when its row was last
         * bound.
         */
        void click(int groupPosition, boolean isExpand);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //二级的条目数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a null performances list counts as zero children.
        return getGroup(groupPosition)==null||getGroup(groupPosition).getPerformances()==null?0:getGroup(groupPosition).getPerformances().size();
    }
    @Override
    public ShowSavePerformance getGroup(int groupPosition) {
        return showSavePerformances.get(groupPosition);
    }
    @Override
    public SavePerformanceTarget.PerformancesBean getChild(int groupPosition, int childPosition) {
        // Expects the group to have a non-null performances list.
        return getGroup(groupPosition).getPerformances().get(childPosition);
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

    class GroupViewHolder{
        TextView tv_name;
        TextView tv_targetSum;
        View line;
    }
    /**
     * 一级条目
     */
    @Override
    public View getGroupView( final int groupPosition,final boolean isExpanded, View itemView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        ShowSavePerformance savePerformance = getGroup(groupPosition);

        // A new view is inflated and its children are looked up once; a recycled view brings its
        // holder back from the tag.
        if (itemView==null){
            itemView= LayoutInflater.from(context)
                    .inflate(R.layout.item_performance_charge,parent,false);//将xml转化为View
            groupViewHolder=new GroupViewHolder();
            groupViewHolder.tv_name =(TextView)itemView.findViewById(R.id.tv_name);
            groupViewHolder.tv_targetSum=(TextView)itemView.findViewById(R.id.tv_num);
            groupViewHolder.line= itemView.findViewById(R.id.line);
            itemView.setTag(groupViewHolder);
        }else {
            groupViewHolder=(GroupViewHolder) itemView.getTag();
        }
        groupViewHolder.tv_name.setText(savePerformance.getChargeName());
        groupViewHolder.tv_targetSum.setText(savePerformance.getTargetSun()+"");
        // The divider is hidden only under the last group and is shown again when the view is
        // reused at any other position.
        if (groupPosition==getGroupCount()-1){
            groupViewHolder.line.setVisibility(View.GONE);
        }else {
            groupViewHolder.line.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind, so the groupPosition and isExpanded they capture
        // belong to this bind.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener!=null){
                    listener.longClick(groupPosition,groupViewHolder.tv_targetSum);
                }
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.click(groupPosition,isExpanded);
                }
            }
        });
        return itemView;
    }

    class ChildViewHolder{
        TextView tv_month;
        TextView tv_target;
        RelativeLayout rl_content;

    }
    /**
     * 二级条目
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View itemView, ViewGroup parent) {
        final SavePerformanceTarget.PerformancesBean performancesBean = getChild(groupPosition, childPosition);
        ChildViewHolder childViewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_performance_monthtarget, parent, false);

            childViewHolder=new ChildViewHolder();
            childViewHolder.rl_content=(RelativeLayout) itemView.findViewById(R.id.rl_content);
            childViewHolder.tv_month=(TextView) itemView.findViewById(R.id.tv_month);
            childViewHolder.tv_target=(TextView) itemView.findViewById(R.id.tv_target);
            itemView.setTag(childViewHolder);
        } else {
            childViewHolder=(ChildViewHolder) itemView.getTag();
        }
        childViewHolder.tv_target.setText(performancesBean.getTargetSum());

        childViewHolder.tv_month.setText(performancesBean.getStrMonth());
        // The first month row of each group gets one background and every later row another; both
        // branches set it because views are recycled.
        if(childPosition==0){
            childViewHolder.rl_content.setBackgroundColor(0x0FEAB96A);
        }else {
            childViewHolder.rl_content.setBackgroundColor(0xFFF6F6F6);
        }
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }



}
