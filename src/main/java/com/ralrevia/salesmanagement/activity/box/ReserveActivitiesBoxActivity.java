/*
 * Shows the meeting rows of an Activities bean from the intent as a sorted list, with a live row
 * count. Each row's date, period and pay type can be changed, or the row deleted. initView loads
 * the rows, merging in the bean's temps when type is 3, and getIntentData then ties the bean's
 * meetings list to the adapter's list so that edits made through the adapter reach the bean. The
 * select-meet button sends the bean to BoxOverviewActivity, and onActivityResult takes back the
 * bean it returns. Confirming needs at least one row and every row's start time in the future,
 * then opens AddBoxActivitiesActivity or posts the rows through addBox, depending on type2.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ReserveBoxAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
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
import com.ralrevia.salesmanagement.utils.dialog.BoxBottomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReserveActivitiesBoxActivity extends BaseActiviy {
    private static String TAG = ReserveActivitiesBoxActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView tv_count;
    private RelativeLayout tv_selectMeet;
    private ReserveBoxAdapter reserveBoxAdapter;
    private List<Activities.MeetingsBean> data = new ArrayList<>();
    private BoxBottomDialog timeDialog;
    private BoxBottomDialog typeDialog;
    private Activities activities;
    /**
     * Mode from the intent; 1 and 3 (meeting template) change how rows load and delete, and it is
     * passed on to BoxOverviewActivity.
     */
    private int type;
    /**
     * -1 sends the confirmed bean to AddBoxActivitiesActivity; any other value posts it straight
     * to the server, and 1 also broadcasts FinishEvent on success.
     */
    private int type2 = -1;
    /**
     * Defaults to -1 when the intent lacks it; for type 3 a non-null id on the bean overrides it,
     * and addBox sends it with the rows.
     */
    private int activityId;
    /**
     * Request code that onActivityResult matches to accept the bean returned by
     * BoxOverviewActivity.
     */
    private static final int REQUEST_SELETMETTING = 111;
    private int oldSize = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reserveactivities_box;
    }

    /**
     * No model, presenter or view is built; this screen calls the API itself in addBox.
     */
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
    public void initView() {
        // Reads from getExtras() directly, so the intent must carry extras.
        activityId = getIntent().getExtras().getInt("activityId", -1);
        type = getIntent().getExtras().getInt("type");
        type2 = getIntent().getExtras().getInt("type2", -1);
        if (type == 3) {//会议模板
            data = new ArrayList<>();
            activities = (Activities) getIntent().getExtras().getSerializable("bean");
            if (activities.getActivityId() != null) {
                activityId = activities.getActivityId();
            }
            data.addAll(activities.getMeetings());
            // Records how many rows came from the bean's own meetings before the temps are
            // appended.
            oldSize = activities.getMeetings().size();
            if (activities.getTemps() != null) {
                for (int i = 0; i < activities.getTemps().size(); i++) {
                    Activities.MeetingsBean meetingsBean = activities.getTemps().get(i);
                    // A temp is added only when MeetingUtils.isContainMeet does not report a
                    // meeting in the bean with the same day, period and meeting id.
                    if (!MeetingUtils.isContainMeet(meetingsBean.getDayOfMonth(), meetingsBean.getPeriod(), meetingsBean.getMeetingId(), activities.getMeetings())) {
                        data.add(meetingsBean);
                    }
                }
            }
            // The bean now holds the merged list, which is also the list handed to the adapter
            // below.
            activities.setMeetings(data);
        }

        setTitle("确认包厢信息");
        setRigthText("确定");
        findViewById(R.id.tv_selectMeet).setOnClickListener(this);
        tv_count = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.recycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Sorting uses MeetingsBean's own ordering and must happen before the adapter is built so
        // rows show in that order.
        Collections.sort(data);
        reserveBoxAdapter = new ReserveBoxAdapter(data);
        recyclerView.setAdapter(reserveBoxAdapter);
        tv_count.setText(data.size() + "");

        // Runs after the adapter exists because it replaces the adapter's data and reads back its
        // list.
        getIntentData();
        reserveBoxAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Activities.MeetingsBean item = (Activities.MeetingsBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_payType:
                        // Stored in a field because the pay-type dialog's callback is created once
                        // and must act on the row tapped most recently.
                        payTypePos = position;
                        showPayTypeDialog(position);
                        break;
                    case R.id.tv_type:
                        showTimeTypeDialog(position);
                        break;
                    case R.id.tv_date:
                        LogUtil.e(TAG, "position:" + position + " meetid:" + item.getId());
                        timePos = position;
                        showSeletTimeDialog(position, item.getDayOfMonth());
                        break;
                    case R.id.tv_delete:
                        LogUtil.e(TAG, "position:" + position + " oldSize:" + oldSize + " meetid:" + item.getId());
                        // Rows found in the temps list are removed from temps. Other rows come
                        // from the original meetings list. The meetings list is only trimmed here
                        // when it is not the adapter's own list, which adapter.remove trims.
                        if (type == 1) {
                            // The bean's list and the adapter's list are the same object after
                            // getIntentData but can differ after onActivityResult, so this
                            // identity check decides whether a second removal is needed.
                            if (activities.getMeetings() != adapter.getData()) {
                                activities.getMeetings().remove(position);
                            }
                            Map selectMap = activities.getSelectMap();
                            // selectMap is keyed by start date, then by meeting id, and the inner
                            // map's keys are show positions; removing the row's show position
                            // frees that slot for BoxOverviewActivity.
                            Map meetings = (Map) selectMap.get(item.getStartDate());
                            Map positions = (Map) meetings.get(item.getMeetingId());
                            positions.remove(Integer.valueOf(item.getShowPosition()));
                        } else if (type == 3) {
                            // indexOf matches by equals, so a row counts as a temp only when an
                            // equal element is still in temps.
                            int tempIndex = activities.getTemps() == null ? -1 : activities.getTemps().indexOf(item);
                            if (tempIndex < 0) {
                                if (activities.getMeetings() != adapter.getData()) {
                                    activities.getMeetings().remove(position);
                                }
                            } else {
                                activities.getTemps().remove(tempIndex);
                                Map selectMap = activities.getSelectMap();
                                Map meetings = (Map) selectMap.get(item.getStartDate());
                                Map positions = (Map) meetings.get(item.getMeetingId());
                                positions.remove(Integer.valueOf(item.getShowPosition()));
                            }
                        }
                        adapter.remove(position);
                        // Counts data, the list the adapter was built with, so the label follows
                        // the removal just made.
                        tv_count.setText(data.size() + "");
                        break;
                }
            }
        });
    }


    private void getIntentData() {
        // Re-reads the bean, so for type 3 the field is reassigned after initView's merge; a
        // missing bean leaves the list as built in initView.
        activities = (Activities) getIntent().getSerializableExtra("bean");
        if (activities == null) return;
        List<Activities.MeetingsBean> meetings = activities.getMeetings();
        Collections.sort(meetings);
        reserveBoxAdapter.replaceData(meetings);
        // Points the bean's meetings at the adapter's own list, so pay type, period and date edits
        // made through the adapter are visible on the bean.
        activities.setMeetings(reserveBoxAdapter.getData());
        tv_count.setText((activities.getMeetings() == null ? 0 : activities.getMeetings().size()) + "");
    }


    private int payTypePos, timeTypePos;

    private void showPayTypeDialog(final int position) {
        if (typeDialog == null) {
            typeDialog = new BoxBottomDialog(2);
            typeDialog.setSelectBack(new BoxBottomDialog.SelectBack() {

                @Override
                public void select(int postion, String s) {
                    // The dialog returns a zero-based option index, stored plus one: the first
                    // option becomes pay type 1.
                    reserveBoxAdapter.getData().get(payTypePos).setPayType(postion + 1);
                    reserveBoxAdapter.notifyItemChanged(payTypePos);
                }
            });
        }
        // The dialog and its callback are created on first use only; later taps just show it
        // again.
        typeDialog.show(getSupportFragmentManager(), "");
    }

    private void showTimeTypeDialog(final int position) {
        // Set before the dialog is shown because the callback, created once, reads this field
        // rather than the position of the first tap.
        timeTypePos = position;
        if (timeDialog == null) {
            timeDialog = new BoxBottomDialog(1);
            timeDialog.setSelectBack(new BoxBottomDialog.SelectBack() {
                @Override
                public void select(int postion, String s) {
                    // Period is stored one-based; picking the second option stores 2, which
                    // validateTime reads as a 14:00 start.
                    reserveBoxAdapter.getData().get(timeTypePos).setPeriod(postion + 1);
                    reserveBoxAdapter.notifyItemChanged(timeTypePos);
                }
            });
        }
        timeDialog.show(getSupportFragmentManager(), "");
    }


    /**
     * 选择包厢时间
     */
    private TimePickerView pvendTime;
    private int timePos;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_selectMeet:
                // Copies the adapter's current rows into the bean so edits made on this screen
                // travel to BoxOverviewActivity.
                if (reserveBoxAdapter != null && activities != null) {
                    activities.setMeetings(reserveBoxAdapter.getData());
                }
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putSerializable("bean", activities);
                // Year and month are forwarded only when the incoming intent had a non-zero year.
                if (getIntent().getIntExtra("year", 0) != 0) {
                    bundle.putInt("year", getIntent().getIntExtra("year", 0));
                    bundle.putInt("month", getIntent().getIntExtra("month", 0));
                }
                startActivityForResult(BoxOverviewActivity.class, bundle, REQUEST_SELETMETTING);
                break;
            case R.id.tv_rightText:
                if (activities == null || activities.getMeetings() == null || activities.getMeetings().size() == 0) {
                    ToastUtils.showShort("请选择包厢");
                    return;
                }
                if (!validateTime()) {
                    ToastUtils.showShort("不能预订过去时的包厢");
                    return;
                }
                if (type2 == -1) {
                    // Closes any open AddBoxActivitiesActivity before starting a fresh one, so
                    // only one instance receives the confirmed bean.
                    ActivityManager.getInstance().finishActivity(AddBoxActivitiesActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("bean", activities);
                    startActivty(AddBoxActivitiesActivity.class, bundle);
                } else {
                    addBox();
                }
                break;
        }
    }

    private void showSeletTimeDialog(final int position, String date) {
        // The picker is built once with the first row's date; later calls only move it to the
        // tapped row's current day.
        if (pvendTime == null) {
            pvendTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    LogUtil.e(TAG,"position:"+timePos);
                    // Only year, month and day are picked, and the day is stored as yyyy-MM-dd so
                    // validateTime can append a clock time to it.
                    reserveBoxAdapter.getData().get(timePos).setDayOfMonth(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    reserveBoxAdapter.notifyItemChanged(timePos);
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("请选择时间")
                    .setContentTextSize(18)
                    .setLineSpacingMultiplier(2)
                    .setDate(DateUtils.getCalendar(date))
                    .setCancelColor(0xff999999)
                    .build();
        } else {
            pvendTime.setDate(DateUtils.getCalendar(date));
        }

        pvendTime.show();
    }


    /**
     * Returns false at the first row whose start is not strictly after now: period 3 on today's
     * date passes until 20:00, then fails.
     */
    private Boolean validateTime() {
        for (int i = 0; i < activities.getMeetings().size(); i++) {
            Activities.MeetingsBean meetingsBean = activities.getMeetings().get(i);
            String time = null;
            // Periods 1, 2 and 3 map to start times of 10:00, 14:00 and 20:00 on the row's day.
            if (meetingsBean.getPeriod() == 1) {
                time = meetingsBean.getDayOfMonth() + " 10:00:00";
            } else if (meetingsBean.getPeriod() == 2) {
                time = meetingsBean.getDayOfMonth() + " 14:00:00";
            } else if (meetingsBean.getPeriod() == 3) {
                time = meetingsBean.getDayOfMonth() + " 20:00:00";
            }
            Date t = DateUtils.strToDate(time, null);
            if (!t.after(new Date())) {
                return false;
            }
        }

        return true;
    }


    private void addBox() {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        // Sends the bean's current meetings, which confirm has already checked for being non-empty
        // and in the future.
        params.put("meetings", activities.getMeetings());
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .addBoxActivitiesMeet(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.showShort("新增包厢成功");
                        // Only type2 1 broadcasts FinishEvent before this screen closes; other
                        // values just finish.
                        if (type2 == 1) {
                            EventBus.getDefault().post(new FinishEvent());
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELETMETTING && resultCode == RESULT_OK) {
            // Replaces the bean with the one BoxOverviewActivity returns; unlike getIntentData,
            // its meetings are not repointed at the adapter's list.
            activities = (Activities) data.getExtras().getSerializable("bean");
            List<Activities.MeetingsBean> meetings = activities.getMeetings();
            Collections.sort(meetings);
            reserveBoxAdapter.replaceData(meetings);
            // A null meetings list is shown as a count of 0.
            tv_count.setText((activities.getMeetings() == null ? 0 : activities.getMeetings().size()) + "");
        }
    }
}
