/*
 * Feeds an ExpandableListView with meeting rooms as groups and each room's scheduled activities as
 * children. setMeetingSchedules supplies the list and refreshes the view. Group and child views
 * are inflated once and then reused through holders stored in the view tag. Group rows show the
 * room name, a status badge chosen by isIsFree() and an arrow chosen by the expanded flag. Child
 * rows show the person in charge, the time span, the activity name and a status colour, and
 * tapping the charger text passes that activity's phone to the CallPhoneListener. The
 * constructor's type decides whether the head count and contact views are made visible.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.MeetingSchedule;
import com.ralrevia.salesmanagement.entity.MeetingSchedule.ActivitiesBean;
import com.ralrevia.salesmanagement.utils.GlideUtils;

import java.util.List;

public class MeetExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MeetingSchedule> meetingSchedules;
    private CallPhoneListener callPhoneListener;
    /**
     * Starts at -1 and is stored and refreshed by setExpandPosition, but none of the view methods
     * here read it.
     */
    private int expandPosition = -1;
    /**
     * Only the value 1 is checked, in getChildView, to reveal the head count and contact views.
     */
    private int type;

    public MeetExpandAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setCallPhoneListener(CallPhoneListener callPhoneListener) {
        this.callPhoneListener = callPhoneListener;
    }

    public void setMeetingSchedules(List<MeetingSchedule> meetingSchedules) {
        this.meetingSchedules = meetingSchedules;
        // The list is kept by reference, and the refresh redraws every group from it.
        notifyDataSetChanged();
    }

    public void setExpandPosition(int position) {
        this.expandPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the adapter can be attached before any data
        // arrives.
        return meetingSchedules == null ? 0 : meetingSchedules.size();
    }

    @Override
    public int getChildrenCount(int i) {

        // Returns zero when the group or its activities list is null; it still needs i to be a
        // valid index into a non-null list.
        return getGroup(i) == null || getGroup(i).getActivities() == null ? 0 :
                getGroup(i).getActivities().size();
    }

    @Override
    public MeetingSchedule getGroup(int i) {
        // Throws if the list is null or i is out of range; callers rely on getGroupCount to bound
        // i.
        return meetingSchedules.get(i);
    }

    @Override
    public ActivitiesBean getChild(int i, int i1) {
        return getGroup(i).getActivities().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder gHolder = null;
        MeetingSchedule meetingSchedule = getGroup(i);
        // Looks up the child views only for a freshly inflated row; a recycled row already carries
        // its holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_meetingschedule, viewGroup, false);
            gHolder = new GroupViewHolder();
            gHolder.tv_name = view.findViewById(R.id.tv_meetingName);
            gHolder.tv_status = view.findViewById(R.id.tv_status);
            gHolder.iv_arrow = view.findViewById(R.id.iv_arrow);
            gHolder.tv_meetingStatusDesc = view.findViewById(R.id.tv_meetingStatusDesc);
            view.setTag(gHolder);
        } else {
            gHolder = (GroupViewHolder) view.getTag();
        }
        // The name, badge and arrow are rewritten on every bind, so a recycled row does not keep
        // the previous room's values.
        gHolder.tv_name.setText(meetingSchedule.getMeetingName());
        if (meetingSchedule.isIsFree()) {
            gHolder.tv_status.setBackgroundResource(R.drawable.bg_meeting_free);
            gHolder.tv_status.setText("空闲");
        } else {
            gHolder.tv_status.setBackgroundResource(R.drawable.bg_meeting_reserve);
            gHolder.tv_status.setText("有活动");
        }

        // b is the expanded flag passed in by the list, and it picks between the two arrow images.
        if (b) {
            GlideUtils.loadDrawImg(R.mipmap.icon_com_down_w, gHolder.iv_arrow);
        } else {
            GlideUtils.loadDrawImg(R.mipmap.icon_com_down, gHolder.iv_arrow);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder cHolder = null;
        ActivitiesBean bean = getChild(groupPosition, i1);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_scheduleactivities, viewGroup, false);
            cHolder = new ChildViewHolder();
            cHolder.tv_charger = view.findViewById(R.id.tv_charger);
            cHolder.tv_name = view.findViewById(R.id.tv_name);
            cHolder.tv_status = view.findViewById(R.id.tv_status);
            cHolder.tv_time = view.findViewById(R.id.tv_time);
            cHolder.tv_contacts = view.findViewById(R.id.contacts);
            cHolder.tv_peopleNum = view.findViewById(R.id.peopleNum);
            view.setTag(cHolder);
        } else {
            cHolder = (ChildViewHolder) view.getTag();
        }
        // A new listener is attached on each bind and captures this child's bean, so a recycled
        // view dials the current activity's phone.
        cHolder.tv_charger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callPhoneListener != null) {
                    callPhoneListener.callPhone(bean.getPhone());
                }
            }
        });
        cHolder.tv_charger.setText("负责人：" + bean.getCharge());

        cHolder.tv_time.setText(bean.getActivityStartTime() + "~" + bean.getActivityEndTime());
        cHolder.tv_name.setText(bean.getActivityName());

        // Only type 1 switches these two views to visible; no branch here hides them.
        if (type == 1) {
            cHolder.tv_peopleNum.setVisibility(View.VISIBLE);
            cHolder.tv_contacts.setVisibility(View.VISIBLE);
        }
        // The text is set for every type, even when the views are not shown.
        cHolder.tv_peopleNum.setText("人数：" + bean.getNum());
        cHolder.tv_contacts.setText("联系人：" + bean.getLinkName());

        // Statuses 1, 0 and 2 each get a text colour; any other value keeps whatever colour the
        // view already had.
        if (bean.getActivityStatus() == 1) {
            cHolder.tv_status.setTextColor(0xff34C759);
        } else if (bean.getActivityStatus() == 0) {
            cHolder.tv_status.setTextColor(0xffEAB96A);
        } else if (bean.getActivityStatus() == 2) {
            cHolder.tv_status.setTextColor(0xffFF453A);
        }
        cHolder.tv_status.setText(bean.getMeetingStatusDesc());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Receives the phone string of the activity whose charger text was tapped.
     */
    public interface CallPhoneListener {
        void callPhone(String phone);
    }

    /**
     * Holder cached in a group row's tag; tv_meetingStatusDesc is looked up but getGroupView never
     * writes to it.
     */
    class GroupViewHolder {
        TextView tv_name;
        TextView tv_status;
        ImageView iv_arrow;
        TextView tv_meetingStatusDesc;
    }

    /**
     * Holder cached in a child row's tag so that findViewById runs only once for each inflated
     * row.
     */
    class ChildViewHolder {
        TextView tv_charger, tv_peopleNum, tv_contacts;
        TextView tv_name, tv_status, tv_time;
    }

}
