/*
 * Binds a list of booked meetings, grouped by meeting name, into rows that show the meeting's
 * details, its status and, for users allowed to edit, per-row checkboxes plus a group-level
 * tri-state check icon. Rows sharing a name are expected to sit next to each other, because a
 * group header is shown only on a row whose name differs from the row before it. Selection lives
 * in two places that the public methods keep in step: each item's select flag and group
 * selectStatus (0 none, 1 partial, 2 all), and the meets set, which convert rebuilds from those
 * flags on every bind. After setCheckStatus, setItemStatus or checkAll change the flags, the full
 * refresh re-runs convert so the icons, checkboxes and meets follow.
 */
package com.ralrevia.salesmanagement.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预定会议列表适配器
 */

public class BoxOrderMeetingAdapter extends BaseQuickAdapter<Activities.MeetingsBean,BaseViewHolder> {

    /**
     * Compared with MyApp.userId in convert: when they match, the current user gets the edit
     * controls even without auth.
     */
    private int chargeId ;
    private   boolean auth ;
    /**
     * When true, every row is read-only regardless of auth or chargeId.
     */
    private boolean finished;

    public BoxOrderMeetingAdapter(List<Activities.MeetingsBean> data, boolean auth,
                                  int chargeId,boolean finished) {
        super(R.layout.item_ordermeeting,data);
        this.auth=auth;
        this.chargeId=chargeId;
        this.finished=finished;
    }
 /**
  * Items whose checkbox is ticked; the checkbox listener and the sync step after setChecked add
  * and remove entries, so it only reflects rows that have been bound since the last flag change.
  */
 private Set<Activities.MeetingsBean>meets=new HashSet();
    @Override
    protected void convert( BaseViewHolder helper,Activities.MeetingsBean item) {
        // The adapter position drives the header decision below by comparing this row with the one
        // at position - 1.
        int position=helper.getAdapterPosition();
         TextView tvDelete = helper.getView(R.id.tv_delete);
        TextView tvEdit = helper.getView(R.id.tv_edit);
        TextView tvCuiban = helper.getView(R.id.tv_cuiban);
        LinearLayout llTopView=helper.getView(R.id.ll_topView);
       final ImageView ivCheckAll=helper.getView(R.id.checkboxAll);
       tvCuiban.setVisibility(View.GONE);


        LinearLayout llContentView=helper.getView(R.id.ll_contentView);
        // Group tick icon: 0 empty, 1 partial, 2 full; any other value leaves whatever image the
        // recycled view last held.
        if(item.getSelectStatus()==0){
           GlideUtils.loadDrawImg(R.mipmap.icon_check_nor,ivCheckAll);
        }else if(item.getSelectStatus()==1){
           GlideUtils.loadDrawImg(R.mipmap.icon_check_part,ivCheckAll);
        }else if(item.getSelectStatus()==2){
          GlideUtils.loadDrawImg(R.mipmap.icon_check_pre,ivCheckAll);
        }
        CheckBox checkBox=helper.getView(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    meets.add(item);
                } else {
                    meets.remove(item);
                }
            }
        });
        // setChecked only fires the listener when the state changes, so meets is also set here to
        // follow item.isSelect() on every bind.
        checkBox.setChecked(item.isSelect());
        if(item.isSelect()){
            meets.add(item);
        } else {
            meets.remove(item);
        }
        tvDelete.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2),
                Color.WHITE, 0xffff453a,2));
        tvEdit.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(helper.getConvertView().getContext(), 2),
                Color.WHITE, 0xffeab96a,2));

        helper.setText(R.id.tv_meetingTitle,item.getMeetingName());
        // A null or empty remark is shown as an empty string.
        helper.setText(R.id.tv_remark,TextUtils.isEmpty(item.getRemark())?"":item.getRemark());
        helper.setText(R.id.tv_activityTime, "有效时间"+"  "+item.getDayOfMonth()+" "+getPeriod(item.getPeriod()));

        helper.setText(R.id.tv_buildTime,  "用餐人数"+"  "+item.getCustomerNum() +"        预计消费"+"  "+item.getEstimatedFee());

        helper.setText(R.id.tv_estimatedNum, "结账方式"+"  "+ AppUtils.getPayTypeStr(item.getPayType()));

        helper.setText(R.id.tv_activityType, item.getMeetingStatusDesc());
        // Only status 2 shows the reason line; every other status hides it, so a recycled view
        // never keeps an old reason.
        if(item.getMeetingStatus()==2){
            helper.setVisible(R.id.reason,true);
            helper. setText(R.id.reason,item.getReason());

        }else{
            helper.getView(R.id.reason).setVisibility(View.GONE);
        }
        // Edit mode needs either auth or being the person in charge, and also that the list is not
        // finished.
        if((auth||chargeId==MyApp.userId)&&!finished){
            // The first row always starts a group; later rows show the header and group icon only
            // when the name differs from the previous row's.
            if(position==0){
                llTopView.setVisibility(View.VISIBLE);
                ivCheckAll.setVisibility(View.VISIBLE);
            }else {
                if(showTitleView(position-1,item.getMeetingName())){
                    llTopView.setVisibility(View.VISIBLE);
                    ivCheckAll.setVisibility(View.VISIBLE);
                }else{
                    ivCheckAll.setVisibility(View.GONE);
                    llTopView.setVisibility(View.GONE);
                }
            }
            tvDelete.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            // Status 1 hides both actions; status 0 relabels the delete button "撤销" and keeps
            // edit; any other status relabels it "删除" and hides edit.
            if(item.getMeetingStatus()==1){
               tvEdit.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
            }else{
                if(item.getMeetingStatus()==0){
                    tvDelete.setText("撤销");
                    tvEdit.setVisibility(View.VISIBLE);

                }else{
                    tvDelete.setText("删除");
                    tvEdit.setVisibility(View.GONE);

                }

            }

        }else{
                // Read-only mode still shows group headers the same way but hides every selection
                // and action control.
                if(position==0){
                    llTopView.setVisibility(View.VISIBLE);
                }else {
                    if (showTitleView(position-1,item.getMeetingName())) {
                        llTopView.setVisibility(View.VISIBLE);
                    } else {
                        llTopView.setVisibility(View.GONE);
                    }
                }
            checkBox.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            ivCheckAll.setVisibility(View.GONE);
        }

        // A sort number of 0 or 1 hides the tv_pdh view; above 1 it is shown with the number, e.g.
        // 3 shows "3".
        if(item.getSortNum()<=1){
             helper.getView(R.id.tv_pdh).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.tv_pdh).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_pdhCount, item.getSortNum()+"");
        }
        // These ids are reported through the base adapter's child-click listener, so the hosting
        // screen handles delete, confirm, edit and taps on the header or body.
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_confirm);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.ll_topView);
        helper.addOnClickListener(R.id.ll_contentView);
    }

    /**
     * Returns the adapter's own set rather than a copy, so later binds keep changing what the
     * caller holds.
     */
    public  Set<Activities.MeetingsBean>getMeets(){
        return meets;
    }

    /**
     * Returns true when the row at p has a different name, meaning the current row starts a new
     * group; two null names count as equal.
     */
    private boolean showTitleView(int p, String name) { // 如果是上一个布局与下一个不相同则显示
        String pName=getData().get(p).getMeetingName();

        if(TextUtils.equals(name,pName)) return false;
        else return true;

    }

    /**
     * Ticks or unticks every row with this name and sets their group status straight to 2 or 0,
     * then redraws the whole list.
     */
    public void setCheckStatus(String name,boolean check){
        for (int i = 0; i <getItemCount() ; i++) {
            if(TextUtils.equals(name,getItem(i).getMeetingName())) {
                getItem(i).setSelect(check);
                if(check){
                    getItem(i).setSelectStatus(2);
                }else{
                    getItem(i).setSelectStatus(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The clicked row's flag is set first so that getAllStatus sees the new value when it
     * recomputes the status shared by every row with the same name.
     */
    public void setItemStatus(String name,int position,boolean check){
        getItem(position).setSelect(check);

        for (int i = 0; i <getItemCount() ; i++) {
            if(TextUtils.equals(name,getItem(i).getMeetingName())) {
                getItem(i).setSelectStatus(getAllStatus(name,position,check));

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the group status after a change: e.g. in a group of three, ticking the third when
     * two are already ticked finds no unticked row and gives 2, while unticking one of three
     * ticked rows finds a ticked row and gives 1; the po argument is not read.
     */
    private int getAllStatus(String pName,int po,boolean select){//查询是部分选压还是全选0；1；2
        if(select){
            for (int i = 0; i <getItemCount() ; i++) {
                if(TextUtils.equals(pName,getItem(i).getMeetingName())) {
                    if(!getItem(i).isSelect()){
                        return 1;
                    }
                }

            }
            return 2;
        }else{
            for (int i = 0; i <getItemCount() ; i++) {
              if(TextUtils.equals(pName,getItem(i).getMeetingName())) {
                    if(getItem(i).isSelect()){
                        return 1;
                    }
                }

            }
            return 0;
        }

    }

    /**
     * Applies the same tick and status (2 or 0) to every row regardless of name, then redraws.
     */
    public void checkAll(boolean check){
        for (int i = 0; i <getItemCount() ; i++) {
            getItem(i).setSelect(check);
            if(check){
                getItem(i).setSelectStatus(2);
            }else{
                getItem(i).setSelectStatus(0);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * 1 maps to breakfast and 2 to lunch; any other value, including 0, is shown as dinner.
     */
    private String getPeriod(int period) {
        return period == 1 ? "早餐" : (period == 2 ? "中餐" : "晚餐");
    }

}
