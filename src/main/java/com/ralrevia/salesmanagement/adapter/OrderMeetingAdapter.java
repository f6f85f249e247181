/*
 * Binds meeting rows into item_ordermeeting, where consecutive rows with the same meeting name
 * form a group whose first row shows a header with a group checkbox image. The selected items are
 * kept in meets. Every change to that set from a row checkbox, setCheckStatus or checkAll posts a
 * MettingCheckSizeEvent with its size on EventBus. Action buttons depend on the auth flag, on
 * whether chargeId equals MyApp.userId, on finished, and on each meeting's status; their taps
 * reach the host through child click ids.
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
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.event.MettingCheckSizeEvent;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.ViewBgUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class OrderMeetingAdapter extends BaseQuickAdapter<Activities.MeetingsBean, BaseViewHolder> {
    /**
     * Holds the selected meetings. Membership follows each row's select flag through the checkbox
     * listener and the bulk methods, and getMeets returns this same set.
     */
    private   Set<Activities.MeetingsBean> meets = new HashSet<>();
    private   boolean auth;
    private int chargeId;
    private  boolean finished;
    public OrderMeetingAdapter(List<Activities.MeetingsBean> data, boolean auth, int chargeId,boolean finished) {
        super(R.layout.item_ordermeeting, data);
        this.auth = auth;
        this.chargeId = chargeId;
        this.finished = finished;
    }

    /**
     * Builds each row in this order: group image and row checkbox, button backgrounds, texts, then
     * header and button visibility by permission and status, the queue number, and finally child
     * click registration.
     */
    @Override
    protected void convert(BaseViewHolder holder, Activities.MeetingsBean item) {
        int position = holder.getAdapterPosition();

        TextView tvConfirm = ((TextView) holder.getView(R.id.tv_confirm));
        TextView tvDelete = ((TextView) holder.getView(R.id.tv_delete));
        TextView tvEdit = ((TextView) holder.getView(R.id.tv_edit));
        TextView tvCuiban = ((TextView) holder.getView(R.id.tv_cuiban));
        LinearLayout llTopView = ((LinearLayout) holder.getView(R.id.ll_topView));
        ImageView checkboxAll = ((ImageView) holder.getView(R.id.checkboxAll));
        LinearLayout llContentView = ((LinearLayout) holder.getView(R.id.ll_contentView));
        // selectStatus drives the group image: 0 means none, 1 part and 2 all of the group
        // selected. Any other value leaves the image as it was.
        if (item.getSelectStatus() == 0) {
            GlideUtils.loadDrawImg(R.mipmap.icon_check_nor, checkboxAll);
        } else if (item.getSelectStatus() == 1) {
            GlideUtils.loadDrawImg(R.mipmap.icon_check_part, checkboxAll);
        } else if (item.getSelectStatus() == 2) {
            GlideUtils.loadDrawImg(R.mipmap.icon_check_pre, checkboxAll);
        }


        CheckBox checkbox = ((CheckBox) holder.getView(R.id.checkbox));

        // The listener is attached before setChecked below. Binding a reused checkbox whose state
        // differs therefore fires it for this item, which keeps meets in line with isSelect and
        // posts a new count.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    meets.add(item);
                } else {
                    meets.remove(item);
                }
                EventBus.getDefault().post(new MettingCheckSizeEvent(meets.size()));


            }
        });


        checkbox.setChecked(item.isSelect());


        tvConfirm.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(holder.getConvertView().getContext(), 2), -1394326));
        tvDelete.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(holder.getConvertView().getContext(), 2), -1, -47814, 2));
        tvEdit.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(holder.getConvertView().getContext(), 2), -1, -1394326, 2));
        tvCuiban.setBackground(ViewBgUtils.getRoundRectDrawable(DensityUtil.dip2px(holder.getConvertView().getContext(), 2), -1, -1394326, 2));
        holder.setText(R.id.tv_meetingTitle, item.getMeetingName());
        holder.setText(R.id.tv_remark, item.getRemark());
        holder.setText(R.id.tv_activityTime, "有效时间  " + item.getMeetingStartTime() + "至" + item.getMeetingEndTime());
        holder.setText(R.id.tv_buildTime, "预计人数  " + item.getEstimatedNum());
        holder.setText(R.id.tv_estimatedNum, "保底人数  " + item.getAtLeastNum());
        // The reason line shows only for status 2.
        if (item.getMeetingStatus() == 2) {
            holder.setVisible(R.id.reason, true);
            holder.setText(R.id.reason, item.getReason());
        } else {
            holder.getView(R.id.reason).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_activityType, item.getMeetingStatusDesc());


        //判断是否是自己,是否管理员
        if (!auth && chargeId != MyApp.userId || finished) {

            // All actions and the group header are hidden when the list is finished, or when the
            // user is neither authorized nor the person in charge, because && binds tighter than
            // ||.
            checkbox.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvCuiban.setVisibility(View.GONE);
            llTopView.setVisibility(View.GONE);


        } else {
            // Row 0 always opens a group. Later rows show the header only when the previous row's
            // meeting name differs, so names A, A, B give headers at rows 0 and 2.
            if (position == 0) {
                llTopView.setVisibility(View.VISIBLE);
                checkboxAll.setVisibility(View.VISIBLE);
            } else {

                if (showTitleView(position - 1, item.getMeetingName())) {
                    llTopView.setVisibility(View.VISIBLE);
                    checkboxAll.setVisibility(View.VISIBLE);
                } else {
                    checkboxAll.setVisibility(View.GONE);
                    llTopView.setVisibility(View.GONE);
                }


            }


            // Every button is shown first, and each status branch then hides what it must not
            // offer. Status 4 therefore keeps only the cuiban button, and the final else keeps
            // only delete.
            tvConfirm.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.VISIBLE);
            tvCuiban.setVisibility(View.VISIBLE);

            // Status 1 keeps only delete, relabeled, and only for authorized users.
            if (item.getMeetingStatus() == 1) {
                tvConfirm.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvCuiban.setVisibility(View.GONE);
                if (auth) {

                    tvDelete.setText("强制撤销");
                } else {
                    tvDelete.setVisibility(View.GONE);

                }

            } else if (item.getMeetingStatus() == 0) {
                // Status 0 offers revoke and edit. Confirm needs confirmFlag plus either a queue
                // number of 1 or less or auth; for example, sortNum 3 without auth hides it.
                tvDelete.setText("撤销");
                tvEdit.setVisibility(View.VISIBLE);
                tvCuiban.setVisibility(View.GONE);
                if ((item.getSortNum() <= 1 || auth) && item.isConfirmFlag()) {
                    tvConfirm.setText("确定");
                    tvConfirm.setVisibility(View.VISIBLE);

                } else {
                    tvConfirm.setVisibility(View.GONE);
                }


            } else if (item.getMeetingStatus() == 4) {
                tvConfirm.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);

            } else if (item.getMeetingStatus() == 5 || item.getMeetingStatus() == 8) {

                // Statuses 5 and 8 keep delete and edit.
                tvDelete.setText("删除");
                tvConfirm.setVisibility(View.GONE);
                tvCuiban.setVisibility(View.GONE);

            } else {
                tvDelete.setText("删除");
                tvEdit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                tvCuiban.setVisibility(View.GONE);

            }

        }


        //顺序号大于1以上才展示
        if (item.getSortNum() <= 1) {
            // The queue number label shows only when sortNum is above 1; for example, 2 shows "2".
            holder.getView(R.id.tv_pdh).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_pdh).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_pdhCount, item.getSortNum() + "");
        }


        // Registers these ids so the host's child click listener receives taps on them, including
        // the group header and the content area.
        holder.addOnClickListener(R.id.tv_delete);
        holder.addOnClickListener(R.id.tv_confirm);
        holder.addOnClickListener(R.id.tv_edit);
        holder.addOnClickListener(R.id.tv_cuiban);
        holder.addOnClickListener(R.id.ll_topView);
        holder.addOnClickListener(R.id.ll_contentView);


    }


    public  Set<Activities.MeetingsBean> getMeets() {
        return meets;
    }

    /**
     * Returns true when the row at the given index has a different meeting name. TextUtils.equals
     * treats two nulls as equal.
     */
    private boolean showTitleView(int position, String meetingName) {

        return !TextUtils.equals(meetingName, getData().get(position).getMeetingName());

    }


    /**
     * Sets select and status on every row of one meeting, and updates meets to match.
     */
    public  void setCheckStatus(String meetingName, boolean select){
        // Only rows whose name matches are touched, and the event is posted once after the loop
        // with the new size.
        for (int i = 0; i <getItemCount(); i++) {

            if(TextUtils.equals(meetingName,getItem(i).getMeetingName())){
                getItem(i).setSelect(select);


                if(select){
                    getItem(i).setSelectStatus(2);
                    meets.add(getItem(i));
                }else{
                    getItem(i).setSelectStatus(0);
                    meets.remove(getItem(i));

                }
            }

        }
        EventBus.getDefault().post(new MettingCheckSizeEvent(meets.size()));
        notifyDataSetChanged();
    }

    public  void setItemStatus(String meetingName,int position,boolean select){
        // Sets the flag on the given row only, then writes one recomputed group status to every
        // row of that meeting. meets is not changed here.
        getItem(position).setSelect(select);


        for (int i = 0; i <getItemCount(); i++) {
            if (TextUtils.equals(meetingName, getItem(i).getMeetingName())) {

                getItem(i).setSelectStatus(getAllStatus(meetingName, position, select));


            }

        }

        notifyDataSetChanged();


    }

    /**
     * Returns 1 when the group is mixed, otherwise 2 after a select or 0 after a deselect. With
     * three rows of a meeting and one still unselected, select gives 1; once all are selected it
     * gives 2.
     */
    private  int getAllStatus(String meetingName,int position,boolean select){
        if(select){
            for (int i = 0; i <getItemCount(); i++) {
                if(TextUtils.equals(meetingName,getItem(i).getMeetingName())&&!getItem(i).isSelect()){
                    return 1;
                }
            }
            return 2;
        }else {
            for (int i = 0; i <getItemCount(); i++) {
                if(TextUtils.equals(meetingName,getItem(i).getMeetingName())&&getItem(i).isSelect()){
                    return 1;
                }
            }
            return 0;
        }
    }


    /**
     * Applies select to all rows with status 2 or 0, so meets ends up holding every item or none
     * of them; it then posts the size and redraws.
     */
    public  void checkAll(boolean select){
        for (int i = 0; i <getItemCount() ; i++) {
          getItem(i).setSelect(select);
          if(select){
              getItem(i).setSelectStatus(2);
              meets.add(getItem(i));
          }else{
              getItem(i).setSelectStatus(0);
              meets.remove(getItem(i));

          }

        }
EventBus.getDefault().post(new MettingCheckSizeEvent(meets.size()));
notifyDataSetChanged();
    }
}
