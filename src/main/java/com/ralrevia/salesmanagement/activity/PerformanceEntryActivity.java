/*
 * Shows a calendar header above a list of one day's performance records, loading that day's
 * records and the month's marked days from the server. The selected day lives in dayOfMonth as a
 * yyyy-MM-dd string, and the displayed month lives in yearOfMonth, year and month. A calendar
 * click changes the day and reloads the list. A month swipe changes the month and reloads the
 * marks. The add and edit buttons open a full-screen dialog with the day and the current list, and
 * a RefreshEvent named for this activity reloads both the list and the marks.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceEntryAdapter;
import com.ralrevia.salesmanagement.dialogfragment.EditPerformanceDialogFragment;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;
import com.ralrevia.salesmanagement.event.RefreshEvent;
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
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日常业绩录入
 */
public class PerformanceEntryActivity extends BaseActiviy implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnYearViewChangeListener {
    private CalendarView calendarView;
    private TextView tv_monthDay;
    private RecyclerView recyclerView;
    private TextView tv_goodsSum;//品名总数量
    private TextView tv_targetSum;//目标总达成
    private TextView tv_totalSum;//总业绩
    private PerformanceEntryAdapter adapter;
    private TextView tv_yearMonth;
    private BigDecimal finishSum = new BigDecimal(0);
    private BigDecimal targetSum = new BigDecimal(0);
    private double finishRatio, goodSum;
    /**
     * Month currently shown by the calendar; getMonthMark places its marks in this year and month.
     */
    private int year, month;
    /**
     * Selected day, zero-padded after a click (month 3, day 5 gives "…-03-05"); it is the request
     * key for the list, the dialog argument and the value checked against currentTime.
     */
    private String dayOfMonth;
    /**
     * Month key for getMonthMark, e.g. month 9 gives "…-09".
     */
    private String yearOfMonth;
    private List<PerformanceListBean> beanList = new ArrayList<>();
    private View head;
    private TextView addPerformance;
    private TextView editPerformance;
    private String strDay, strMonth;
    private Button btn_save;
    /**
     * Today as yyyy-MM-dd, captured once at the end of initView.
     */
    private String currentTime;//当前日期

    @Override
    public int getLayoutId() {
        return R.layout.activity_performance_entry;
    }

