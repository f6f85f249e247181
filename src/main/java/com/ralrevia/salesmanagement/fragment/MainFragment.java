/*
 * Hosts the home screen: a tab strip and a ViewPager whose pages come from the permissions in
 * MyApp.permissionsMap, in the fixed order plan, performance, messages. initfragment fills
 * fragmentList and tabs as parallel lists, so a tab's position, its page index and its label index
 * agree. initView then builds one custom tab view per label, and iniViewPage wires up the pager.
 * Tab taps and page swipes keep each other in step, restyle the selected label and track
 * currentIndex, which onClick reads to choose the drawer event it posts on the activity-scoped
 * EventModel. EventBus is registered once when the pager is set up and unregistered in onDestroy.
 */
package com.ralrevia.salesmanagement.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.event.MessageRedNumEvent;
import com.ralrevia.salesmanagement.event.PlanIndexEvent;
import com.ralrevia.salesmanagement.event.RefreshEvent;
import com.ralrevia.salesmanagement.event.ToMessageFragmentEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseMvpFragment implements View.OnClickListener {
    private TextView tv_startTime, tv_endTime;
    private RecyclerView companyRecycler, chargeRecycler, typeRecycler, deptRecycler;
    private CommonDataAdapter companyAdapter, chargeAdapter, typeAdapter, deptAdapter;
    private DrawerLayout drawerLayout;
    private TextView tv_redNum;
    private TextView tv_screen;

    private TabLayout tableLayout;
    private ViewPager viewPager;
    /**
     * Pages in tab order, rebuilt by initfragment and handed to ViewPagerAdapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Labels parallel to fragmentList, so one position indexes both. It is empty when none of
     * PLAN, PERFORMANCE or MESSAGE is granted, which leaves no tabs and no pages.
     */
    private String[] tabs;
    private List<CommonData> companys = new ArrayList<>();
    private List<CommonData> charges = new ArrayList<>();
    private List<CommonData> depts = new ArrayList<>();
    private Map<String, Object> params = new HashMap<>();
    /**
     * Fetched with the activity as owner, so any fragment of the same activity that fetches
     * EventModel this way gets this same instance; onClick posts drawer requests to it.
     */
    private EventModel eventModel;
    /**
     * Position of the page the pager last selected. It starts at 0, is updated only in
     * onPageSelected and is read by onClick.
     */
    private int currentIndex = 0;
    private int childIndex = 0;
    private List<String> tabStr = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The activity owns this model, so it outlives this fragment's view and is shared with
        // sibling fragments.
        eventModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(EventModel.class);
        initView(view);
        return view;
    }


    private void initView(View inflate) {
        tv_redNum = (TextView) inflate.findViewById(R.id.rednum);
        tv_screen = inflate.findViewById(R.id.tv_screen);
        tableLayout = (TabLayout) inflate.findViewById(R.id.tablayout);
        viewPager = (ViewPager) inflate.findViewById(R.id.vp_content);
        drawerLayout = (DrawerLayout) inflate.findViewById(R.id.drawerLayout);
        tableLayout.setSelectedTabIndicator(null);//去除标签的下划线指示器
        tv_screen.setOnClickListener(this::onClick);
        // Must run before the loop below, because that loop reads tabs.
        initfragment();
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab newTab = tableLayout.newTab();
            View view = View.inflate(getActivity(), R.layout.view_navigationtitle, null);
            TextView tab_name = view.findViewById(R.id.tv_title);
            tab_name.setText(tabs[i]);
            if (i == 0) {
                // applyDimension with a pixel unit returns 24 unchanged, so the first tab,
                // selected at start, gets 24sp bold black text. The other tabs get 18sp normal
                // gray.
                tab_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, getResources().getDisplayMetrics()));
                tab_name.setTextColor(getResources().getColor(R.color.text_black));
                tab_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tab_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources().getDisplayMetrics()));
                tab_name.setTextColor(getResources().getColor(R.color.text_gary));
                tab_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            newTab.setText(tabs[i]);
            newTab.setCustomView(view);
            tableLayout.addTab(newTab);
        }
        // This listener only switches the page; the next one also switches it and restyles the
        // labels.
        this.tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // Restyles the labels. The selected label gets the same 24sp bold black as the first tab
        // at start, and the unselected label goes back to 18sp gray.
        this.tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the granted permissions, so the message tab is found by its
                // label.
                if ("消息".equals(tabs[tab.getPosition()])) {
                    Log.d("zh", "MESSAGE_flag");
                    // Posts a RefreshEvent tagged MessageFragment each time the message tab
                    // becomes selected, whether by a tap or by a swipe that selects the tab.
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setActivitName("MessageFragment");
                    EventBus.getDefault().post(refreshEvent);
                }
                try {
                    viewPager.setCurrentItem(tab.getPosition());
                    View tabView = tab.getCustomView();
                    TextView tab_name = tabView.findViewById(R.id.tv_title);
                    tab_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, MainFragment.this.getResources().getDisplayMetrics()));
                    tab_name.setTextColor(MainFragment.this.getResources().getColor(R.color.text_black));
                    tab_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab_name.setText(tab.getText());
                    tab.setCustomView(tabView);
                } catch (Exception e) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    View tabView = tab.getCustomView();
                    TextView tab_name = tabView.findViewById(R.id.tv_title);
                    tab_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, MainFragment.this.getResources().getDisplayMetrics()));
                    tab_name.setTextColor(MainFragment.this.getResources().getColor(R.color.text_gary));
                    tab_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab_name.setText(tab.getText());
                    tab.setCustomView(tabView);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        iniViewPage(this.viewPager);
    }

    private void initfragment() {
        PlanHomeFragment planHomeFragment = new PlanHomeFragment();
        // The plan page reports an index through TabListener, and the filter button shows only
        // while that index is 0.
        planHomeFragment.setTabListener(new PlanHomeFragment.TabListener() {
            @Override
            public void tabIndex(int index) {
                if (index == 0) {
                    tv_screen.setVisibility(View.VISIBLE);
                } else {
                    tv_screen.setVisibility(View.GONE);
                }
            }
        });
        // Cleared first so that a second call, as when the view is created again for this
        // instance, does not append duplicate pages and labels.
        fragmentList.clear();
        tabStr.clear();
        // Each permission adds its page and its label together, which keeps the two lists
        // parallel. Example: with only PERFORMANCE and MESSAGE granted, tabs is [业绩, 消息] and the
        // messages page sits at position 1.
        if (MyApp.permissionsMap.containsKey("PLAN")) {
            fragmentList.add(planHomeFragment);
            tabStr.add("计划");
        }
        if (MyApp.permissionsMap.containsKey("PERFORMANCE")) {
            fragmentList.add(new PerformanceFragment());
            tabStr.add("业绩");
        }
        if (MyApp.permissionsMap.containsKey("MESSAGE")) {
            fragmentList.add(new MessageFragment());
            tabStr.add("消息");
        }
        tabs = tabStr.toArray(new String[tabStr.size()]);
    }


    private void iniViewPage(ViewPager viewPage) {
        // Uses the child fragment manager because these pages are nested inside this fragment.
        viewPage.setAdapter(viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPage.setCurrentItem(0);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Broadcasts every page change so that other subscribers learn the current
                // position.
                EventBus.getDefault().post(new PlanIndexEvent(position));
                currentIndex = position;
                // The filter button shows on the plan and performance pages, not on messages.
                if (!"消息".equals(tabs[position])) {
                    tv_screen.setVisibility(View.VISIBLE);
                } else {
                    tv_screen.setVisibility(View.GONE);
                }
                try {
                    // Keeps the tab strip in step with swipes. Selecting the tab fires the tab
                    // listeners, which restyle the labels and set the same page again.
                    tableLayout.getTabAt(position).select();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // There are at most three pages, so a limit of 2 keeps every page alive on either side of
        // the current one.
        viewPage.setOffscreenPageLimit(2);
        // EventBus throws if the same subscriber registers twice. The check covers this method
        // running again when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sticky, so a ToMessageFragmentEvent posted before registration is still delivered once this
     * fragment registers. Removing it afterwards stops later registrations from receiving it
     * again. The method moves the pager to index 2, the third page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void intentMessage(ToMessageFragmentEvent toMessageFragmentEvent) {
        Log.d("zh", "intentMessage");
        viewPager.setCurrentItem(2);
        EventBus.getDefault().removeStickyEvent(toMessageFragmentEvent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMessageRedNum(MessageRedNumEvent messageRedNumEvent) {
        // A count of zero hides the badge; the number is written in either case.
        if (messageRedNumEvent.getSize() == 0) {
            tv_redNum.setVisibility(View.GONE);
        } else {
            tv_redNum.setVisibility(View.VISIBLE);
        }
        tv_redNum.setText(messageRedNumEvent.getSize() + "");
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that follows the previous one too quickly, as ButtonUtils judges it.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_screen:
                ClickEvent clickEvent = new ClickEvent();
                // The performance page sends PERFORMANCE_DRAWER and the plan page OPPEN_DRAWER. With postValue, observers
                // get the value later on the main thread, and only the last of rapid posts is kept.
                if ("业绩".equals(tabs[currentIndex])) {
                    clickEvent.id = ClickEvent.PERFORMANCE_DRAWER;
                } else {
                    clickEvent.id = ClickEvent.OPPEN_DRAWER;
                }

                eventModel.getEventModel().postValue(clickEvent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in iniViewPage.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseModel createModel() {
        // No MVP model, presenter or view is supplied; all three factory methods return null.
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
