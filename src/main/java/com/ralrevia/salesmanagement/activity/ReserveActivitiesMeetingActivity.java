/*
 * Edits the venue list of an activity plan held in an Activities bean taken from the intent. The
 * meetings are sorted and shown through ReserveMeetingAdapter; in mode 3 the bean's temps are also
 * merged in. Rows can have their build, start and end times picked, or be deleted. The bean and
 * the adapter normally share one meetings list, so row edits reach the bean that is sent on.
 * Buttons pass the bean to a venue overview or a batch-entry screen for a result, forward it to
 * AddActivitiesActivity, or post its meetings through addMeet, which closes this screen on
 * success.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ReserveMeetingAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.MeetingTime;
import com.ralrevia.salesmanagement.event.FinishEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.ralrevia.salesmanagement.utils.MeetingUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案-添加会场
 */
public class ReserveActivitiesMeetingActivity extends BaseActiviy {
    private static String TAG = ReserveActivitiesMeetingActivity.class.getSimpleName();
    /**
     * Request code for the venue overview screen; batch entry uses the literal 101, and
     * onActivityResult tells the two apart.
     */
    private static final int REQUEST_SELETMETTING = 111;
    private RecyclerView recyclerView;
    private RelativeLayout tv_selectMeet;
    private TextView tv_count;
    private ReserveMeetingAdapter reserveMeetingAdapter;
    /**
     * Bean being edited; it is replaced wholesale when the venue overview returns a result.
     */
    private Activities activities;
    /**
     * -1 when neither the extra nor the bean supplies an id. addMeet sends it even when it is -1,
     * while validateTime leaves the key out.
     */
    private int activityId;
    /**
     * Read from the "type" extra and 0 when absent; 1 and 3 get their own bookkeeping when a row
     * is deleted.
     */
    private int type;//1修改
    /**
     * List handed to the adapter at construction; in mode 3 it is also the bean's meetings list,
     * and tv_count shows its size after deletes.
     */
    private List<Activities.MeetingsBean> data = new ArrayList<>();
    /**
     * -1 when the extra is absent; it picks which bottom bar is hidden and what the confirm
     * actions do.
     */
    private int type2 = -1;
    /**
     * Number of meetings the bean had before temps were merged in. Deletion tells temps from
     * meetings by finding the row itself among the temps, since the merged list is sorted.
     */
    private int oldSize = 0;//过去预订的

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reserveactivities;
    }

    @Override
    public void initView() {
        activityId = getIntent().getExtras().getInt("activityId", -1);
        type = getIntent().getExtras().getInt("type");
        type2 = getIntent().getExtras().getInt("type2", -1);
        // Example for mode 3: a bean with 2 meetings and 3 temps, one of which matches a meeting,
        // gives data 4 rows and oldSize 2.
        if (type == 3) {//添加之前就有会场的
            data = new ArrayList<>();
            activities = (Activities) getIntent().getExtras().getSerializable("bean");
            // A non-null id on the bean wins over the "activityId" extra.
            if(activities.getActivityId()!=null){
                activityId = activities.getActivityId();
            }
            data.addAll(activities.getMeetings());
            oldSize = activities.getMeetings().size();
            if (activities.getTemps() != null) {
                for (int i = 0; i < activities.getTemps().size(); i++) {
                    Activities.MeetingsBean meeting = activities.getTemps().get(i);
                    // A temp is skipped when a meeting with the same day, period and meeting id is
                    // already in the bean's meetings.
                    if (!MeetingUtils.isContainMeet(meeting.getDayOfMonth(), meeting.getPeriod(), meeting.getMeetingId(), activities.getMeetings())) {
                        data.add(meeting);
                    }
                }
            }
            // From here the bean's meetings list is the same list object the adapter will show, so
            // deletes and time edits reach the bean directly.
            activities.setMeetings(data);
        }
        setTitle("添加会场信息");
        setRigthText("确定");
        findViewById(R.id.tv_rightText).setVisibility(View.GONE);
        findViewById(R.id.tv_selectMeet).setOnClickListener(this);
        findViewById(R.id.ll_reserve).setOnClickListener(this);
        findViewById(R.id.ll_batchEntry).setOnClickListener(this);
        findViewById(R.id.ll_confirm).setOnClickListener(this);
        findViewById(R.id.ll1_confirm).setOnClickListener(this);
        findViewById(R.id.ll1_batchEntry).setOnClickListener(this);
        tv_count = (TextView) findViewById(R.id.tv_count);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Relies on MeetingsBean being Comparable; in mode 3 this also sorts the bean's list,
        // since it is the same object.
        Collections.sort(data);
        reserveMeetingAdapter = new ReserveMeetingAdapter(data);

        recyclerView.setAdapter(reserveMeetingAdapter);
        tv_count.setText(data.size() + "");
        // Runs after the adapter exists because it calls replaceData. It re-reads "bean" and
        // overwrites the activities field. Mode 3 already holds the merged bean from above.
        if (type != 3) {
            getIntentDate();
        }
        reserveMeetingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Activities.MeetingsBean bean = (Activities.MeetingsBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_buildTime:
                        // Codes 1, 2 and 3 select build, start and end time in
                        // showSeletTimeDialog; the current value preselects the picker.
                        showSeletTimeDialog(1, position, bean.getBuildTime());
                        break;
                    case R.id.tv_startTime:
                        showSeletTimeDialog(2, position, bean.getMeetingStartTime());
                        break;
                    case R.id.tv_endTime:
                        showSeletTimeDialog(3, position, bean.getMeetingEndTime());
                        break;
                    case R.id.tv_delete:
                        LogUtil.e(TAG, "position:" + position + " oldSize:" + oldSize + " meetid:" + bean.getId());
                        // In modify mode the row is removed from the bean's meetings, and its
                        // entry is cleared from the selection map under start date, meeting id and
                        // showPosition.
                        if (type == 1) {//修改
                            // When the bean's list is the adapter's own list, adapter.remove below
                            // already drops the row; removing it here as well would drop a second
                            // row.
                            if (activities.getMeetings() != adapter.getData()) {
                                activities.getMeetings().remove(position);
                            }
                            ((Map) ((Map) activities.getSelectMap().get(bean.getStartDate())).get(bean.getMeetingId())).remove(Integer.valueOf(bean.getShowPosition()));
                        } else if (type == 3) {
                            // Looks the row up in the temps list with indexOf; -1 when there are
                            // no temps or the row is not one of them.
                            int tempIndex = activities.getTemps() == null ? -1 : activities.getTemps().indexOf(bean);
                            if (tempIndex < 0) {//移除原先的
                                if (activities.getMeetings() != adapter.getData()) {
                                    activities.getMeetings().remove(position);
                                }
                            } else {//移除后来的
                                // A temp row is removed from temps, and its key is cleared from
                                // the selection map keyed by start date and meeting id.
                                activities.getTemps().remove(tempIndex);
                                ((Map) ((Map) activities.getSelectMap().get(bean.getStartDate())).get(bean.getMeetingId())).remove(Integer.valueOf(bean.getShowPosition()));
                            }
                        }
                        // Removes the row from the adapter's list and refreshes the view; the
                        // count is then re-read from data.
                        adapter.remove(position);
                        tv_count.setText(data.size() + "");
                        break;
                }
            }
        });
        // -1 hides ll_bottomView and 1 hides ll_bottomView_new; any other value leaves both bars
        // visible.
        if (type2 == -1) {
            findViewById(R.id.ll_bottomView).setVisibility(View.GONE);
        } else if (type2 == 1) {
            findViewById(R.id.ll_bottomView_new).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the bean from the intent for every mode except 3, and does nothing when no bean was
     * passed.
     */
    public void getIntentDate() {
        activities = (Activities) getIntent().getSerializableExtra("bean");
        if (activities == null) return;
        List<Activities.MeetingsBean> list = activities.getMeetings();
        Collections.sort(list);
        // The list is sorted before display, so row positions match the sorted order used in the
        // delete and time-picker callbacks.
        reserveMeetingAdapter.replaceData(list);
        // Points the bean at the adapter's list so both share it; the reference check in the
        // delete handler depends on this.
        activities.setMeetings(reserveMeetingAdapter.getData());
        tv_count.setText((activities.getMeetings() == null ? 0 : activities.getMeetings().size()) + "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bd = new Bundle();
        switch (view.getId()) {
            case R.id.tv_selectMeet:
                // Copies the adapter's current rows, including edited times, into the bean before
                // it is passed on.
                if (reserveMeetingAdapter != null && activities != null) {
                    activities.setMeetings(reserveMeetingAdapter.getData());
                }
                bd.putInt("type", type);
                bd.putSerializable("bean", activities);
                // A year of 0 is read as absent, so year and month are forwarded only when a
                // nonzero year came in.
                if (getIntent().getIntExtra("year", 0) != 0) {
                    bd.putInt("year", getIntent().getIntExtra("year", 0));
                    bd.putInt("month", getIntent().getIntExtra("month", 0));
                }
                startActivityForResult(MeetingPlaceOverviewActivity.class, bd, REQUEST_SELETMETTING);
                break;
            case R.id.ll1_batchEntry:
            case R.id.ll_batchEntry:
                bd.putSerializable("bean", activities);
                // The result, under request code 101, carries the meeting names to update plus the
                // shared values to apply to them.
                startActivityForResult(BatchEntryActivity.class, bd, 101);
                break;
            case R.id.ll1_confirm:
                // Blocks confirmation when there is no bean or it has no meetings.
                if (activities == null || activities.getMeetings() == null || activities.getMeetings().size() == 0) {
                    ToastUtils.showShort("请选择会场");
                } else {
                    // Only when type2 is -1 does this button do anything past the empty check.
                    if (type2 == -1) {
                        // Closes any AddActivitiesActivity already open through ActivityManager,
                        // then starts a new one with the current bean.
                        ActivityManager.getInstance().finishActivity(AddActivitiesActivity.class);
                        bd.putSerializable("bean", activities);
                        startActivty(AddActivitiesActivity.class, bd);
                    }
                }
                break;
            case R.id.ll_confirm:
                // ll_confirm marks every meeting as confirmed before sending; ll_reserve sends
                // them unmarked.
                addMeet(true);
                break;
            case R.id.ll_reserve:
                addMeet(false);
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showSeletTimeDialog(final int type, final int position, String time) {
        // The type parameter hides the field of the same name; here 1, 2 and 3 mean build, start
        // and end time.
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 1) {
                    // The picked date is stored as a "yyyy-MM-dd HH:mm:ss" string, and only that
                    // row is redrawn.
                    reserveMeetingAdapter.getData().get(position).setBuildTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    reserveMeetingAdapter.notifyItemChanged(position);
                } else if (type == 2) {
                    reserveMeetingAdapter.getData().get(position).setMeetingStartTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    reserveMeetingAdapter.notifyItemChanged(position);
                }
                if (type == 3) {
                    reserveMeetingAdapter.getData().get(position).setMeetingEndTime(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    reserveMeetingAdapter.notifyItemChanged(position);
                }
            }
        });
        // Picker columns in order: year, month, day, hour, minute and second; the seconds column
        // is hidden.
        final boolean[] type1 = new boolean[]{true, true, true, true, true, false};
        pvTime.setType(type1)
                .setTitleText("请选择时间")
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2f)
                .setDate(DateUtils.getCalendar(time))//设置选中的时间
                .setCancelColor(0xff999999)
                .build()
                .show();
    }

    /**
     * 判断时间是否重复
     */
    private void validateTime() {
        // Collects start time, end time, meeting id and name for every meeting, to have the server
        // check them for clashes.
        List<MeetingTime> list = new ArrayList<>();
        for (int i = 0; i < activities.getMeetings().size(); i++) {
            Activities.MeetingsBean meet = activities.getMeetings().get(i);
            MeetingTime time = new MeetingTime();
            time.setEndTime(meet.getMeetingEndTime());
            time.setStartTime(meet.getMeetingStartTime());
            time.setMeetingId(meet.getMeetingId());
            time.setMeetingName(meet.getMeetingName());
            list.add(time);
        }
        if (activities.getTemps() != null) {
            for (int i = 0; i < activities.getTemps().size(); i++) {
                Activities.MeetingsBean meeting = activities.getTemps().get(i);
                // Temps already present among the meetings are skipped. The rest are added both to
                // the request and to the bean's meetings, so the next screen or addMeet carries
                // them too.
                if (MeetingUtils.isContainMeet(meeting.getDayOfMonth(), meeting.getPeriod(), meeting.getMeetingId(), activities.getMeetings())) {
                    continue;
                }
                MeetingTime time = new MeetingTime();
                time.setEndTime(meeting.getMeetingEndTime());
                time.setStartTime(meeting.getMeetingStartTime());
                time.setMeetingId(meeting.getMeetingId());
                time.setMeetingName(meeting.getMeetingName());
                time.setMeetingName(meeting.getMeetingName());
                list.add(time);
                activities.getMeetings().add(meeting);
            }
        }
        Map<String, Object> map = new HashMap<>();
        // The id is left out of the request when it is -1.
        if (activityId != -1) {
            map.put("activityId", activityId);
        }
        map.put("meetingTimes", list);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .validateTime(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        // A reply that prints as an empty JSON object "{}" counts as no clash; any
                        // other reply shows the already-booked toast.
                        if (TextUtils.equals(object.toString(), "{}")) {
                            // With type2 -1 the bean goes on to a new AddActivitiesActivity;
                            // otherwise the meetings are saved at once as confirmed.
                            if (type2 == -1) {
                                //创建活动
                                ActivityManager.getInstance().finishActivity(AddActivitiesActivity.class);
                                Bundle bd = new Bundle();
                                bd.putSerializable("bean", activities);
                                startActivty(AddActivitiesActivity.class, bd);
                            } else {
                                addMeet(true);
                            }
                        } else {
                            ToastUtils.showShort("改时段已被预订请重新选择");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                });
    }

    private void addMeet(boolean isconfirm) {
        // Sets the confirm flag on every meeting in the bean before the list is sent.
        if (isconfirm) {
            for (int i = 0; i < activities.getMeetings().size(); i++) {
                activities.getMeetings().get(i).setConfirm(true);
            }
        }
        Map<String, Object> map = new HashMap<>();
        // The whole meetings list is posted with the activity id as it stands.
        map.put("activityId", activityId);
        map.put("meetings", activities.getMeetings());
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .addActivitiesMeet(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object object) {
                        try {
                            // Reads approveNames from the reply to name the approvers in the
                            // toast; if parsing fails, no toast is shown but the screen still
                            // closes.
                            JSONObject obj = new JSONObject(object.toString());
                            ToastUtils.showShort("您的会场审批单已提交给" + obj.getString("approveNames") + "审批");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // FinishEvent is posted only when type2 is 1, before this screen finishes.
                        if (type2 == 1) {//返回
                            EventBus.getDefault().post(new FinishEvent());
                        }
                        finish();
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list unchanged.
        if (resultCode == RESULT_OK) {
            //重置数据，显示出来
            if (requestCode == REQUEST_SELETMETTING) {
                // The overview returns a whole new bean, which replaces the current one; its
                // meetings are sorted and shown.
                activities = (Activities) data.getExtras().getSerializable("bean");
                List<Activities.MeetingsBean> list = activities.getMeetings();
                Collections.sort(list);
                reserveMeetingAdapter.replaceData(list);
                tv_count.setText((activities.getMeetings() != null ? activities.getMeetings().size() : 0) + "");
            } else if (requestCode == 101) {
                // Applies the batch values by meeting name. For example, names ["A"] with
                // estimatedNum 50 set 50 on every row named A and leave other rows as they are;
                // missing numbers become 0.
                List<Activities.MeetingsBean> list = activities.getMeetings();
                List<String> stringArrayList = data.getStringArrayListExtra("data");
                for (int i = 0; i < stringArrayList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getMeetingName().equals(stringArrayList.get(i))) {
                            list.get(j).setEstimatedNum(data.getIntExtra("estimatedNum", 0));
                            list.get(j).setAtLeastNum(data.getIntExtra("atLeastNum", 0));
                            list.get(j).setRemark(data.getStringExtra("remark"));
                        }
                    }
                }
                // Redraws the list with the updated rows.
                reserveMeetingAdapter.replaceData(list);
            }
        }
    }
}
