/*
 * Hosts a two-page plan screen: a list-style PlanFragment at page 0 and a FullCalendarFragment at
 * page 1, switched by the iv_change icon. This fragment owns the shared selectYear/selectMonth
 * state and the year-month title. It updates them from either child's callbacks and from a
 * year-month picker, and pushes picker choices back into both children. It shows the "back to
 * today" link whenever the displayed month or day differs from today's string, and hides it after
 * posting a TODAY event on RxBus.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PlanEditActivity;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.view.ViewPagerStop;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanHomeFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Page order matters: index 0 is planFragment and index 1 is fullCalendarFragment, and the
     * iv_change handler relies on these indexes.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPagerStop viewPager;

    /**
     * The page the iv_change toggle believes is showing; only the toggle changes it.
     */
    private int currentPosition = 0;
    private ImageView iv_change;
    private FullCalendarFragment fullCalendarFragment;
    private PlanFragment planFragment;
    private TextView tv_yearMonth;
    private FloatingActionButton addBtn;
    /**
     * Year and month currently shown, shared by both children; the month is padded in the title,
     * so 3 is written "03" and 11 stays "11".
     */
    private int selectYear;
    private int selectMonth;
    /**
     * Today as year, month and day joined with dashes. It is compared by string equality against
     * dates from the children and the picker, so both sides must use the same padding.
     */
    private String today;
    private TextView tv_backToday;
    /**
     * Optional listener that is told the page index whenever the ViewPager selects a page.
     */
    private TabListener tabListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_planhome, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Built before any view is wired, so both child callbacks can compare against it.
        today = DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay();
        viewPager = view.findViewById(R.id.viewPage);
        iv_change = view.findViewById(R.id.iv_change);
        tv_yearMonth = view.findViewById(R.id.tv_yearMonth);
        tv_backToday = view.findViewById(R.id.tv_backToday);
        addBtn = view.findViewById(R.id.addBtn);
        selectYear = DateUtils.getYear();
        selectMonth = DateUtils.getMonth();
        tv_yearMonth.setText(DateUtils.getYear() + "年"+DateUtils.getStrMonth()+"月");
        view.findViewById(R.id.addBtn).setOnClickListener(this);
        tv_yearMonth.setOnClickListener(this);
        tv_backToday.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        tv_backToday.setVisibility(View.GONE);
        // The add button is shown only when the global permission map holds the ADD_PLAN key.
        if (MyApp.permissionsMap.containsKey("ADD_PLAN")) {
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.GONE);
        }
        // Children and their listeners must exist before iniViewPage builds the adapter from
        // fragmentList.
        initfragment();
        iniViewPage(viewPager);

    }

    private void initfragment() {
        planFragment = new PlanFragment();
        fullCalendarFragment = new FullCalendarFragment();
        fragmentList.add(planFragment);
        fragmentList.add(fullCalendarFragment);
        // Month changes from the calendar page update only the selection and the title; the
        // back-today link is left as it is.
        fullCalendarFragment.setDateChangeListener(new FullCalendarFragment.DateChangeListener() {
            @Override
            public void change(int year, int month) {
                selectYear = year;
                selectMonth = month;
                tv_yearMonth.setText(year + "年" + (month < 10 ? "0" + month : month) + "月");
            }
        });
        planFragment.setOnMonthChange(new PlanFragment.OnMonthChange() {
            @Override
            public void onMonthChange(int year, int month) {
                selectYear = year;
                selectMonth = month;
                tv_yearMonth.setText(year + "年" + (month < 10 ? "0" + month : month) + "月");
                // The link hides only when today's string equals the first day of the new month;
                // for example, month 3 compares against year-03-01, and any other day of today
                // shows it.
                if (TextUtils.equals(today,year + "-" + (month < 10 ? "0" + month : month)+"-01")){
                    tv_backToday.setVisibility(View.GONE);
                }else {
                    tv_backToday.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void selectDay(String date) {
                // Day taps compare the full date string, so selecting today's date hides the link.
                if (TextUtils.equals(date,today)){
                    tv_backToday.setVisibility(View.GONE);
                }else {
                    tv_backToday.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Holds tv_backToday's visibility while the calendar page is shown, so it can be restored on
     * return.
     */
    private int tempViewStatus;
    private void iniViewPage(ViewPager viewPager) {
        viewPager.setAdapter(viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList));//给ViewPager设置适配器
        viewPager.setCurrentItem(0);//设置当前显示太标签页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Forwards the page index only; currentPosition is not touched here.
                if (tabListener != null){
                    tabListener.tabIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With two pages, a limit of 1 keeps the non-visible child alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * No MVP model, presenter or view is supplied; this fragment wires its children directly.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addBtn:
                //新建计划
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                // The new plan is prefilled with the day selected on the list page, whichever page
                // is showing.
                bundle.putString("date",planFragment.getSelectDayString());
                startActivty(PlanEditActivity.class, bundle);
                break;
            case R.id.iv_change:
                // Switching to the calendar first aligns it to day 1 of selectYear/selectMonth,
                // then saves and hides the link. Switching back restores the saved visibility.
                if (currentPosition == 0) {
                    //设置fullCalendarFragment所显示的年月
                    fullCalendarFragment.setMonth(selectYear,selectMonth,1);
                    currentPosition = 1;
                    viewPager.setCurrentItem(1);
                    iv_change.setImageDrawable(getResources().getDrawable(R.mipmap.icon_com_calendar_per));
                    tempViewStatus = tv_backToday.getVisibility();
                    tv_backToday.setVisibility(View.GONE);
                } else {
                    tv_backToday.setVisibility(tempViewStatus);
                    currentPosition = 0;
                    viewPager.setCurrentItem(0);
                    iv_change.setImageDrawable(getResources().getDrawable(R.mipmap.icon_com_calendar_nor));
                }
                break;
            // Opens a picker with only the year and month wheels enabled; the six setType flags
            // run from year to second.
            case R.id.tv_yearMonth:
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Year and month are read by formatting the picked timestamp, so "MM" such
                        // as "03" parses to 3.
                        selectYear = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(), "yyyy"));
                        selectMonth = Integer.parseInt(DateUtils.timeStamp2Date(date.getTime(),"MM"));
                        tv_yearMonth.setText(selectYear + "年" + (selectMonth < 10 ? "0" + selectMonth : selectMonth) + "月");
                        // Both children are moved to day 1 of the picked month so the two pages
                        // stay in step.
                        planFragment.setMonth(selectYear,selectMonth,1);
                        fullCalendarFragment.setMonth(selectYear,selectMonth,1);
                        // Same rule as onMonthChange: the link hides only if today is the first of
                        // the picked month.
                        if (TextUtils.equals(today,DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM") + "-01")){
                            tv_backToday.setVisibility(View.GONE);
                        }else {
                            tv_backToday.setVisibility(View.VISIBLE);
                        }
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build();
                pvTime.show();
                break;
            case R.id.tv_backToday:
                // Subscribers on the RxBus recognise this request by id TODAY.
                ClickEvent event = new ClickEvent();
                event.id = ClickEvent.TODAY;
                RxBus.getInstance().post(event);
                // Hidden at once; later callbacks from the children may show it again when the
                // selection moves.
                tv_backToday.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Callback for hosts that need the page index of this fragment's ViewPager.
     */
    public interface TabListener {
        void tabIndex(int index);
    }

    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }
}
