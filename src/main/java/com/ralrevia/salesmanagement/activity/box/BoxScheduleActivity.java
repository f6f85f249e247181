/*
 * Shows the box room booking schedule for one chosen day: a calendar picks the date, and the day's
 * bookings, loaded from the server, fill an expandable list. The date sent to the server lives in
 * dayOfMonth, and getData reads it each time it runs. getData runs on resume, when a day is tapped
 * and when the user returns to today. The month header is rewritten by month scrolling, taps and
 * the year-month picker. The add button and overview link appear only when the user's permission
 * keys allow them, and phone numbers tapped in the list are dialled through callChargePhone.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.MeetExpandAdapter;
import com.ralrevia.salesmanagement.entity.MeetingSchedule;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the calendar's month-change, view-change and selection listener in initView,
 * so these callbacks keep the header, fold icon and loaded day in step.
 */
public class BoxScheduleActivity extends BaseActiviy implements CalendarView.OnMonthChangeListener,
        CalendarView.OnViewChangeListener,
        CalendarView.OnCalendarSelectListener {

    private FloatingActionButton addBtn;
    private CalendarView calendarView;
    private ImageView iv_expandStatus;
    private CalendarLayout calendarLayout;
    private TextView tv_backToday, tv_yearMonth;
    private ExpandableListView expandableListView;
    private MeetExpandAdapter expandAdapter;
    private TextView tv_lab;
    //当前选中的时间
    private int selectYear;
    /**
     * Together with selectYear and selectDay, this is the last selected date, forwarded to the
     * overview screen by the add button; each stays 0 until a selection or the picker sets it.
     */
    private int selectMonth;
    private int selectDay;
    /**
     * A yyyy-MM-dd string holding the only date getData sends; it changes only on a tapped day or
     * back-to-today.
     */
    private String dayOfMonth;//选择的日期
    /**
     * Captured once at start and compared with dayOfMonth to decide whether the back-to-today link
     * is shown.
     */
    private String today;

    @Override
    public void initView() {
        setTitle("包厢档期");
        tv_yearMonth = findViewById(R.id.tv_yearMonth);
        // Both strings come from the same format at start, so they begin equal and the first load
        // is for the current day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dayOfMonth = DateUtils.getTime(sdf);
        today = DateUtils.getTime(sdf);
        calendarLayout = findViewById(R.id.calendarLayout);
        calendarView = findViewById(R.id.calendarView);
        expandableListView = findViewById(R.id.id_recycler);
        expandAdapter = new MeetExpandAdapter(this, 1);
        expandableListView.setAdapter(expandAdapter);
        iv_expandStatus = findViewById(R.id.iv_expandStatus);
        addBtn = findViewById(R.id.addBtn);
        // The add button is hidden unless the global permission map holds this key.
        if (!MyApp.permissionsMap.containsKey("ADD_BOXROOM_ACTIVITY"))
            addBtn.setVisibility(View.GONE);
        tv_lab = findViewById(R.id.lab);
        tv_lab.setText("包厢档期情况");
        expandAdapter.setCallPhoneListener(new MeetExpandAdapter.CallPhoneListener() {
            @Override
            public void callPhone(String phone) {
                callChargePhone(phone);
            }
        });
        tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getStrMonth() + "月");
        setRigthText("总览");
        if (!MyApp.permissionsMap.containsKey("BOXROOM_SHOW"))
            findViewById(R.id.tv_rightText).setVisibility(View.GONE);
        tv_backToday = findViewById(R.id.tv_backToday);
        findViewById(R.id.addBtn).setOnClickListener(this);
        findViewById(R.id.tv_backToday).setOnClickListener(this);
        tv_yearMonth.setOnClickListener(this);
        // Hidden at start because the loaded day is today; onCalendarSelect shows it once another
        // day is tapped.
        tv_backToday.setVisibility(View.GONE);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnViewChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        iv_expandStatus.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here rather than in initView, so returning from the overview screen
        // also refreshes the bookings.
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meetingschedule;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter, model or view is supplied; getData calls the API directly.
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }


    /**
     * Requests box details for dayOfMonth, runs the result through the shared scheduler and
     * result-unwrapping transformers, then replaces the adapter's whole list on success.
     */
    public void getData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).actBoxdetail(dayOfMonth)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<MeetingSchedule>>(this, true) {
                    @Override
                    protected void onSuccess(List<MeetingSchedule> meetingSchedules) {
                        expandAdapter.setMeetingSchedules(meetingSchedules);
                        // Invalidating rather than just notifying makes the expandable list
                        // rebuild all groups for the new day.
                        expandAdapter.notifyDataSetInvalidated();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the base handling runs, so the list keeps whatever it held; after a
                        // tap it has already been cleared.
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The double-click guard runs after super.onClick, so the base class still sees every
        // click.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_expandStatus:
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }
                break;
            case R.id.tv_backToday:
                // Recomputes today's date from the clock instead of reusing today, then scrolls
                // the calendar and reloads before resetting the header and hiding the link.
                dayOfMonth = DateUtils.getTime(new SimpleDateFormat("yyyy-MM-dd"));
                calendarView.scrollToCurrent(true);
                getData();
                tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getStrMonth() + "月");
                tv_backToday.setVisibility(View.GONE);
                break;
            case R.id.addBtn:
                Bundle bundle = new Bundle();
                // Type 1 carries the selected year, month and day; after the picker, the day is
                // still the last tapped one, or 0.
                bundle.putInt("type", 1);
                bundle.putInt("year", selectYear);
                bundle.putInt("month", selectMonth);
                bundle.putInt("day", selectDay);
                startActivty(BoxOverviewActivity.class, bundle);
                break;
            case R.id.tv_rightText:
                Bundle bundle1 = new Bundle();
                // Type 2 opens the overview with no date attached.
                bundle1.putInt("type", 2);
                startActivty(BoxOverviewActivity.class, bundle1);
                break;
            //时间选择器
            case R.id.tv_yearMonth:
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The picker only changes year and month and scrolls to day 1 of that
                        // month; it does not touch dayOfMonth or reload the list. Picking the
                        // third month gives the header text "03月".
                        selectYear = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy"));
                        selectMonth = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM"));
                        tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? "0" + selectMonth : selectMonth) + "月");
                        calendarView.scrollToCalendar(Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy")), Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM")), 1);
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                        .setTitleText("请选择时间")//标题文字
                        .setContentTextSize(18)//滚轮文字大小
                        .setLineSpacingMultiplier(2.0f)
                        .setCancelColor(0xff999999)
                        .build();
                pvTime.show();
                break;
        }
    }


    /**
     * Dials directly when EasyPermissions reports CALL_PHONE granted; otherwise it asks for the
     * permission with request code 2 and places no call.
     */
    public void callChargePhone(String phone) {
        //获取拨号权限，在点击拨打按钮的时候，直接拨打电话
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(BoxScheduleActivity.this, perms)) {
            //具备拨打电话的权限，直接拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);

            // A repeated platform check before startActivity; if it fails, the method returns
            // without dialling.
            if (ActivityCompat.checkSelfPermission(BoxScheduleActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            BoxScheduleActivity.this.startActivity(intent);
        } else {
            //不具备拨打电话的权限，申请拨打电话权限，并提示用户
            EasyPermissions.requestPermissions(BoxScheduleActivity.this,
                    "拨打电话需要开启权限，鉴于您禁用相关权限，请手动设置开启权限",
                    2,
                    perms
            );
        }
    }

    //月份变化监听
    @Override
    public void onMonthChange(int year, int month) {
        // Months below 10 are zero-padded, so 7 shows as "07", matching the other header writers.
        tv_yearMonth.setText(year + "年" + (month < 10 ? "0" + month : month) + "月");
    }

    //当布局展开或关闭时监听事件
    @Override
    public void onViewChange(boolean isMonthView) {
        // The null check skips the icon update if the callback arrives before the view is
        // assigned.
        if (iv_expandStatus != null) {
            if (!isMonthView) {
                iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_unfold);
            } else {
                iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_folding);
            }
        }
    }

    //超出日期范围监听
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    //点击监听
    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The selection fields are updated on every selection, clicked or not, but only a click
        // changes the loaded day.
        selectYear = calendar.getYear();
        selectMonth = calendar.getMonth();
        selectDay = calendar.getDay();
        if (isClick) {
            dayOfMonth = DateUtils.getHbStrDate(calendar);
            // Clears the old day's bookings first, so they are not shown while the new request
            // runs or if it fails.
            expandAdapter.setMeetingSchedules(null);
            tv_yearMonth.setText(calendar.getYear() + "年" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "月");
            getData();
            // Plain string equality with the start-time today decides the link, so both must share
            // one date text format.
            if (TextUtils.equals(today, dayOfMonth))
                tv_backToday.setVisibility(View.GONE);
            else
                tv_backToday.setVisibility(View.VISIBLE);
        }
    }

}
