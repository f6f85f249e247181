/*
 * Shows a month/week calendar above an expandable list of meeting schedules for one day, fetched
 * from the actdetail endpoint. The chosen date lives in dayOfMonth: initView sets it to today, and
 * a clicked day or the back-to-today button changes it. getData sends that value, so it must be
 * updated before getData is called. getData runs on every onResume as well as after those changes,
 * and its result replaces the adapter's data. Calendar callbacks keep the year-month header and
 * the selectYear/selectMonth/selectDay fields current. The add button forwards those fields to
 * MeetingPlaceOverviewActivity, and phone taps in the list come back through callChargePhone.
 */
package com.ralrevia.salesmanagement.activity;

import android.Manifest;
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
 * @description: 会场档期
 */
public class MeetingScheduleActivity extends BaseActiviy implements CalendarView.OnMonthChangeListener,
        CalendarView.OnViewChangeListener, CalendarView.OnCalendarSelectListener {
    private TextView tv_yearMonth;
    private TextView tv_backToday;
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private ExpandableListView expandableListView;
    private MeetExpandAdapter expandAdapter;
    private ImageView iv_expandStatus;
    private FloatingActionButton addBtn;
    /**
     * Date queried by getData: the current date in yyyy-MM-dd form at start, or the clicked
     * calendar day as built by DateUtils.getHbStrDate.
     */
    private String dayOfMonth;
    /**
     * Current date, fixed when the screen is built; compared with dayOfMonth to decide whether the
     * back-to-today button is shown.
     */
    private String today;
    /**
     * Last selected calendar date, set by onCalendarSelect and, for year and month only, by the
     * month picker; read only when the add button builds its Bundle. All three stay 0 until one of
     * those runs.
     */
    private int selectYear;
    private int selectMonth;
    private int selectDay;
    /**
     * This screen calls the API directly in getData, so the MVP factory hooks return null.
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
        setTitle("会场档期");
        tv_yearMonth = findViewById(R.id.tv_yearMonth);
        dayOfMonth = DateUtils.getTime(new SimpleDateFormat("yyyy-MM-dd"));
        today = DateUtils.getTime(new SimpleDateFormat("yyyy-MM-dd"));
        calendarLayout = findViewById(R.id.calendarLayout);
        calendarView = findViewById(R.id.calendarView);
        expandableListView = findViewById(R.id.id_recycler);
        expandAdapter = new MeetExpandAdapter(this, 0);
        expandableListView.setAdapter(expandAdapter);
        iv_expandStatus = findViewById(R.id.iv_expandStatus);
        addBtn = findViewById(R.id.addBtn);
        expandAdapter.setCallPhoneListener(new MeetExpandAdapter.CallPhoneListener() {
            @Override
            public void callPhone(String ph) {
                callChargePhone(ph);
            }
        });
        tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getStrMonth() + "月");
        // Features are gated on keys in MyApp.permissionsMap: MEETING_SHOW adds the 总览 right-hand
        // text, whose click is handled under tv_rightText in onClick.
        if (MyApp.permissionsMap.containsKey("MEETING_SHOW")) {
            setRigthText("总览");
        }
        // Without ADD_MEETING_ACTIVITY the add button is taken out of the layout (GONE, not
        // INVISIBLE).
        if(MyApp.permissionsMap.containsKey("ADD_MEETING_ACTIVITY")){
            addBtn.setVisibility(View.VISIBLE);
        }else{
            addBtn.setVisibility(View.GONE);
        }
        tv_backToday = findViewById(R.id.tv_backToday);
        findViewById(R.id.addBtn).setOnClickListener(this);
        findViewById(R.id.tv_backToday).setOnClickListener(this);
        tv_yearMonth.setOnClickListener(this);
        // Hidden at start because dayOfMonth begins equal to today.
        tv_backToday.setVisibility(View.GONE);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnViewChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        iv_expandStatus.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume also refreshes the list when the user comes back from the
        // overview screen.
        super.onResume();
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meetingschedule;
    }
    /**
     * Requests the schedule list for the current dayOfMonth through the scheduler and
     * result-handling transformers; on success the list goes to the adapter, and errors are left
     * to BaseObserver.
     */
    public void getData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .actdetail(dayOfMonth)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<MeetingSchedule>>(this, true) {
                    @Override
                    protected void onSuccess(List<MeetingSchedule> s) {
                        expandAdapter.setMeetingSchedules(s);
                        // Invalidation, rather than a plain change notice, makes the
                        // ExpandableListView rebuild all groups, since the whole list was
                        // replaced.
                        expandAdapter.notifyDataSetInvalidated();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that come too soon after the previous one are dropped after the base class has seen
        // them, so a double tap cannot open two screens or pickers.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_backToday:
                // dayOfMonth is reset before getData so that the request is for today.
                dayOfMonth = DateUtils.getTime(new SimpleDateFormat("yyyy-MM-dd"));
                calendarView.scrollToCurrent(true);
                getData();
                tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getStrMonth() + "月");
                tv_backToday.setVisibility(View.GONE);
                break;
            case R.id.addBtn:
                // Sends type 1 and the selected date. After only a month-picker change, selectDay
                // still holds the previously selected day.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("year", selectYear);
                bundle.putInt("month", selectMonth);
                bundle.putInt("day", selectDay);
                startActivty(MeetingPlaceOverviewActivity.class, bundle);
                break;
            case R.id.iv_expandStatus:
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }

                break;
            case R.id.tv_rightText:
                // Opens the same overview screen with type 2 and no date.
                bundle = new Bundle();
                bundle.putInt("type", 2);
                startActivty(MeetingPlaceOverviewActivity.class, bundle);
                break;
            case R.id.tv_yearMonth:
                // Month picker: the setType flags enable only the year and month wheels. The
                // chosen month is zero-padded for the header, so month 3 shows as 03, and the
                // calendar scrolls to day 1 of that month. This handler does not call getData, so
                // the list keeps the previous day's data until a day is clicked.
                TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectYear = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy"));
                        selectMonth = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM"));
                        tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? ("0" + selectMonth) : selectMonth) + "月");
                        calendarView.scrollToCalendar(Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy")),
                                Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM")), 1);
                    }
                });
                builder.setType(new boolean[]{true, true, false,
                        false, false, false});
                builder.setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
        }
    }

    /**
     * 拨打电话
     */
    public void callChargePhone(String phoneNumber) {
        String[] paramsArr = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, paramsArr)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } else {
            // Without the permission, the rationale text is shown and CALL_PHONE is requested with
            // request code 2; this method does not place the call after a later grant.
            EasyPermissions.requestPermissions(this, "拨打电话需要开启权限，鉴于您禁用相关权限，请手动设置开启权限", 2, paramsArr);
        }
    }


    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMonthChange(int i, int i1) {
        tv_yearMonth.setText(i + "年" + (i1 < 10 ? ("0" + i1) : i1) + "月");

    }

    @Override
    public void onViewChange(boolean isMonthView) {
        // The toggle icon follows the calendar mode: week view gets the unfold icon and month view
        // gets the folding icon.
        if (iv_expandStatus != null) {
            if (!isMonthView) {//周视图
                iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_unfold);
            } else {//月视图
                iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_folding);
            }
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The selection fields are updated for every select event, but the list is reloaded only
        // when isClick is true.
        selectYear = calendar.getYear();
        selectMonth = calendar.getMonth();
        selectDay = calendar.getDay();
        if (isClick) {
            dayOfMonth = DateUtils.getHbStrDate(calendar);
            // Drops the previous day's data from the adapter before the new day's request is sent.
            expandAdapter.setMeetingSchedules(null);
            tv_yearMonth.setText(calendar.getYear() + "年" + (calendar.getMonth() < 10 ? ("0" + calendar.getMonth()) : calendar.getMonth()) + "月");
            getData();
            // Back-to-today appears only when the clicked date string differs from today's; this
            // is a plain string match, so both values must use the same format.
            if (TextUtils.equals(today, dayOfMonth)) {
                tv_backToday.setVisibility(View.GONE);
            } else {
                tv_backToday.setVisibility(View.VISIBLE);
            }

        }

    }
}
