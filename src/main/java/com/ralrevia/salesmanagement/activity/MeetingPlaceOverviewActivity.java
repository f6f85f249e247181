/*
 * Shows a week-by-week grid of meeting-room availability fetched from the server. In selection
 * modes it also lets the user pick time slots across several weeks and hands them to the
 * reservation screen. The calendar drives everything. Each week, month, back-to-today or picker
 * change saves the current week's selection map into selectMap under the old startDate. It then
 * recomputes startDate and endDate from the shown week, restores or creates that week's map and
 * calls getMeetingData. getMeetingData gives the reply, the week start and the current map to
 * MeetingOverviewAdapter, whose callbacks write picks into map. On confirm, mapToMeetList flattens
 * every saved week into MeetingsBean objects.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.MeetingOverviewAdapter;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Types 1 and 3 are selection modes that arrive with an Activities bean in the extras. Any other
 * type is a read-only overview with an add button. The activity listens to week, month and day
 * changes of its own calendar view.
 */
public class MeetingPlaceOverviewActivity extends BaseActiviy implements View.OnClickListener, CalendarView.OnWeekChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    private TextView tv_week, tv_backToday, tv_yearMonth;
    private RecyclerView recyclerView;
    private MeetingOverviewAdapter overviewAdapter;
    //日历
    private CalendarView calendarView;
    /**
     * First and last day of the displayed week as strings, sent as the request range; startDate is
     * also the key under which that week's picks live in selectMap.
     */
    private String startDate, endDate;
    //标识从哪个页面跳转过来的
    private int type;

    private int intentSelectYear, intentSelectMonth, intentSelectDay;
    //当前选择的年份和日
    private int selectYear, selectMonth, selectDay;
    private FloatingActionButton addBtn;

    /**
     * Only records the tapped day, which the add button forwards. Until a day is tapped these stay
     * 0, so the new page's nonzero-year check fails and it does not scroll to a preset date.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean b) {
        selectYear = calendar.getYear();
        selectMonth = calendar.getMonth();
        selectDay = calendar.getDay();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meetingplaceoverview;
    }

    private String TAG = MeetingPlaceOverviewActivity.class.getSimpleName();

    @Override
    public void initView() {
        // getExtras() is dereferenced directly, so callers must supply a Bundle. Year and month
        // default to 0 and day to 1 when absent; a year of 0 later means no preset date.
        type = getIntent().getExtras().getInt("type");
        intentSelectMonth = getIntent().getIntExtra("month", 0);
        intentSelectYear = getIntent().getIntExtra("year", 0);
        intentSelectDay = getIntent().getIntExtra("day", 1);
        calendarView = findViewById(R.id.calendarView);
        addBtn = findViewById(R.id.addBtn);
        //获取当前周的第一天和最后一天的日期
        List<Calendar> lists = calendarView.getCurrentWeekCalendars();
        // Index 0 and index 6 are the first and last of the seven days returned for the current
        // week.
        startDate = DateUtils.getHbStrDate(lists.get(0));
        endDate = DateUtils.getHbStrDate(lists.get(6));
        tv_week = findViewById(R.id.tv_week);
        if (type == 1 || type == 3) {

            setTitle("选择会场");
            setRigthText("确定");
            addBtn.setVisibility(View.GONE);
            // Resumes earlier picks. The bean's selectMap becomes this page's store, and the
            // current week's map is restored if it was saved. getMeetings keeps the earlier
            // meetings for mapToMeetList to pass to MeetingUtils.
            activities = (Activities) getIntent().getExtras().getSerializable("bean");
            if (activities != null && activities.getSelectMap() != null) {
                selectMap = activities.getSelectMap();
                LogUtil.e("TAG", "selectMapSize:" + selectMap.size());
                if (selectMap.containsKey(startDate)) {
                    map = activities.getSelectMap().get(startDate);
                }
                lastMeet = activities.getMeetings();
            }
        } else {
            setTitle("会场总览");
        }
        tv_backToday = findViewById(R.id.tv_backToday);
        tv_yearMonth = findViewById(R.id.tv_yearMonth);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the map object current at this moment. Because map is replaced on
        // every week switch, getMeetingData hands over the new object with setMap after each
        // reply.
        overviewAdapter = new MeetingOverviewAdapter(summaries, type, map);
        recyclerView.setAdapter(overviewAdapter);
        overviewAdapter.setSelectListener(new MeetingOverviewAdapter.SelectListener() {
            @Override
            public void select(int meetingId, Set<Integer> integers) {
            }

            @Override
            public void select2(int meetingId, Map<Integer, Integer> integers) {
                // Stores the adapter's position-to-status picks for one meeting room in the
                // current week's map, replacing any earlier entry for that meetingId. select is
                // empty, so this is the only callback that records choices.
                map.put(meetingId, integers);
            }

            @Override
            public void click(int meetingId, int position) {
                // Tapping a cell opens the activities list for that room, passing the slot
                // position as period and the current week start.
                Bundle option = new Bundle();
                option.putInt("id", meetingId);
                option.putInt("period", position);
                option.putString("startDate", startDate);
                startActivty(ActivitiesListActivity.class, option);
            }
        });
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        // The header starts at today's year, month and week. currentWeek keeps today's
        // week-of-year so onWeekChange can decide whether to show the back-to-today link.
        tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getStrMonth() + "月");
        overviewAdapter.setStartDate(startDate);
        tv_week.setText("第" + DateUtils.getWeekOfYear() + "周");
        currentWeek = DateUtils.getWeekOfYear();
        tv_backToday.setOnClickListener(this);
        tv_backToday.setVisibility(View.GONE);
        tv_yearMonth.setOnClickListener(this);
        findViewById(R.id.addBtn).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so a posted FinishEvent closes this page
        // while it exists.
        EventBus.getDefault().register(this);
        if (type == 1 || type == 3) {
            // A nonzero year means the caller preset a date. The calendar scrolls there, and the
            // week range, week number and data are recomputed for that week instead of the current
            // one.
            if (intentSelectYear != 0) {
                selectYear = intentSelectYear;
                selectMonth = intentSelectMonth;
                selectDay = intentSelectDay;
                tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? "0" + selectMonth : selectMonth) + "月");
                calendarView.scrollToCalendar(selectYear, selectMonth, selectDay);
                lists = calendarView.getCurrentWeekCalendars();
                startDate = DateUtils.getHbStrDate(lists.get(0));
                endDate = DateUtils.getHbStrDate(lists.get(6));
                java.util.Calendar targetCalendar = DateUtils.parseHbCalendar(lists.get(0));
                tv_week.setText("第" + targetCalendar.get(java.util.Calendar.WEEK_OF_YEAR) + "周");
                getMeetingData();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the shown week each time the page comes to the foreground, including the first
        // showing after initView.
        getMeetingData();
    }

    private int currentWeek;
    private Map<Integer, Map<Integer, Integer>> map = new HashMap<>();
    private List<MeetingSummary> summaries = new ArrayList<>();
    private Activities activities;
    //第一层是每周的开始日期 第二层是会场id 第三层是选择的位置(每天的时间段转为一周七天的位置)和状态
    private Map<String, Map<Integer, Map<Integer, Integer>>> selectMap = new HashMap<>();
    private List<Activities.MeetingsBean> lastMeet = new ArrayList<>();
    private List<Activities.MeetingsBean> meetingsBeanList;

    private void getMeetingData() {
        // The week start is captured so that a reply arriving after the user has moved to another
        // week is recognised and dropped below.
        final String requestStartDate = startDate;
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("startDate", startDate);
        hashMap.put("endDate", endDate);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).meetSummery(hashMap)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<MeetingSummary>>(MeetingPlaceOverviewActivity.this, false) {
                    @Override
                    protected void onSuccess(List<MeetingSummary> meetingSummaries) {
                        // Ignore replies for a week that is no longer shown.
                        if (!TextUtils.equals(requestStartDate, startDate)) {
                            return;
                        }
                        // After the rows are replaced, the adapter also gets the current week
                        // start and map, which may be different objects from the ones it was built
                        // with.
                        overviewAdapter.replaceData(meetingSummaries);
                        overviewAdapter.setStartDate(startDate);
                        overviewAdapter.setMap(map);
                    }
                });
    }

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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addBtn:
                // Opens another instance of this page in selection mode 1 at the day last tapped
                // on the calendar.
                Bundle option = new Bundle();
                option.putInt("type", 1);
                option.putInt("year", selectYear);
                option.putInt("month", selectMonth);
                option.putInt("day", selectDay);
                startActivty(MeetingPlaceOverviewActivity.class, option);
                break;
            case R.id.tv_backToday:
                // Uses the same week-switch sequence as onWeekChange. The current picks must be
                // saved under the old startDate before startDate is overwritten, or they would be
                // filed under the new week's key.
                calendarView.scrollToCurrent(true);
                tv_backToday.setVisibility(View.GONE);
                selectMap.put(startDate, map);
                List<Calendar> tempList = calendarView.getCurrentWeekCalendars();
                startDate = DateUtils.getHbStrDate(tempList.get(0));
                endDate = DateUtils.getHbStrDate(tempList.get(6));
                if (selectMap.containsKey(startDate)) {
                    map = selectMap.get(startDate);
                } else {
                    map = new HashMap<>();
                }
                tv_week.setText("第" + DateUtils.parseHbCalendar(tempList.get(0)).get(java.util.Calendar.WEEK_OF_YEAR) + "周");
                getMeetingData();
                break;
            case R.id.tv_rightText://确定
                // The current week is stored first so its picks are included when mapToMeetList
                // walks selectMap.
                selectMap.put(startDate, map);
                if (type == 1) {
                    //跳转到会议预约的界面
                    mapToMeetList();
                    // Mode 1 builds a fresh bean holding the flattened meetings and every week's
                    // picks. If a bean came in, its descriptive, contact and pricing fields are
                    // copied over.
                    Activities one = new Activities();
                    one.setMeetings(meetingsBeanList);
                    one.setSelectMap(selectMap);
                    if (activities != null) {
                        one.setActivityDesc(activities.getActivityDesc());
                        one.setActivityType(activities.getActivityType());
                        one.setActivityName(activities.getActivityName());
                        one.setLinkName(activities.getLinkName());
                        one.setLinkPhone(activities.getLinkPhone());
                        one.setLinkUserId(activities.getLinkUserId());
                        one.setCompanyName(activities.getCompanyName());
                        one.setCompanyId(activities.getCompanyId());
                        one.setRoomUsedNum(activities.getRoomUsedNum());
                        one.setMeetingPrice(activities.getMeetingPrice());
                        one.setOtherPrice(activities.getOtherPrice());
                        one.setRoomPerPrice(activities.getRoomPerPrice());
                        one.setRoomPrice(activities.getRoomPrice());
                    }

                    // type2 and activityId are forwarded unchanged, or as -1 when the caller did
                    // not supply them. This page is not finished here, unlike mode 3.
                    Intent stopTracking = new Intent(this, ReserveActivitiesMeetingActivity.class);
                    int type2 = getIntent().getIntExtra("type2", -1);
                    int activityId = getIntent().getIntExtra("activityId", -1);
                    stopTracking.putExtra("bean", one);
                    stopTracking.putExtra("type2", type2);
                    stopTracking.putExtra("activityId", activityId);
                    startActivity(stopTracking);
                } else if (type == 3) {
                    // Mode 3 writes the picks back into the received bean and stores the flattened
                    // list as temps rather than meetings. It then reopens the reservation screen
                    // with type 3 and closes this page.
                    mapToMeetList();
                    activities.setSelectMap(selectMap);
                    activities.setTemps(meetingsBeanList);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putSerializable("bean", activities);
                    startActivty(ReserveActivitiesMeetingActivity.class, bundle);
                    finish();
                }
                break;
            case R.id.tv_yearMonth:
                // The picker shows only year and month. The calendar then scrolls to day 1 of the
                // chosen month, so the week containing that first day becomes current.
                TimePickerView customTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectYear = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy"));
                        selectMonth = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM"));
                        tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? "0" + selectMonth : selectMonth) + "月");
                        // Saved before the scroll changes startDate, for the same reason as in the
                        // other week switches.
                        selectMap.put(startDate, map);
                        calendarView.scrollToCalendar(Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy")), Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "MM")), 1);
                        List<Calendar> lists = calendarView.getCurrentWeekCalendars();
                        startDate = DateUtils.getHbStrDate(lists.get(0));
                        endDate = DateUtils.getHbStrDate(lists.get(6));
                        if (selectMap.containsKey(startDate)) {
                            map = selectMap.get(startDate);
                        } else {
                            map = new HashMap<>();
                        }
                        java.util.Calendar targetCalendar = DateUtils.parseHbCalendar(lists.get(0));
                        tv_week.setText("第" + targetCalendar.get(java.util.Calendar.WEEK_OF_YEAR) + "周");
                        getMeetingData();
                    }
                }).setType(new boolean[]{true, true, false, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2.f)
                        .setCancelColor(0XFF999999)
                        .build();
                customTime.show();
                break;
        }
    }

    /**
     * Flattens selectMap (week start, then meetingId, then position to status) into
     * meetingsBeanList, one bean per picked position. The list is rebuilt from scratch on each
     * call, so it covers all weeks saved so far.
     */
    private void mapToMeetList() {
        Set<Map.Entry<String, Map<Integer, Map<Integer, Integer>>>> entrySet = selectMap.entrySet();
        Iterator<Map.Entry<String, Map<Integer, Map<Integer, Integer>>>> iterator = entrySet.iterator();
        meetingsBeanList = new ArrayList<>();
        while (iterator.hasNext()) {//遍历每一周
            Map.Entry<String, Map<Integer, Map<Integer, Integer>>> entry = iterator.next();
            Map<Integer, Map<Integer, Integer>> tempMap = entry.getValue();
            //第一层
            String key = entry.getKey();
            //第二层 依次是一周里会场和会场对应的选择的段数
            Set<Map.Entry<Integer, Map<Integer, Integer>>> entryTwos = tempMap.entrySet();
            Iterator<Map.Entry<Integer, Map<Integer, Integer>>> iterator1 = entryTwos.iterator();
            //遍历
            while (iterator1.hasNext()) {
                //meetingId
                Map.Entry<Integer, Map<Integer, Integer>> entryTwo = iterator1.next();
                int meetingId = entryTwo.getKey();
                //第三层 选择的位置和对应的状态
                Map<Integer, Integer> tempThree = entryTwo.getValue();
                Set<Map.Entry<Integer, Integer>> entryThrees = tempThree.entrySet();
                Iterator<Map.Entry<Integer, Integer>> iteratorThree = entryThrees.iterator();
                while (iteratorThree.hasNext()) {
                    Map.Entry<Integer, Integer> entryThree = iteratorThree.next();
                    // Positions 0 to 20 cover a week of three periods. The day is position % 7
                    // days after the week start, and the period is position / 7 + 1. For position
                    // 9 the day offset is 2 and the period is (9+7)/7 = 2, giving the 13:00 to
                    // 18:00 slot on the third day.
                    int showPosition = entryThree.getKey(); //这里是从0-20 直接生成MeeingsBean对象
                    int meetingStatus = entryThree.getValue();
                    Activities.MeetingsBean meetingsBean = new Activities.MeetingsBean();
                    String tempDayOfMonth = DateUtils.getAfterDayStr(key, showPosition % 7);
                    meetingsBean.setDayOfMonth(tempDayOfMonth);
                    meetingsBean.setShowPosition(showPosition);
                    int period = (showPosition + 7) / 7;
                    meetingsBean.setPeriod(period);
                    meetingsBean.setStartDate(key);
                    // A position above 20 gives period 4 or more, and its start and end times stay
                    // unset.
                    if (period == 1) {
                        meetingsBean.setMeetingStartTime(tempDayOfMonth + " 08:00:00");
                        meetingsBean.setMeetingEndTime(tempDayOfMonth + " 12:00:00");
                    } else if (period == 2) {
                        meetingsBean.setMeetingStartTime(tempDayOfMonth + " 13:00:00");
                        meetingsBean.setMeetingEndTime(tempDayOfMonth + " 18:00:00");
                    } else if (period == 3) {
                        meetingsBean.setMeetingStartTime(tempDayOfMonth + " 19:00:00");
                        meetingsBean.setMeetingEndTime(tempDayOfMonth + " 22:00:00");
                    }
                    meetingsBean.setMeetingStatus(meetingStatus);
                    meetingsBean.setMeetingId(meetingId);
                    // Name and flags come from the first summary with the same meetingId; if none
                    // matches they stay unset.
                    for (int i = 0; i < summaries.size(); i++) {
                        if (summaries.get(i).getMeetingId() == meetingId) {
                            meetingsBean.setMeetingName(summaries.get(i).getMeetingName());
                            meetingsBean.setBookFlag(summaries.get(i).isBookFlag());
                            meetingsBean.setConfirmFlag(summaries.get(i).isConfirmFlag());
                            break;
                        }
                    }
                    MeetingUtils.paseMeetingsBean(meetingsBean, tempDayOfMonth, period, meetingId, lastMeet);
                    meetingsBeanList.add(meetingsBean);
                }
            }
        }
    }

    /**
     * Linear search over summaries that returns an empty string when no room has the id.
     */
    private String getMeetingName(int id) {
        for (int i = 0; i < summaries.size(); i++) {
            if (summaries.get(i).getMeetingId() == id) {
                return summaries.get(i).getMeetingName();
            }
        }
        return "";
    }

    @Override
    public void onWeekChange(List<Calendar> list) {
        // Called by the calendar when the visible week changes. The outgoing week's picks are
        // saved under its start before startDate moves on, and the incoming week's map is restored
        // or started empty.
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
        // Only the week-of-year number of the new week's first day is compared with currentWeek to
        // decide whether the back-to-today link shows.
        int weekOfYear = DateUtils.parseHbCalendar(list.get(0)).get(java.util.Calendar.WEEK_OF_YEAR);
        if (currentWeek == weekOfYear) {
            tv_backToday.setVisibility(View.GONE);
        } else {
            tv_backToday.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMonthChange(int i, int i1) {
        // Months below 10 get a leading zero, so 3 shows as 03. Loading the week and its data is
        // left to onWeekChange.
        tv_yearMonth.setText(i + "年" + (i1 < 10 ? "0" + i1 : i1) + "月");
    }

    /**
     * Runs on the main thread whenever a FinishEvent is posted, and closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitCurrentPage(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
