/*
 * Shows a calendar with a list of plans under it, working in two modes. Day mode loads the plans
 * for one date with load-more off; it runs for today on every resume, for a clicked date, and for
 * the RxBus TODAY event. Filter mode starts when a PLAN_SCREEN event arrives through RxBus or the
 * activity-scoped EventModel; it pages through queryPlan 10 rows at a time with load-more on.
 * Calendar month changes and clicked dates are passed to the host through the OnMonthChange
 * callback, and the host can scroll the calendar or read the selected date.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PlanDetailsActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.PlanHomeAdapter;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.PlanList;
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
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanFragment extends BaseMvpFragment implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnViewChangeListener, CalendarView.OnYearViewChangeListener {

    private RecyclerView recyclerView;
    private ImageView iv_expandStatus;
    private CalendarLayout calendarLayout;
    private CalendarView calendarView;
    private DrawerLayout drawerLayout;

    /**
     * Set only when the user clicks a date; getSelectDayString falls back to the calendar's
     * current date while it is empty.
     */
    private String selectDay;

    private PlanHomeAdapter planAdapter;

    /**
     * Optional host callback; every call to it is null-checked.
     */
    private OnMonthChange onMonthChange;

    private EventModel eventModel;

    /**
     * Starting backing list for the adapter, also used to clear the list when a first page comes
     * back with no data.
     */
    private List<Plan> planList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;


    /**
     * Page number used only by the filtered query; day queries are not paged.
     */
    private int pageNum = 1;

    /**
     * Filter parameters, replaced by each PLAN_SCREEN event; getData adds pageNum and pageSize to
     * the same map.
     */
    private Map<String,Object> params = new HashMap<>();

    /**
     * Year and month of the last calendar selection callback, updated whether or not the user
     * clicked.
     */
    private int year,month;

    /**
     * Date string for the day query; starts as today and follows clicked dates and the TODAY
     * event, so the next resume reloads that date.
     */
    private String day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        eventModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        // Id TODAY jumps back to today and reloads that day; PLAN_SCREEN runs a filtered query from page
        // 1.
        RxBus.getInstance().toObservable(this, ClickEvent.class).subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent clickEvent) throws Exception {
                if (clickEvent.id == ClickEvent.TODAY){
                    //点击定位当前日期
                    calendarView.scrollToCurrent(true);
                    // Updating day keeps the next onResume on today instead of the previously
                    // clicked date.
                    day = DateUtils.getYear()+"-"+DateUtils.getStrMonth()+"-"+DateUtils.getStrDay();
                    getDatafotDay(day);
                }else if (clickEvent.id == ClickEvent.PLAN_SCREEN){
                    //筛选
                    params = clickEvent.getParams();
                    pageNum = 1;
                    getData(params);
                }
            }
        });
        initView(view);
        // Same filter handling as the RxBus PLAN_SCREEN branch, but driven by the EventModel
        // shared with the host activity.
        eventModel.getEventModel().observe(getViewLifecycleOwner(), new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent clickEvent) {
                if (clickEvent.id == ClickEvent.PLAN_SCREEN){
                    //筛选
                    params = clickEvent.getParams();
                    pageNum = 1;
                    getData(params);
                }
            }
        });
        return view;
    }

    private void initView(View view){
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is never used here, and load-more stays off until a filtered query turns
        // it on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only applies to the filtered query; it moves to the next page of the
                // current params, and onError steps back on failure.
                pageNum ++;
                getData(params);
            }
        });
        calendarLayout = view.findViewById(R.id.calendarLayout);
        recyclerView = view.findViewById(R.id.id_recycler);
        calendarView = view.findViewById(R.id.calendarView);
        drawerLayout = view.findViewById(R.id.drawerLayout);
        iv_expandStatus = view.findViewById(R.id.iv_expandStatus);
        iv_expandStatus.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnViewChangeListener(this);

        planAdapter = new PlanHomeAdapter(planList);

        // Only the plan's id is passed on; the details screen loads the rest.
        planAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Plan bean = (Plan) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id",bean.getId());
                startActivty(PlanDetailsActivity.class,bundle);

            }
        });
        recyclerView.setAdapter(planAdapter);
        // onResume runs after onCreateView, so this initial value is the first date loaded.
        day = DateUtils.getYear()+"-"+DateUtils.getStrMonth()+"-"+DateUtils.getStrDay();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the details screen, reloads the day list and
        // replaces any filtered results on screen.
        getDatafotDay(day);
    }

    /**
     * Filtered, paged query: load-more is turned on at once, then pageNum and a page size of 10
     * are written into params before the request.
     */
    private void getData(Map<String,Object> params){
        refreshLayout.setEnableLoadMore(true);
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).queryPlan(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<PlanList>(getActivity(), false) {
                    @Override
                    protected void onSuccess(PlanList planList) {
                        refreshLayout.finishLoadMore();
                        // Page 1 replaces the list, and an empty or null response clears it; later
                        // pages are appended only when they carry data.
                        if (pageNum == 1){
                            if (planList == null || planList.getData() == null){
                                PlanFragment.this.planList.clear();
                                planAdapter.replaceData(PlanFragment.this.planList);

                            } else {
                                planAdapter.replaceData(planList.getData());
                            }
                        }else if (planList != null && planList.getData() != null) {
                            planAdapter.addData(planList.getData());
                        }
                        // With no data there is no further page, so load-more is turned off and
                        // the size check is skipped.
                        if (planList == null || planList.getData() == null ){
                            refreshLayout.setEnableLoadMore(false);
                            return;
                        }
                        // Fewer than 10 rows marks the last page. For example, a page of 4 turns
                        // load-more off, and a page of 10 keeps it on.
                        if (planList.getData().size() < 10){
                            refreshLayout.setEnableLoadMore(false);
                        }else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishLoadMore();
                        // A failed later page steps pageNum back. For example, if page 3 fails,
                        // pageNum returns to 2 and the next load-more asks for page 3 again.
                        if (pageNum > 1) pageNum--;
                    }
                });
    }

    /**
     * Day mode: load-more is turned off, and the whole list is replaced with the plans for the
     * given date, with no paging.
     */
    private void getDatafotDay(String day){
        refreshLayout.setEnableLoadMore(false);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).queryPlanForDay(day)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<Plan>>(getActivity(), false) {
                    @Override
                    protected void onSuccess(List<Plan> list) {
                        planAdapter.replaceData(list);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if (ButtonUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.iv_expandStatus:
                //展开
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                } else {
                    calendarLayout.expand();
                }
                break;
            case R.id.tv_screen:
                final ClickEvent clickEvent = new ClickEvent();
                clickEvent.id = ClickEvent.OPPEN_DRAWER;
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * year and month are recorded for every selection, including ones made in code, but only a
     * user click loads that day's plans, remembers the date and notifies the host.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        year = calendar.getYear();
        month = calendar.getMonth();

        if (isClick) {
            selectDay = DateUtils.getHbStrDate(calendar);
            refreshLayout.setEnableLoadMore(false);
            day = DateUtils.getHbStrDate(calendar);
            getDatafotDay(DateUtils.getHbStrDate(calendar));
            if (onMonthChange != null){
                onMonthChange.selectDay(day);
            }
        }
    }

    @Override
    public void onYearChange(int year) {

    }

    /**
     * Passes the month the calendar has scrolled to on to the host, if a callback is set.
     */
    @Override
    public void onMonthChange(int year, int month) {
        if (onMonthChange != null) {
            onMonthChange.onMonthChange(year, month);
        }
    }

    /**
     * Does nothing until the view has been created and calendarView exists.
     */
    public void setMonth(int year, int month,int day) {
        if (calendarView != null) {
            calendarView.scrollToCalendar(year, month, day);
        }
    }

    /**
     * Returns the clicked date if there is one, otherwise the calendar's current date with
     * zero-padded month and day; for example, month 3 and day 7 become "03" and "07". It needs
     * calendarView, so it may only be called after the view is created.
     */
    public String getSelectDayString(){

        String month = calendarView.getCurMonth()<10?"0"+calendarView.getCurMonth():""+calendarView.getCurMonth();

        String day = calendarView.getCurDay()<10?"0"+calendarView.getCurDay():""+calendarView.getCurDay();

        // An empty selectDay means no date has been clicked yet.
        return TextUtils.isEmpty(selectDay)?calendarView.getCurYear()+"-"+month+"-"+day:selectDay;
    }

    public void setOnMonthChange(OnMonthChange onMonthChange) {
        this.onMonthChange = onMonthChange;
    }

    @Override
    public void onViewChange(boolean isMonthView) {
        if (iv_expandStatus != null) {
            if (!isMonthView) {
                iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_unfold);
            } else {
                iv_expandStatus.setBackgroundResource(R.mipmap.icon_home_folding);
            }
        }
    }

    @Override
    public void onYearViewChange(boolean isClose) {

    }

    /**
     * All three MVP factory hooks return null; requests go straight through RetrofitServiceManager
     * instead of a presenter.
     */
    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }


    /**
     * Host callback: onMonthChange reports the year and month the calendar has scrolled to, and
     * selectDay reports a clicked date as the same string used for the day query.
     */
    public interface OnMonthChange {
        void onMonthChange(int year, int month);
        void selectDay(String day);

    }
}
