/*
 * Shows two statistics pages, MeetFragment and BoxFragment, behind a TabLayout whose custom title
 * views are restyled on selection, with tab taps and page swipes kept in step. A statistics-type
 * popup chooses day, month or year. That choice is posted as a ClickEvent through an
 * activity-scoped EventModel, tagged for whichever page currentPage says is visible. currentPage
 * and timeType are the state shared between the pager listener and the popup callback.
 */
package com.ralrevia.salesmanagement.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.dialog.MeetingStatisticsTypePop;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseMvpFragment implements View.OnClickListener{


    /**
     * Tab titles in page order; their count must match fragmentList.
     */
    private String[] tabs = {"会场","包厢"};
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;

    private MeetingStatisticsTypePop meetingStatisticsTypePop;
    private TextView tv_statisticsType;
    /**
     * Obtained with the activity as owner, so fragments of the same activity share this instance
     * and its event stream.
     */
    private EventModel eventModel;

    /**
     * Starts at month and is sent with every event posted from the popup.
     */
    private int timeType = 2;//1、日  2、月  3、年
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        eventModel = new ViewModelProvider(getActivity(),new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tableLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_content);
        tv_statisticsType = (TextView) view.findViewById(R.id.tv_statisticsType);
        tv_statisticsType.setOnClickListener(this);
        // A null indicator removes the underline, so selection is shown only by title size, color
        // and weight.
        tableLayout.setSelectedTabIndicator(null);
        // Children are created before iniViewPage builds the adapter from fragmentList.
        initfragment();
        for(int  i=0; i<tabs.length; i++){
            //设置tab标题
            TabLayout.Tab tab = tableLayout.newTab();
            //设置自定义的标题view
            View tabView = View.inflate(getActivity(), R.layout.view_navigationtitle, null);
            TextView title = tabView.findViewById(R.id.tv_title);
            title.setText(tabs[i]);

            // Tab 0 starts styled as selected because the pager opens on page 0.
            if (i==0){
                // applyDimension with a pixel unit returns the value unchanged, so this is simply
                // 24sp; unselected tabs use 18sp.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, getResources().getDisplayMetrics()));
                title.setTextColor(getResources().getColor(R.color.text_black));
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources().getDisplayMetrics()));
                title.setTextColor(getResources().getColor(R.color.text_gary));
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            tab.setText(tabs[i]);
            tab.setCustomView(tabView);
            tableLayout.addTab(tab);
        }
        // Moves the pager to the chosen tab's page.
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Restyles titles: the newly selected tab becomes 24sp, black and bold, and the tab left
        // becomes 18sp, grey and normal. The text is reset from tab.getText() each time.
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any exception while restyling, such as a tab with no custom view, is dropped and
                // leaves that title as it was.
                try{
                    viewPager.setCurrentItem(tab.getPosition());
                    View customView = tab.getCustomView();
                    TextView title =  customView.findViewById(R.id.tv_title);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, getResources().getDisplayMetrics()));
                    title.setTextColor(getResources().getColor(R.color.text_black));
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title.setText(tab.getText());
                    tab.setCustomView(customView);
                }catch (Exception e){
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try{
                    View customView = tab.getCustomView();
                    TextView title =  customView.findViewById(R.id.tv_title);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources().getDisplayMetrics()));
                    title.setTextColor(getResources().getColor(R.color.text_gary));
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    title.setText(tab.getText());
                    tab.setCustomView(customView);
                }catch (Exception e){
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        iniViewPage(viewPager);
    }


    /**
     * 显示时间类型选择弹窗
     */
    private void showTypePop(View view) {
        // A new popup and listener are built on each tap.
        meetingStatisticsTypePop = new MeetingStatisticsTypePop(getContext());
        meetingStatisticsTypePop.setStatisticsTypePopListener(new MeetingStatisticsTypePop.StatisticsTypePopListener() {

            @Override
            public void select(int index) {
                meetingStatisticsTypePop.dismiss();
                // Indexes 1, 2 and 3 map to day, month and year. Any other index keeps the
                // previous timeType and label but still posts the event.
                switch (index){
                    case 1:
                        tv_statisticsType.setText("本日");
                        timeType = 1;
                        break;
                    case 2:
                        timeType = 2;
                        tv_statisticsType.setText("本月");
                        break;
                    case 3:
                        timeType = 3;
                        tv_statisticsType.setText("本年");
                        break;
                }
                ClickEvent clickEvent = new ClickEvent();
                // The event goes to the visible tab: id PRODUCT_MEET for the first page, PRODUCT_BOX for the
                // second. Receivers match on these ids.
                if (currentPage == 0){
                    clickEvent.id = ClickEvent.PRODUCT_MEET;
                }else {
                    clickEvent.id = ClickEvent.PRODUCT_BOX;
                }
                clickEvent.timeType = timeType;
                // postValue hands the event to the main thread; if several posts arrive before it
                // runs, observers receive only the last one.
                eventModel.getEventModel().postValue(clickEvent);
            }
        });
        meetingStatisticsTypePop.showPopupWindow(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_statisticsType:
                showTypePop(v);
                break;
        }
    }

    private void initfragment() {
        // Cleared first so a repeated onCreateView does not append a second pair of children.
        fragmentList.clear();
        fragmentList.add(new MeetFragment());
        fragmentList.add(new BoxFragment());
    }
    /**
     * Page last selected; the pager listener writes it and the popup reads it to tag events.
     */
    private int currentPage = 0;
    private void iniViewPage(ViewPager viewPager) {
        viewPager.setAdapter(viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList));//给ViewPager设置适配器
        viewPager.setCurrentItem(0);//设置当前显示太标签页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try{
                    // Set before selecting the tab, so the popup sees the new page even if select
                    // throws.
                    currentPage = position;
                    // Selecting the tab fires both tab listeners, so swiping also restyles the
                    // titles; a null tab is caught and ignored.
                    tableLayout.getTabAt(position).select();
                }catch (Exception e){
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With two pages, this keeps the hidden one alive.
        viewPager.setOffscreenPageLimit(1);
    }


    /**
     * No MVP model, presenter or view is supplied; this fragment posts its choices to EventModel
     * instead.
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

}
