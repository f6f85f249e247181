/*
 * Shows approval meeting rows that are grouped by meeting name, with a three-state group
 * selection. Rows with the same name form a group, and the group's first row shows a title bar.
 * That bar's icon follows selectStatus: 0 means none, 1 means part and 2 means all. setCheckStatus
 * handles title taps, setItemStatus handles taps on one row, and checkAll handles the whole list.
 * Each one updates the item flags and then calls notifyDataSetChanged, so convert redraws the
 * icons. While binding, convert posts a SelectStatusEvent on the default EventBus: false for a
 * partly selected group, and true once every item is selected.
 */
package com.ralrevia.salesmanagement.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingsDTO;
import com.ralrevia.salesmanagement.event.SelectStatusEvent;
import com.ralrevia.salesmanagement.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityApprovalDetailsAdapter extends BaseQuickAdapter<MeetingsDTO, BaseViewHolder> {
    /**
     * The checkbox listener adds items here when checked and removes them when unchecked.
     * getSelectDataList reads the items' isSelect flags instead of this list.
     */
    private List<MeetingsDTO> selectItems=new ArrayList<>();
    public ActivityApprovalDetailsAdapter(List<MeetingsDTO> data) {
        super(R.layout.item_activityapprovaldetails, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeetingsDTO item) {
        helper.setText(R.id.startTime, item.getMeetingStartTime())
                .setText(R.id.endTime, item.getMeetingEndTime()).setText(R.id.estimatedNum, item.getEstimatedNum()+"").setText(R.id.tv_atLeastNum, item.getAtLeastNum()+"")
                .setText(R.id.tv_remark,item.getRemark()).setText(R.id.tv_activityType,item.getMeetingStatusDesc());
        TextView tvPdh = helper.getView(R.id.tv_pdh);
        TextView tvPdhCount = helper.getView(R.id.tv_pdhCount);
        // The queue count label and its number appear only when sortNum is above 1. For example, a
        // sortNum of 3 shows "3", and a sortNum of 1 hides both views.
        if (item.getSortNum()>1){
            tvPdhCount.setVisibility(View.VISIBLE);
            tvPdh.setVisibility(View.VISIBLE);
            tvPdhCount.setText(item.getSortNum()+"");
        }else{
            tvPdhCount.setVisibility(View.GONE);
            tvPdh.setVisibility(View.GONE);
        }
       final int p=(helper.getAdapterPosition());
       ImageView ivCheckAll=helper.getView(R.id.checkboxAll);
       CheckBox checkbox=helper.getView(R.id.checkbox);
       LinearLayout ll_topView=helper.getView(R.id.ll_topView);
       // The group icon shows selectStatus. Status 1 also posts an unselect event, so a select-all
       // control is cleared whenever any group is only partly selected.
       if (item.getSelectStatus()==0){
           GlideUtils.loadDrawImg(R.mipmap.icon_check_nor,ivCheckAll);
       }else if (item.getSelectStatus()==1){
           GlideUtils.loadDrawImg(R.mipmap.icon_check_part,ivCheckAll);
           postUnCheckStatusEvent();
       }else if (item.getSelectStatus()==2){
           GlideUtils.loadDrawImg(R.mipmap.icon_check_pre,ivCheckAll);
        //    判断是否所有Item都选择了
           boolean itemAllSelect=getAllItemSelectStatus();
           if (itemAllSelect){
               SelectStatusEvent selectStatusEvent=new SelectStatusEvent();
               selectStatusEvent.setSelect(true);
               EventBus.getDefault().post(selectStatusEvent);
           }
       }
       // The listener is replaced before setChecked is called. The callback that setChecked fires
       // therefore acts on this row's item, not on an item this recycled view held before.
       checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked){
                   selectItems.add(item);
               }else{
                   selectItems.remove(item);
               }
           }
       });
       checkbox.setChecked(item.isSelect());
       helper.setText(R.id.tv_meetingTitle,item.getMeetingName());
       // Adapter position 1 always shows the title. Any other row compares its name with the data
       // item at its position minus 2. For example, at position 3 it checks data index 1, and the
       // title shows only if the two names differ.
       if (p==1){
           ll_topView.setVisibility(View.VISIBLE);
       }else{
          if (showTitleView(helper.getAdapterPosition()-2,item.getMeetingName())){
              ll_topView.setVisibility(View.VISIBLE);
          }else{
              ll_topView.setVisibility(View.GONE);
          }
       }
       // Taps on these four child views go to the adapter's item child click listener, which is
       // set from outside.
       helper.addOnClickListener(R.id.ll_topView);
       helper.addOnClickListener(R.id.ll_contentView);
       helper.addOnClickListener(R.id.agree);
       helper.addOnClickListener(R.id.refuse);
    }

    private boolean showTitleView(int adapterPosition, String meetingName) {
        // Returns true when the names differ. TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(meetingName,getData().get(adapterPosition).getMeetingName())?false:true;
    }

