/*
 * Shows a week-by-week grid of box rooms and how they are taken, and when opened with type 1 or 3
 * lets the user pick rooms and time slots for an activity. Each week shown, whether reached by
 * swiping the calendar, choosing a month, tapping back-to-today or starting with a passed date,
 * resets startDate and endDate, stores the outgoing week's picks in selectMap, loads or creates
 * the incoming week's map and then calls getMeetingData. getMeetingData fetches the summaries for
 * that range and hands them to BoxOverviewAdapter together with the current map, which the adapter
 * fills through select2. On confirm with type 1, mapToMeetList flattens every stored week into
 * meeting beans and sends them, along with the fields copied from the incoming Activities, to
 * ReserveActivitiesBoxActivity.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.BoxOverviewAdapter;
import com.ralrevia.salesmanagement.adapter.BoxTimeTypeAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.MeetingSummary;
import com.ralrevia.salesmanagement.event.FinishEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.ralrevia.salesmanagement.utils.MeetingUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoxOverviewActivity extends BaseActiviy implements View.OnClickListener, CalendarView.OnWeekChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {
    private String TAG = BoxOverviewActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private CalendarView calendarView;
    private TextView tv_week, tv_backToday, tv_yearMonth;
    /**
     * selectYear, selectMonth and selectDay track the calendar and month picker. The intentSelect
     * fields hold the date passed in, where a year of 0 means no date was passed.
     */
    private int selectYear, selectMonth, selectDay, intentSelectMonth, intentSelectYear, intentSelectDay;
    private BoxOverviewAdapter boxOverviewAdapter;
    private List<MeetingSummary> summaries;
    private FloatingActionButton addBtn;
    /**
     * 用户创建活动时选中的包厢
     **/
    private Map<Integer, Map<Integer, Integer>> map;
    /**
     * 按周存储选中的包厢信息，用每周的起始日期作为Key
     */
    private Map<String, Map<Integer, Map<Integer, Integer>>> selectMap;
    /**
     * type picks the mode: 1 and 3 turn on room selection, and only 1 goes on to the reserve
     * screen. activityId defaults to -1 when the extra is absent.
     */
    private int type, activityId;

    private String startDate, endDate;
    /**
     * Week of year for today, used to hide the back-to-today link when the calendar returns to
     * this week.
     */
    private int currentWeek;
    private Activities activities;
    /**
     * meetingsBeanList is rebuilt on each confirm by mapToMeetList. lastMeet holds the meetings of
     * the Activities passed in, or stays empty.
     */
    private List<Activities.MeetingsBean> meetingsBeanList, lastMeet;

    //餐段类型
    private RecyclerView typeRecycler;
    private BoxTimeTypeAdapter boxTimeTypeAdapter;
    private List<String> timeTypeData;
    /**
     * period is the index of the chosen meal-slot tab, where 0 is the first entry of timeTypeData.
     * type2 is read from the extras but the confirm handler reads its own copy from the intent.
     */
    private int period = 0, type2 = -1;//包厢总览设置选中的餐段

    @Override
    public void initView() {
        setTitle("包厢总览");
        Log.d("zh", "包厢总览");
        selectMap = new HashMap<>();
        map = new HashMap<>();
        summaries = new ArrayList<>();
        lastMeet = new ArrayList<>();
        timeTypeData = Arrays.asList("所有餐段", "早餐", "中餐", "晚餐");

        intentSelectMonth = getIntent().getIntExtra("month", 0);
        intentSelectYear = getIntent().getIntExtra("year", 0);
        intentSelectDay = getIntent().getIntExtra("day", 1);
        // Missing "type" reads as 0, which takes the plain overview branch below.
        type = getIntent().getExtras().getInt("type");
        activityId = getIntent().getExtras().getInt("activityId", -1);
        type2 = getIntent().getExtras().getInt("type2", -1);
        calendarView = findViewById(R.id.calendarView);
        addBtn = findViewById(R.id.addBtn);

        /**检查用户是否拥有建立预定的权限*/
        if (!MyApp.permissionsMap.containsKey("ADD_BOXROOM_ACTIVITY")) {
            addBtn.setVisibility(View.GONE);
        }

        // Index 0 and index 6 of the current week's seven calendar entries give the query range,
        // so startDate works as the week's key in selectMap.
        List<Calendar> list = calendarView.getCurrentWeekCalendars();
        startDate = DateUtils.getHbStrDate(list.get(0));
        endDate = DateUtils.getHbStrDate(list.get(6));
        if (type == 1 || type == 3) {
            setTitle("选择包厢");
            setRigthText("确定");
            addBtn.setVisibility(View.GONE);
            activities = (Activities) getIntent().getExtras().getSerializable("bean");
            // Restores picks from an earlier visit, so the week now shown gets back its room map
            // and lastMeet gets the prior meetings.
            if (activities != null && activities.getSelectMap() != null) {
                selectMap = activities.getSelectMap();
                if (selectMap.containsKey(startDate)) {
                    map = selectMap.get(startDate);
                    LogUtil.e("TAG", "startDate:" + startDate + "mapSize:" + map.size());
                }
                lastMeet = activities.getMeetings();
            }
        } else {
            setTitle("包厢总览");
        }
        typeRecycler = findViewById(R.id.recycler_boxType);
        typeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        boxTimeTypeAdapter = new BoxTimeTypeAdapter(timeTypeData);
        typeRecycler.setAdapter(boxTimeTypeAdapter);
        boxTimeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Changing the tab only re-filters the adapter by period, with no new request.
                boxTimeTypeAdapter.setCurrentIndex(position);
                period = position;
                boxOverviewAdapter.setPeriod(period);
            }
        });

        tv_week = findViewById(R.id.tv_week);
        tv_backToday = findViewById(R.id.tv_backToday);
        tv_yearMonth = findViewById(R.id.tv_yearMonth);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the current map object. select2 below writes into this field's map, and
        // onSuccess hands the adapter whichever map belongs to the week just loaded.
        boxOverviewAdapter = new BoxOverviewAdapter(summaries, type, map, period);
        recyclerView.setAdapter(boxOverviewAdapter);
        boxOverviewAdapter.setSelectListener(new BoxOverviewAdapter.SelectListener() {
            @Override
            public void select(int meetingId, Set<Integer> set) {

            }

            @Override
            public void select2(int meetingId, Map<Integer, Integer> selectMap) {
                // Each room id keeps one inner map of grid position to status, so a second
                // callback for the same room replaces its earlier picks for this week.
                map.put(meetingId, selectMap);
            }

            @Override
            public void click(int meetingId, int position) {
                // Opens the activity list for one room, with the clicked position passed as
                // "period" and the week start of the grid now shown.
                Bundle bundle = new Bundle();
                bundle.putInt("id", meetingId);
                bundle.putInt("period", position);
                bundle.putString("startDate", startDate);
                startActivty(BoxActivitiesListActivity.class, bundle);
            }
        });
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getStrMonth() + "月");
        boxOverviewAdapter.setStartDate(startDate);

        tv_week.setText("第" + DateUtils.getWeekOfYear() + "周");
        currentWeek = DateUtils.getWeekOfYear();
        tv_backToday.setOnClickListener(this);
        tv_backToday.setVisibility(View.GONE);
        tv_yearMonth.setOnClickListener(this);
        findViewById(R.id.addBtn).setOnClickListener(this);
        // Registered here so a FinishEvent posted from another screen closes this one. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        if (type == 1 || type == 3) {
            // With a passed date, the calendar jumps to that week and the range, the week label
            // and the data are recomputed from the week the calendar now shows. The map loaded
            // earlier for the initial startDate is kept as the current map.
            if (intentSelectYear != 0) {
                selectYear = intentSelectYear;
                selectMonth = intentSelectMonth;
                tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? ("0" + selectMonth) : selectMonth) + "月");
                calendarView.scrollToCalendar(selectYear, selectMonth, intentSelectDay);
                List<Calendar> list2 = calendarView.getCurrentWeekCalendars();
                startDate = DateUtils.getHbStrDate(list2.get(0));
                endDate = DateUtils.getHbStrDate(list2.get(6));

                java.util.Calendar calendar = DateUtils.parseHbCalendar(list2.get(0));
                tv_week.setText("第" + calendar.get(java.util.Calendar.WEEK_OF_YEAR) + "周");
                getMeetingData();

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after initView, so the grid is refetched after
        // returning from the list or reserve screens.
        getMeetingData();
    }

    /**
     * 获取会议室的占用情况列表
     */
    private void getMeetingData() {
        // Captured at request time so the callback can compare it with the startDate current on
        // reply. Replies for an older week would otherwise overwrite the grid.
        final String requestStartDate = startDate;
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("startDate", startDate);
        queryMap.put("endDate", endDate);

        RetrofitServiceManager.getInstance(this).creat(ApiService.class).boxSummery(queryMap)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<MeetingSummary>>(this, false) {
                    @Override
                    protected void onSuccess(List<MeetingSummary> meetingSummaries) {
                        // Ignore replies for a week that is no longer shown.
                        if (!TextUtils.equals(requestStartDate, startDate)) {
                            return;
                        }
                        boxOverviewAdapter.replaceData(meetingSummaries);
                        boxOverviewAdapter.setStartDate(startDate);
                        // Points the adapter at the current week's map only once that week's data
                        // has arrived.
                        boxOverviewAdapter.setMap(map);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yearMonth:
                TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectYear = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy"));
                        selectMonth = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM"));
                        tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? "0" + selectMonth : selectMonth) + "月");
                        // The outgoing week's map must be stored under the old startDate before
                        // startDate changes, or this week's picks would be lost.
                        selectMap.put(startDate, map);
                        // Jumps to day 1 of the chosen month, so the week shown is the one holding
                        // the 1st.
                        calendarView.scrollToCalendar(Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy")),
                                Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM")), 1);
                        List<Calendar> list = calendarView.getCurrentWeekCalendars();
                        startDate = DateUtils.getHbStrDate(list.get(0));
                        endDate = DateUtils.getHbStrDate(list.get(6));
                        if (selectMap.containsKey(startDate)) {
                            map = selectMap.get(startDate);
                        } else {
                            // A week never visited before starts with an empty map, so picks never
                            // carry over between weeks.
                            map = new HashMap<>();
                        }

                        java.util.Calendar calendar = DateUtils.parseHbCalendar(list.get(0));
                        tv_week.setText("第" + calendar.get(java.util.Calendar.WEEK_OF_YEAR) + "周");
                        getMeetingData();
                    }
                });
                // The six flags turn on only the year and month columns of the picker.
                TimePickerView pickerView = timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false})
                        .setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xFF999999).build();
                pickerView.show();
                break;
            case R.id.tv_backToday:
                calendarView.scrollToCurrent(true);
                tv_backToday.setVisibility(View.GONE);
                // Same save-then-switch order as the month picker, applied to today's week.
                selectMap.put(startDate, map);
                List<Calendar> list = calendarView.getCurrentWeekCalendars();
                startDate = DateUtils.getHbStrDate(list.get(0));
                endDate = DateUtils.getHbStrDate(list.get(6));
                if (selectMap.containsKey(startDate)) {
                    map = selectMap.get(startDate);
                } else {
                    map = new HashMap<>();
                }
                tv_week.setText("第" + DateUtils.parseHbCalendar(list.get(0)).get(java.util.Calendar.WEEK_OF_YEAR) + "周");
                getMeetingData();
                break;
            case R.id.tv_rightText:
                /**在用户已选中的界面下，点击确定按钮后，会将data最新的信息更新到selectMap中
                 * 本地数据的修改完成，接下来需要做另外两件事
                 * 1、筛选出选中的包厢、时段数据，将其放入Activities.MeetingsBean集合中，
                 * 2、将数据传递给创建、修改活动界面
                 * */
                selectMap.put(startDate, map);
                if (type == 1) {
                    //把选中的包厢转换成会议列表
                    mapToMeetList();
                    //拼接活动
                    Activities activity = new Activities();
                    activity.setMeetings(meetingsBeanList);
                    activity.setSelectMap(selectMap);
                    if (activities != null) {
                        activity.setActivityDesc(activities.getActivityDesc());
                        activity.setActivityType(activities.getActivityType());
                        activity.setActivityName(activities.getActivityName());
                        activity.setLinkName(activities.getLinkName());
                        activity.setLinkPhone(activities.getLinkPhone());
                        activity.setLinkUserId(activities.getLinkUserId());
                        activity.setCompanyName(activities.getCompanyName());
                        activity.setCompanyId(activities.getCompanyId());
                        activity.setRoomUsedNum(activities.getRoomUsedNum());
                        activity.setMeetingPrice(activities.getMeetingPrice());
                        activity.setOtherPrice(activities.getOtherPrice());
                        activity.setRoomPerPrice(activities.getRoomPerPrice());
                        activity.setRoomPrice(activities.getRoomPrice());

                    }
                    // Re-read from the intent rather than taken from the fields, with -1 when
                    // missing.
                    int type2 = getIntent().getIntExtra("type2", -1);
                    int actId = getIntent().getIntExtra("activityId", -1);
                    Intent intent = new Intent(this, ReserveActivitiesBoxActivity.class);
                    intent.putExtra("bean", activity);
                    intent.putExtra("type2", type2);
                    intent.putExtra("activityId", actId);
                    startActivity(intent);
                }

                break;
            case R.id.addBtn:
                // Opens a new instance of this screen in selection mode at the last date picked on
                // the calendar. selectDay is 0 until a date has been selected.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("year", selectYear);
                bundle.putInt("month", selectMonth);
                bundle.putInt("day", selectDay);
                startActivty(BoxOverviewActivity.class, bundle);
                break;
        }

    }

    /**
     * 已选择的包厢占用情况map转换成list（包含会议包厢信息的、餐段等信息）
     */
    private void mapToMeetList() {
        // Walks three levels of nesting, week start to room id to grid position to status, and
        // emits one bean for each position with a status. Iterating a HashMap gives no fixed order
        // of beans.
        Iterator<Map.Entry<String, Map<Integer, Map<Integer, Integer>>>> iterator = selectMap.entrySet().iterator();
        meetingsBeanList = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<Integer, Map<Integer, Integer>>> entry = iterator.next();
            Map<Integer, Map<Integer, Integer>> hashMap = entry.getValue();
            String time = entry.getKey();// 时间
            Iterator<Map.Entry<Integer, Map<Integer, Integer>>> iterator1 = hashMap.entrySet().iterator();
            while (iterator1.hasNext()) {
                Map.Entry<Integer, Map<Integer, Integer>> entry1 = iterator1.next();
                int roomId = entry1.getKey();//包厢id

                Iterator<Map.Entry<Integer, Integer>> iterator2 = entry1.getValue().entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<Integer, Integer> entry2 = iterator2.next();
                    int posction = entry2.getKey();//日期的下标
                    int status = entry2.getValue();//状态
                    Activities.MeetingsBean bean = new Activities.MeetingsBean();
                    // The grid holds seven columns per slot row, so position % 7 is the day offset
                    // from the week start and (position + 7) / 7 is the slot number from 1. For
                    // example, position 9 gives offset 2 and slot 16 / 7 = 2, while position 3
                    // gives offset 3 and slot 1.
                    String dayOfMonth = DateUtils.getAfterDayStr(time, posction % 7);
                    bean.setDayOfMonth(dayOfMonth);
                    bean.setShowPosition(posction);//下标
                    bean.setPeriod((posction + 7) / 7);//餐段
                    bean.setStartDate(time);//这一周的起始时间
                    // The start time uses midnight of the day, and the slot is carried separately
                    // in period.
                    bean.setMeetingStartTime(dayOfMonth + " 00:00:00");
                    bean.setMeetingStatus(status);//包厢占用状态
                    bean.setMeetingId(roomId);//会议室id
                    bean.setMeetingName(getMeetingName(roomId));
                    // The bean is passed together with its day, slot, room id and the earlier
                    // meetings in lastMeet, after all of its own fields are set.
                    MeetingUtils.paseMeetingsBean(bean, dayOfMonth, (posction + 7) / 7, roomId, lastMeet);
                    meetingsBeanList.add(bean);
                }
            }
        }
    }

    /**
     * Linear search of summaries by id that returns the first match. A room not in summaries gets
     * an empty name.
     */
    private String getMeetingName(int meetingId) {
        for (int i = 0; i < summaries.size(); i++) {
            if (summaries.get(i).getMeetingId() == meetingId) {
                return summaries.get(i).getMeetingName();
            }
        }
        return "";
    }

    /**
     * 滚动到新的一周回调事件
     *
     * @param list 当前周的Calendar列表
     */
    @Override
    public void onWeekChange(List<Calendar> list) {
        // Called by the calendar after the week changes. The old week is saved under the previous
        // startDate before the new range is computed.
        selectMap.put(startDate, map);
        startDate = DateUtils.getHbStrDate(list.get(0));
        endDate = DateUtils.getHbStrDate(list.get(6));
        if (selectMap.containsKey(startDate)) {
            map = selectMap.get(startDate);
        } else {
            map = new HashMap<>();
        }
        tv_week.setText("第" + DateUtils.parseHbCalendar(list.get(0)).get(java.util.Calendar.WEEK_OF_YEAR) + "周");
        getMeetingData();
        // Compares only the week of year with today's, and shows the back-to-today link for any
        // other week.
        if (currentWeek == DateUtils.parseHbCalendar(list.get(0)).get(java.util.Calendar.WEEK_OF_YEAR)) {
            tv_backToday.setVisibility(View.GONE);
        } else {
            tv_backToday.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Months below 10 get a leading zero, so March shows as 03.
        tv_yearMonth.setText(year + "年" + (month < 10 ? ("0" + month) : month) + "月");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitCurrentPage(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Remembered only to seed the date sent by the add button.
        selectYear = calendar.getYear();
        selectMonth = calendar.getMonth();
        selectDay = calendar.getDay();
    }

    @Override
    public BaseModel createModel() {
        // Returns null because this screen creates no model, presenter or view for the MVP base
        // class, and getMeetingData calls the network service itself.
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
        return R.layout.activity_boxoverview;
    }
}
