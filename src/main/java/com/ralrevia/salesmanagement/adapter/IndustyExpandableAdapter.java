/*
 * Shows industries as an expandable list: groups come from industryBeans and each group's children
 * from item at the same index. Checked state lives on the IndustryBean objects, so toggling a
 * checkbox writes the flag back to the bean and redraws the whole list. Checking also appends a
 * CommonData to checks, which getCheckedDatas returns; test() instead rebuilds the result from the
 * beans' flags. Group and child boxes are independent: checking a group does not check its
 * children.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bumptech.glide.Glide;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.IndustryBean;

import java.util.ArrayList;
import java.util.List;

public class IndustyExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Scratch value overwritten for every entry appended to a list.
     */
    private CommonData checkedData;
    /**
     * Grows on each check and is never trimmed on uncheck or by clearAllChecked, so an item
     * checked twice appears twice.
     */
    private List<CommonData> checks = new ArrayList<CommonData>();
    private Context context;
    private List<IndustryBean> industryBeans;
    /**
     * Children per group index; a null entry means the group has none, and getChildrenCount then
     * returns 0.
     */
    private List<List<IndustryBean>> item;

    /**
     * item must have an entry, possibly null, for every group index, since getChildrenCount reads
     * item.get(groupPosition).
     */
    public IndustyExpandableAdapter(List<IndustryBean> str, List<List<IndustryBean>> item, Context context) {
        this.industryBeans = str;
        this.context = context;
        this.item = item;
    }

    @Override
    public int getGroupCount() {
        return industryBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return item.get(groupPosition) == null ? 0 : item.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return industryBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return item.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so ids carry no identity across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // A new row is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.textView = convertView.findViewById(R.id.name);
            groupViewHolder.imageView = convertView.findViewById(R.id.lab);
            groupViewHolder.checkBoxl = convertView.findViewById(R.id.checkbox);
            convertView.setTag(groupViewHolder);
        } else groupViewHolder = (GroupViewHolder) convertView.getTag();

        if (isExpanded) {
            Glide.with(context).load(R.mipmap.icon_com_down).into(groupViewHolder.imageView);
        } else {
            Glide.with(context).load(R.mipmap.icon_com_up).into(groupViewHolder.imageView);
        }
        // Arrow visibility follows the bean's own children field, not the item list; INVISIBLE
        // keeps its space.
        if (industryBeans.get(groupPosition).getChildren() == null) {
            groupViewHolder.imageView.setVisibility(View.INVISIBLE);
        } else groupViewHolder.imageView.setVisibility(View.VISIBLE);
        // The old listener is removed before restoring the checked state, so setChecked on a
        // recycled view does not fire the previous row's handler.
        groupViewHolder.checkBoxl.setOnCheckedChangeListener(null);
        groupViewHolder.checkBoxl.setChecked(industryBeans.get(groupPosition).isChecked());
        groupViewHolder.textView.setText(industryBeans.get(groupPosition).getName());
        groupViewHolder.checkBoxl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking only clears the bean's flag; nothing is removed from checks.
                if (isChecked) {
                    checkedData = new CommonData();
                    checkedData.setId(industryBeans.get(groupPosition).getId());
                    checkedData.setName(industryBeans.get(groupPosition).getName());
                    checks.add(checkedData);
                }
                industryBeans.get(groupPosition).setChecked(isChecked);
                // Redraws every row so all boxes reflect the bean flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Resets flags on every group and child but does not notify or clear checks, so the caller
     * refreshes the list itself.
     */
    public void clearAllChecked(){
        for (int i=0;i<industryBeans.size();i++){
            industryBeans.get(i).setChecked(false);
        }
        for (int i=0;i<item.size();i++){
            if (item.get(i)!=null){
                for (int j=0;j<item.get(i).size();j++){
                    item.get(i).get(j).setChecked(false);
                }
            }
        }

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses GroupViewHolder; imageView stays null because the child layout has no arrow.
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry_child, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.textView = convertView.findViewById(R.id.name);
            groupViewHolder.checkBoxl = convertView.findViewById(R.id.checkbox);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.textView.setText(item.get(groupPosition).get(childPosition).getName());
        groupViewHolder.checkBoxl.setOnCheckedChangeListener(null);
        groupViewHolder.checkBoxl.setChecked(item.get(groupPosition).get(childPosition).isChecked());
        groupViewHolder.checkBoxl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedData = new CommonData();
                    checkedData.setId(item.get(groupPosition).get(childPosition).getId());
                    checkedData.setName(item.get(groupPosition).get(childPosition).getName());
                    checks.add(checkedData);
                }
                item.get(groupPosition).get(childPosition).setChecked(isChecked);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<CommonData> getCheckedDatas() {
        return checks;
    }

    /**
     * Example: group A and its child A1 both checked yields [A1, A], because all children are
     * gathered before any group; the local list shadows the checks field.
     */
    public List<CommonData> test(){
        List<CommonData> checks = new ArrayList<CommonData>();
        for (int i=0;i<item.size();i++){
            for (int j=0;item.get(i)!=null&&j<item.get(i).size();j++){
                if (item.get(i).get(j).isChecked()){
                    checkedData = new CommonData();
                    checkedData.setId(item.get(i).get(j).getId());
                    checkedData.setName(item.get(i).get(j).getName());
                    checks.add(checkedData);
                }
            }
        }
        for (int i=0;i<industryBeans.size();i++){
            if (industryBeans.get(i).isChecked()){
                checkedData = new CommonData();
                checkedData.setId(industryBeans.get(i).getId());
                checkedData.setName(industryBeans.get(i).getName());
                checks.add(checkedData);
            }
        }

        return checks;
    }

    /**
     * Caches a row's views in its tag; child rows fill only textView and checkBoxl.
     */
    public static class GroupViewHolder {
        TextView textView;
        ImageView imageView;
        AppCompatCheckBox checkBoxl;
    }
}