//    点击标题
   public void setCheckStatus(String meetingName,boolean isSelect){
        // Selecting a title sets every row with that name to the same flag, with status 2 when
        // selected and 0 when not. The loop covers indices below getItemCount()-1.
        for (int i=0;i<getItemCount()-1;i++){
            if (TextUtils.equals(meetingName,getItem(i).getMeetingName())){
                getItem(i).setSelect(isSelect);
                 if (isSelect){
                    getItem(i).setSelectStatus(2);
                }else {
                     getItem(i).setSelectStatus(0);
                 }
            }

        }
        notifyDataSetChanged();
   }
// 点击某项
    public void setItemStatus(String meetingName,int p, boolean select) {
        // The tapped item's flag is set first, so getAllStatus counts it in the group's new state.
        getItem(p).setSelect(select);
        for (int i=0;i<getItemCount()-1;i++){
            if (TextUtils.equals(meetingName,getItem(i).getMeetingName())){
                // The same group status is computed again for each matching row, and every call
                // returns the same value.
                getItem(i).setSelectStatus(getAllStatus(meetingName,p,select));
            }
        }
        notifyDataSetChanged();
    }
// 判断某个标题下item状态
    private int getAllStatus(String meetingName,int p,boolean select) {
       // When selecting, one unselected group member makes the result 1, and otherwise it is 2.
       // When deselecting, one selected member makes it 1, and otherwise it is 0. For example, in
       // a group of three with two selected, selecting the third gives 2.
       if (select){
           for (int i=0;i<getItemCount()-1;i++){
               if (TextUtils.equals(meetingName,getItem(i).getMeetingName())){
                   if (!getItem(i).isSelect()){
                       return  1;
                   }
               }
           }
           return 2;
       }else{
           for (int i=0;i<getItemCount()-1;i++){
               if (TextUtils.equals(meetingName,getItem(i).getMeetingName())){
                   if (getItem(i).isSelect()){
                       return  1;
                   }
               }
           }
           return 0;
       }
    }

    public void checkAll(boolean b) {
        // Sets the same flag and status on every scanned item, then redraws all rows.
        for (int i=0;i<getItemCount()-1;i++){
            getItem(i).setSelect(b);
            if (b){
                getItem(i).setSelectStatus(2);
            }else{
                getItem(i).setSelectStatus(0);
            }
        }
        notifyDataSetChanged();
    }
//    取消全选
    public void postUnCheckStatusEvent() {
        // Tells listeners that the list is no longer fully selected.
        SelectStatusEvent selectStatusEvent=new SelectStatusEvent();
        selectStatusEvent.setSelect(false);
        EventBus.getDefault().post(selectStatusEvent);
    }

    public List<MeetingsDTO> getSelectDataList() {
        // Returns a new list of the items whose isSelect flag is set, in data order.
        List<MeetingsDTO>  itemDataList=new ArrayList<>();
        for (int i=0;i<getItemCount()-1;i++){
            if (getItem(i).isSelect()){
                itemDataList.add(getItem(i));
            }
        }
       return itemDataList;
    }

    public boolean getAllItemSelectStatus() {
        // Returns true when no scanned item is unselected. This includes the case where the scan
        // covers no items.
        List<Boolean>  itemDataList=new ArrayList<>();
        for (int i=0;i<getItemCount()-1;i++){
           itemDataList.add(getItem(i).isSelect());
        }
        return !itemDataList.contains(false);
    }

}
