/*
 * Shows a date-picked performance list for all staff under a month calendar, and opens a
 * full-screen dialog to add or edit that day's entries. initView builds a header holding the
 * calendar, seeds the selected day and month from today, then loads that day's list and the
 * month's marked days. Calendar clicks and month changes rewrite dayOfMonth and yearOfMonth and
 * reload through the same two requests. beanList is the one list the adapter shows and the one
 * passed to the dialog, so it is cleared and refilled in place. A RefreshEvent with the matching
 * name reloads both, and EventBus registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceEntryAdapter;
import com.ralrevia.salesmanagement.dialogfragment.EditPerformanceDialogFragment;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;
import com.ralrevia.salesmanagement.event.RefreshEvent;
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
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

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
 * description:业绩录入
 */
public class PerformanceEntryFragment extends BaseMvpFragment
        implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener,
        CalendarView.OnYearChangeListener, CalendarView.OnYearViewChangeListener,View.OnClickListener {
    private TextView tv_yearMonth, tv_monthDay;
    private RecyclerView recyclerView;
    private CalendarView calendarView;
    private PerformanceEntryAdapter adapter;

    /**
     * Kept as year-MM-dd; onCalendarSelect and onMonthChange zero-pad month and day so the string
     * matches the yyyy-MM-dd pattern that compareDate parses.
     */
    private String dayOfMonth;//查询业绩的日期
    /**
     * Sent as year-MM to the month-mark request.
     */
    private String yearOfMonth;//日历此时显示的 月 ；
    /**
     * year and month follow the calendar's visible month and are used by getMonthMark to build the
     * marked days.
     */
    private int month;
    private int year;
    /**
     * Never replaced, only cleared and refilled, because the adapter was built around this
     * instance.
     */
    private List<PerformanceListBean> beanList = new ArrayList<>();

    private TextView addPerformance,editPerformance;

    /**
     * Made visible only when the permission map holds PERFORMANCE_RECORD_ADD; nothing here hides
     * it again.
     */
    private RelativeLayout operationView;//该view不可见时隐藏 添加（编辑）业绩按钮

    //头view
    private View head;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_performance_entry,container, false);
        initView(view);

        return view;
    }

    private void initView(View view){

        // Inflated without a parent and added to the adapter as a header view, so the calendar
        // scrolls together with the list rows.
        head= LayoutInflater.from(getActivity()).inflate(R.layout.head_activity_performance,null);
        calendarView = head.findViewById(R.id.calendarView);
        tv_monthDay = head.findViewById(R.id.tv_monthDay);
        recyclerView = view.findViewById(R.id.rv);
        tv_yearMonth = head.findViewById(R.id.tv_yearMonth);

        addPerformance=view.findViewById(R.id.add_performance);//录入业绩按钮
        editPerformance=view.findViewById(R.id.edit_performance);

        operationView=view.findViewById(R.id.operationView);

        if (MyApp.permissionsMap.containsKey("PERFORMANCE_RECORD_ADD")){
            operationView.setVisibility(View.VISIBLE);
        }

        addPerformance.setOnClickListener(this);
        editPerformance.setOnClickListener(this);

        //日历 年份 切换事件
        calendarView.setOnYearChangeListener(this);
        //日历 某天的点击事件
        calendarView.setOnCalendarSelectListener(this);
        //日历 月份 切换事件
        calendarView.setOnMonthChangeListener(this);



        // Must be set before getAllPerformanceData runs, since that request sends this value.
        dayOfMonth = DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay();

        yearOfMonth = DateUtils.getYear() + "-" + DateUtils.getStrMonth();

        month = DateUtils.getMonth();

        year = DateUtils.getYear();

        //初始化样式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter has to exist before getAllPerformanceData, which calls notifyDataSetChanged
        // on it.
        adapter = new PerformanceEntryAdapter(beanList);
        adapter.addHeaderView(head);
        recyclerView.setAdapter(adapter);

        tv_yearMonth.setText(DateUtils.getYear() + "年" + DateUtils.getMonth() + "月");
        tv_yearMonth.setOnClickListener(this);

        tv_monthDay.setText(DateUtils.getMonth() + "-" + DateUtils.getDay());//月日

        getAllPerformanceData();

        getMonthMark();

        // Guards against registering twice if the view, and so initView, is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        long timeMillis = System.currentTimeMillis();
        // Today's date in the same pattern compareDate parses; onClick compares it with the
        // selected day to refuse entries for future days.
        currentTime =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeMillis);
    }


    private String currentTime;
    /**
     * 比较日期
     * @param date1Str date1
     * @param date2Str date2
     * @return 日期1晚于/等于于日期2 true
     */
    public boolean compareDate(String date1Str,String date2Str) {
        boolean b = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = format.parse(date1Str);
            Date date2 = format.parse(date2Str);
            if (date1.equals(date2)) {
                b = true;
            } else {

                if (date1.after(date2)) {
                    b = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return b;
    }



    /**
     * 获取某天 所有人 业绩
     */
    private void getAllPerformanceData() {
        // Clears first so the previous day's rows disappear while the new request is pending.
        beanList.clear();
        adapter.notifyDataSetChanged();
        // Remembers which day was asked for, so a late reply for an earlier selection can be
        // recognised and dropped.
        final String day = dayOfMonth;
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getDailyPerForAll(dayOfMonth)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<PerformanceListBean>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<PerformanceListBean> listBeans) {
                        // The user picked another day before this reply arrived; its rows must not
                        // overwrite the newer selection.
                        if (!day.equals(dayOfMonth)) {
                            return;
                        }
                        beanList.clear();
                        beanList.addAll(listBeans);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the list is emptied only if this day is still the one
                        // selected.
                        if (!day.equals(dayOfMonth)) {
                            return;
                        }

                        beanList.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
    }



    /**
     * 获取该月 每天是否存在业绩 显示标记
     */
    private void getMonthMark(){

        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getDailyMonthMark(yearOfMonth)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<String>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<String> list) {
                        // Keyed by the Calendar's toString, the form the calendar view uses to
                        // look up scheme dates. The year and month fields are read when the reply
                        // arrives, not when the request was sent.
                        Map<String, Calendar> map = new HashMap<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Entries for which strToIntDay returns -1 are skipped and get no
                            // mark.
                            if (DateUtils.strToIntDay(list.get(i)) != -1) {
                                String string = getSchemeCalendar(year, month, DateUtils.strToIntDay(list.get(i)), 0x3DDAA651).toString();
                                Calendar calendar = getSchemeCalendar(year, month, DateUtils.strToIntDay(list.get(i)), 0x3DDAA651);
                                map.put(string, calendar);
                            }
                        }
                        // Replaces the whole set of marks with the ones for this month.
                        calendarView.setSchemeDate(map);
                    }
                });

    }



    /**
     * Builds a marker for one day; the colour set here overrides the calendar's default scheme
     * colour for that day.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        return calendar;
    }

    /**
     * Scratch two-digit strings filled by onCalendarSelect.
     */
    String strMonth,strDay;

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * 日历 选中某天
     * @param calendar
     * @param isClick
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user clicks reload data. Example: day 7 of month 3 gives "03" and "07", so
        // dayOfMonth becomes year-03-07 and the header shows 3-07.
        if (isClick) {
            if (calendar.getDay() < 10){
                strDay = "0" + calendar.getDay();
            }else{
                strDay = "" + calendar.getDay();
            }

            if (calendar.getMonth() < 10){
                strMonth = "0" + calendar.getMonth();
            }else{
                strMonth = "" + calendar.getMonth();
            }

            dayOfMonth = calendar.getYear() + "-" + strMonth + "-" + strDay;
            tv_monthDay.setText(calendar.getMonth() + "-" + strDay);//月日
            getAllPerformanceData();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshEvent activityEvent) {
        // Reacts only to events carrying this name; other screens' refresh events are ignored.
        if ("PerformanceEntryActivity".equals(activityEvent.getActivitName())) {
            getAllPerformanceData();
            getMonthMark();
        }
    }


    /**
     * 日历 切换年份
     * @param i
     */
    @Override
    public void onYearChange(int i) {

    }

    /**
     * 日历 切换月份
     * @param year
     * @param month
     */
    @Override
    public void onMonthChange(int year, int month) {

        // Switching month resets the selected day to the 1st of the new month. For example, month
        // 9 gives yearOfMonth year-09 and dayOfMonth year-09-01. Unlike the other setters, the day
        // label here shows the full date string.
        this.year = year;
        this.month = month;
        tv_yearMonth.setText(year + "年" + month + "月");//年月

        yearOfMonth = year + "-" + (month < 10 ? ("0" + month) : month);

        dayOfMonth = year + "-" + (month < 10 ? ("0" + month) : month) + "-01";

        tv_monthDay.setText(dayOfMonth);

        getMonthMark();

        getAllPerformanceData();
    }

    /**
     * 日历 年视图切换
     * @param b
     */
    @Override
    public void onYearViewChange(boolean b) {

    }

    @Override
    public void onClick(View view) {
        // A second tap inside the double-click window is ignored, so at most one dialog opens.
        if (ButtonUtils.isFastDoubleClick() ){
            return;
        }
        switch (view.getId()) {
            case R.id.add_performance://录入业绩

                // Adding is allowed only when today is on or after the selected day.
                if (compareDate(currentTime,dayOfMonth)){


                    EditPerformanceDialogFragment editPerformanceDialogFragment=new EditPerformanceDialogFragment();
                    editPerformanceDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                    //往EditPerformanceDialogFragment传参数
                    Bundle bundle=new Bundle();
                    bundle.putString("day",dayOfMonth);//需要录入业绩的日期
                    // The cast only holds because beanList is an ArrayList, and it needs its
                    // elements to be Parcelable.
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) beanList);
                    editPerformanceDialogFragment.setArguments(bundle);
                    editPerformanceDialogFragment.show(getFragmentManager(), "add");
                }else {
                    ToastUtils.showShort("不能录入未来时间业绩");
                }

                break;

            case R.id.edit_performance://编辑业绩
                // Editing needs at least one loaded row for the selected day.
                if (beanList.size()<1){
                    ToastUtils.showShort("当前无编辑内容");
                    return;
                }
                EditPerformanceDialogFragment editPerformanceDialogFragment=new EditPerformanceDialogFragment();
                editPerformanceDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                //往EditPerformanceDialogFragment传参数
                Bundle bundle=new Bundle();
                bundle.putString("day",dayOfMonth);
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) beanList);
                editPerformanceDialogFragment.setArguments(bundle);
                editPerformanceDialogFragment.show(getFragmentManager(), "edit");

                break;
        }
    }

    /**
     * The MVP hooks return null; this fragment issues its requests directly.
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
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