    @Override
    public void initView() {
        setTitle("业绩录入");
        // The calendar and totals live in a separately inflated header that is attached to the
        // adapter, so they scroll with the list; their views are found through head, the others
        // through the activity layout.
        head = LayoutInflater.from(this).inflate(R.layout.head_activity_performance, null, false);
        calendarView = head.findViewById(R.id.calendarView);
        tv_monthDay = head.findViewById(R.id.tv_monthDay);
        recyclerView = findViewById(R.id.rv);
        tv_goodsSum = head.findViewById(R.id.tv_goodsSum);
        tv_targetSum = head.findViewById(R.id.tv_targetSum);
        tv_totalSum = head.findViewById(R.id.tv_totalSum);
        tv_yearMonth = head.findViewById(R.id.tv_yearMonth);
        addPerformance = findViewById(R.id.add_performance);
        editPerformance = findViewById(R.id.edit_performance);
        addPerformance.setOnClickListener(this);
        editPerformance.setOnClickListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        dayOfMonth = DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay();
        yearOfMonth = DateUtils.getYear() + "-" + DateUtils.getStrMonth();
        month = DateUtils.getMonth();
        year = DateUtils.getYear();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter keeps this same list instance; getAllPerformanceData mutates it in place and
        // notifies, so beanList must not be reassigned.
        adapter = new PerformanceEntryAdapter(beanList);
        adapter.addHeaderView(head);
        recyclerView.setAdapter(adapter);
        tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getMonth() + "月");
        tv_yearMonth.setOnClickListener(this);
        tv_monthDay.setText(DateUtils.getMonth() + "-" + DateUtils.getDay());
        getAllPerformanceData();
        getMonthMark();
        EventBus.getDefault().register(this);
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentTime = format.format(time);
    }


    /**
     * 比较两个时间的大小
     *
     * @param inTime  当前时间
     * @param outTime 选中时间
     * @return true 表示当前时间不小于选中时间  false表示当前时间小于选中时间或解析失败
     */
    public boolean compareDate(String inTime, String outTime) {
        // Parses both strings as yyyy-MM-dd and returns true when inTime is on or after outTime.
        // With inTime "…-03-05" and outTime "…-03-06" it returns false, and a parse failure also
        // returns false, which the add button reads as a future day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date inDate = formatter.parse(inTime);
            Date outDate = formatter.parse(outTime);
            if (inDate.equals(outDate)) {
                return true;
            } else {
                if (inDate.after(outDate))
                    return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat taps are dropped after the base class has handled the click.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_performance://新增录入
                // New entries are allowed only for today or earlier; an equal date passes because
                // compareDate returns true for it.
                if (!(compareDate(currentTime, dayOfMonth))) {
                    ToastUtils.showShort("不能录入未来时间业绩");
                    return;
                }
                EditPerformanceDialogFragment addDialogFragment = new EditPerformanceDialogFragment();
                addDialogFragment.setStyle(EditPerformanceDialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                Bundle addArg = new Bundle();
                addArg.putString("day", dayOfMonth);
                // The cast holds because beanList is created as an ArrayList and never replaced.
                addArg.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) beanList);
                addDialogFragment.setArguments(addArg);
                addDialogFragment.show(getSupportFragmentManager(), "add");
                break;
            case R.id.edit_performance://编辑录入
                // Editing needs at least one loaded record, while adding does not.
                if (beanList.size() < 1) {
                    ToastUtils.showShort("当前无编辑内容");
                    return;
                }
                // This builds the same arguments as the add case; the two dialogs differ only in
                // their fragment tag.
                EditPerformanceDialogFragment editDialogFragment = new EditPerformanceDialogFragment();
                editDialogFragment.setStyle(EditPerformanceDialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                Bundle editArg = new Bundle();
                editArg.putString("day", dayOfMonth);
                editArg.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) beanList);
                editDialogFragment.setArguments(editArg);
                editDialogFragment.show(getSupportFragmentManager(), "edit");
                break;
            default:
                break;
        }
    }

    /**
     * 获取全部业绩数据，用于展示
     */
    private void getAllPerformanceData() {
        // Clears the rows before the request so the previous day's records are not shown while
        // loading.
        beanList.clear();
        adapter.notifyDataSetChanged();
        // The requested day is captured so that late responses can be dropped: tap day 5 and then
        // day 6, and a slow reply for "…-05" no longer equals dayOfMonth "…-06", so it is ignored.
        final String day = dayOfMonth;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getDailyPerForAll(day)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<PerformanceListBean>>(this, true) {
                    @Override
                    protected void onSuccess(List<PerformanceListBean> data) {
                        if (!day.equals(dayOfMonth)) {
                            return;
                        }
                        beanList.clear();
                        beanList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; then, if the day is still
                        // current, the list is emptied.
                        super.onError(e);
                        if (!day.equals(dayOfMonth)) {
                            return;
                        }
                        beanList.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取当月有业绩数据的数据
     */
    private void getMonthMark() {
        // Requests the day strings that have data for yearOfMonth; the marks are built from the
        // year and month fields as they are when the reply arrives.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getDailyMonthMark(yearOfMonth)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<String>>(this, true) {
                    @Override
                    protected void onSuccess(List<String> data) {
                        Map<String, Calendar> map = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            // strToIntDay gives -1 for a string it cannot turn into a day, and
                            // such entries are skipped.
                            if (!(DateUtils.strToIntDay(data.get(i)) == -1)) {
                                // Keyed by the calendar's toString, so a day listed twice yields
                                // one entry; every marked day gets the same scheme color.
                                map.put(getSchemeCalendar(year, month, DateUtils.strToIntDay(data.get(i)), 0x3DDAA651).toString(),
                                        getSchemeCalendar(year, month, DateUtils.strToIntDay(data.get(i)), 0x3DDAA651));
                            }
                        }
                        // Each reply hands the calendar a complete map of marks for the month.
                        calendarView.setSchemeDate(map);
                    }
                });
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user clicks change the day; selections reported with isClick false leave dayOfMonth
        // and the list unchanged.
        if (isClick) {
            // Month and day are padded to two digits so that dayOfMonth matches yyyy-MM-dd: March
            // 7 gives "03" and "07".
            if (calendar.getDay() < 10) {
                strDay = "0" + calendar.getDay();
            } else {
                strDay = calendar.getDay() + "";
            }
            if (calendar.getMonth() < 10) {
                strMonth = "0" + calendar.getMonth();
            } else {
                strMonth = calendar.getMonth() + "";
            }
            dayOfMonth = calendar.getYear() + "-" + strMonth + "-" + strDay;
            // The label uses the unpadded month and the padded day, e.g. "3-07".
            tv_monthDay.setText(calendar.getMonth() + "-" + strDay);
            getAllPerformanceData();
        }
    }

    /**
     * EventBus 通知刷新数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshEvent event) {
        // Only events addressed to this activity name trigger a reload of both the day list and
        // the month marks.
        if ("PerformanceEntryActivity".equals(event.getActivitName())) {
            getAllPerformanceData();
            getMonthMark();
        }
    }


    /**
     * Builds a day marker for the calendar; the color set here applies to that day alone.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        return calendar;
    }

    @Override
    public void onYearViewChange(boolean isClose) {
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Updates the month state and reloads the marks; the selected day and its list stay as
        // they were.
        this.year = year;
        this.month = month;
        tv_yearMonth.setText(year + "年" + month + "月");
        // Pads single-digit months: 9 gives "…-09", 11 gives "…-11".
        yearOfMonth = month < 10 ? year + "-0" + month : year + "-" + month;
        getMonthMark();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseModel createModel() {
        // No MVP parts are used; the screen calls the network layer directly.
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
