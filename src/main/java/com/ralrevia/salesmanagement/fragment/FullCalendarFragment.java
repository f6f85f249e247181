/*
 * Shows a month calendar that marks each day with the number of plans the server counts for it.
 * The initial fetch, month scrolling and setMonth each send a month string to getData. getData
 * passes the returned counts to initCalendarData, which turns them into scheme marks. A click on a
 * day fetches that day's plans and, if any exist, shows them in a PlanDialog. Every selection
 * updates the shared year and month fields and reports them to an optional DateChangeListener.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PlanHomeAdapter;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.StatisticMonth;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.dialog.PlanDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullCalendarFragment extends BaseMvpFragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnWeekChangeListener,
        CalendarView.OnYearViewChangeListener {

    /**
     * year and month start at the calendar's current date and change only in onCalendarSelect.
     * initCalendarData stamps every scheme mark with these two values.
     */
    private CalendarView     calendarView;
    private int              year;
    private int              month;
    /**
     * 计划
     */
    private RecyclerView     recyclerView;
    private PlanHomeAdapter  planAdapter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * This map holds the page and date range of the latest clicked day. The day query itself sends
     * only the date string.
     */
    private Map<String, Object> params = new HashMap<>();
    private List<Plan>          plans  = new ArrayList<>();
    /**
     * A single dialog instance is created lazily and then reused for every day that has plans.
     */
    private PlanDialog          planDialog;
    /**
     * This listener is optional. While it is null, date changes are not reported.
     */
    private DateChangeListener  dateChangeListener;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullcalendar, container, false);
        initView(view);
        // The subscription is tied to this fragment. An event with id TODAY scrolls the calendar
        // back to today.
        RxBus.getInstance().toObservable(this, ClickEvent.class).subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent clickEvent) throws Exception {
                if (clickEvent.id == ClickEvent.TODAY) {
                    calendarView.scrollToCurrent(true);
                }
            }
        });
        return view;
    }

    private void initView(View view) {
        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);

        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();
        // This loads the marks for the current month as soon as the view is built, before any
        // month-change callback fires.
        getData(DateUtils.getYear() + "-" + DateUtils.getStrMonth());
        params.put("startDate", DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay());
        params.put("endDate", DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay());
    }


    private void getData(String s) {
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getPlanStatistic(s)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<StatisticMonth>(getActivity(), false) {
                    @Override
                    protected void onSuccess(StatisticMonth statisticMonth) {
                        initCalendarData(statisticMonth.getStatistics());
                    }
                });
    }

    protected void initCalendarData(List<StatisticMonth.StatisticsBean> statistics) {
        Map<String, Calendar> map = new HashMap<>(); //将获取到的数据转换为日历标记所需的格式
        for (int i = 0; i < statistics.size(); i++) {
            StatisticMonth.StatisticsBean date = statistics.get(i);
            // Each statistic becomes one Calendar keyed by its own string form, and setSchemeDate
            // looks marks up by that string. The year and month come from the fields, not from the
            // statistic; only the day and count vary.
            map.put(getSchemeCalendar(year, month, date.getDayOfMonth(), date.getNum()).toString(),
                    getSchemeCalendar(year, month, date.getDayOfMonth(), date.getNum()));
        }
        calendarView.setSchemeDate(map); //自带的设置带标记的方法
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int i) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // The scheme text is the plan count as a string, so a count of 4 is drawn as "4".
        calendar.setScheme(i + "");
        return calendar;
    }


    private void initDialog(List<Plan> plans) {
        if (planDialog == null) {
            planDialog = new PlanDialog();
        }
        // The plans are handed over after show() is called, so the same dialog shows whichever day
        // was clicked most recently.
        planDialog.show(getChildFragmentManager(), "");
        planDialog.setPlans(plans);
    }

    private void getDatafotDay(String day) {
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .queryPlanForDay(day)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Plan>>(getActivity(), false) {

                    @Override
                    protected void onSuccess(List<Plan> plansObject) {
                        // A null or empty result opens no dialog, so clicking a day without plans
                        // has no visible effect.
                        if (plansObject != null && plansObject.size() > 0) {
                            initDialog(plansObject);
                        }
                    }
                });
    }

    public void setDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    public interface DateChangeListener {
        void change(int year, int month);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) { //日历选择的时候
        year = calendar.getYear();
        month = calendar.getMonth();
        if (dateChangeListener != null) {
            dateChangeListener.change(year, month);
        }
        if (isClick) { //点击了日期


            // The double-click guard returns after the listener has already been told about the
            // new date, so only the network fetch is skipped.
            if (ButtonUtils.isFastDoubleClick()) {
                return;
            }

            params.clear();
            params.put("pageNum", 1);
            params.put("pageSize", 100);
            params.put("startDate", DateUtils.getHbStrDate(calendar));
            params.put("endDate", DateUtils.getHbStrDate(calendar));
            getDatafotDay(DateUtils.getHbStrDate(calendar));
        }
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // The month is zero-padded to two digits: month 3 becomes "-03" and month 11 stays "-11".
        getData(year + "-" + (month < 10 ? "0" + month : month));
    }

    @Override
    public void onWeekChange(List<Calendar> weekFirstDayCalendars) {

    }


    @Override
    public void onYearViewChange(boolean open) {

    }

    /**
     * The scroll only happens once the view exists, but the statistics fetch runs either way. When
     * the target is the current year and month, the given day is ignored and the calendar scrolls
     * to today instead; for example, setMonth(thisYear, thisMonth, 1) lands on today's date.
     */
    public void setMonth(int year, int month, int day) {
        if (calendarView != null) {
            if (year == DateUtils.getYear() && month == DateUtils.getMonth()) {
                calendarView.scrollToCalendar(year, month, DateUtils.getDay());
            }else{
                calendarView.scrollToCalendar(year, month, day);
            }
        }
        getData(year + "-" + (month < 10 ? "0" + month : month));
    }

}
