/*
 * Builds a box statistics screen: two BoxReportFragment pages in a ViewPager, switched by two
 * header tabs, and an end-side drawer where the user picks a company, departments, charge persons,
 * boxes and a date range. The filter choices cascade: loading companies selects the first one and
 * loads its departments and boxes, and checking departments loads the matching charge persons.
 * Selected IDs live in the check*Ids lists and the range in startDate/endDate. Nothing reaches the
 * pages until confirm posts everything as one MeetingParamsEvent on the default EventBus.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter2;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
import com.ralrevia.salesmanagement.event.MeetingParamsEvent;
import com.ralrevia.salesmanagement.fragment.BoxReportFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 包厢统计
 */
public class BoxReprotActivity extends BaseActiviy {

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private TextView tab1;
    private TextView tab2;
    /**
     * Range bounds as text, set by initTime and the two date pickers; they are read when the
     * fragments are built and again when the filter is sent.
     */
    private String startDate;
    private String endDate;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private RecyclerView companyRecycler;
    private CommonDataAdapter companyAdapter;
    /**
     * Company sent with the filter and used for the box request; it is replaced by the first
     * loaded company's ID or by the clicked company's ID.
     */
    private int companyId = 23; //默认公司
    private int meetringId = -1;
    private List<CommonData> companys = new ArrayList<>();
    private List<CommonData> chargeData = new ArrayList<>();
    /**
     * Selected department IDs, rebuilt in list order on every department tap; a non-empty list is
     * what triggers loading charge persons.
     */
    private List<Integer> checkDeptIds = new ArrayList<>();
    /**
     * Selected charge IDs; cleared whenever the charge list is reloaded or emptied, because old
     * IDs may not exist in the new list.
     */
    private List<Integer> checkChargeIds = new ArrayList<>();
    private List<Integer> checkMeetingIds = new ArrayList<>();
    private RecyclerView deptRecycler;
    private CommonDataAdapter deptAdapter;
    private List<CommonData> depts = new ArrayList<>();
    private RecyclerView chargeRecycler;
    private CommonDataAdapter chargeAdapter;
    private RecyclerView meetingRecycler;
    private CommonDataAdapter2 meetingAdapter;
    /**
     * Box entries shown in the drawer; each successful getBoxData assigns a new list to this field
     * rather than refilling the old one.
     */
    private List<CommonData> meetings = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // The layout must contain every view ID looked up in initView and initDrawLayout,
        // otherwise findViewById returns null and the following setter calls throw.
        return R.layout.activity_meetingreprot;
    }

    @Override
    public void initView() {
        setTitle("包厢分析");
        // This only starts the company request; its result arrives later in the observer, which
        // selects the first company and starts the department and box loads.
        getReportCompanyData();
        iv_titleRight.setVisibility(View.VISIBLE);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y, iv_titleRight);
        drawerLayout = findViewById(R.id.drawerLayout);
        tab1 = findViewById(R.id.tv_leftTitle);
        tab2 = findViewById(R.id.tv_rightTile);
        tab1.setText("预订时间");
        tab2.setText("消费时间");
        TextView tv_type = findViewById(R.id.tv_type);
        tv_type.setText("包厢");
        viewPager = findViewById(R.id.viewPage);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_reset = findViewById(R.id.tv_reset);
        tv_confirm.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        // initTime must run before initFragment because each fragment receives startDate and
        // endDate in its constructor; in the other order both would be null.
        initDrawLayout();
        initTime();
        initFragment();
        initViewPage(viewPager);
    }

    private void getReportCompanyData() {
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "user_tenant_list");
        params.put("type", 12);
        // Every request in this class uses the same chain: create ApiService, apply
        // RxUtils.rxSchedulerHelper and RxUtils.handleResult, and react only in onSuccess of a
        // BaseObserver.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> t) {
                        // The field is swapped for the response, so companys.get(position) in the
                        // company click handler indexes the latest list.
                        companys = t;
                        companyAdapter.replaceData(companys);
                        // An empty response leaves companyId unchanged and requests no departments
                        // or boxes.
                        if (companys.isEmpty()) {
                            return;
                        }
                        // The first entry always replaces the current companyId, including after a
                        // reset.
                        companyId = companys.get(0).getId();
                        companyAdapter.setCurrentPosition(0);
                        // The department and box requests run independently, so either list may
                        // refresh first.
                        getDeptData(companyId);
                        getBoxData();
                    }
                });
    }

    /**
     * Loads the department list. A value of -1 sends the request without an "id"; any other value
     * is passed as the company ID. depts is cleared and refilled rather than reassigned, so the
     * list object built into deptAdapter stays the one the click handler reads.
     */
    private void getDeptData(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "tenant_dept_list");
        params.put("type", 6);
        if (type != -1) {
            params.put("id", type);
        }
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> t) {
                        depts.clear();
                        depts.addAll(t);
                        deptAdapter.replaceData(depts);
                    }
                });
    }

    /**
     * Loads charge persons for the checked departments. With at least one department checked, the
     * ID list is posted as "ids". With none, the request is skipped and the list, the selection
     * and the adapter are emptied locally. In both cases the charge selection ends up empty.
     */
    private void getChargeData() {
        Map<String, Object> params = new HashMap<>();
        params.put("isForm", 1);
        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            params.put("ids", checkDeptIds);
            RetrofitServiceManager.getInstance(this)
                    .creat(ApiService.class)
                    .getChargesData(params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                        @Override
                        protected void onSuccess(List<CommonData> t) {
                            // Earlier charge choices are dropped because the new list may not
                            // contain them, so the user picks again.
                            checkChargeIds.clear();
                            chargeData.clear();
                            chargeData.addAll(t);
                            chargeAdapter.replaceData(chargeData);
                        }
                    });
        } else {
            chargeAdapter.replaceData(new ArrayList<>());
            checkChargeIds.clear();
            chargeData.clear();
        }
    }

    /**
     * Requests every box of companyId as a single page of up to 1000 entries. Each MeetingInfo
     * becomes a CommonData that carries its meeting name and ID, which is the item type the box
     * adapter displays.
     */
    private void getBoxData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 1000);
        params.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getBoxList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject t) {
                        // If "data" is missing, is not an array or fails to parse, the exception
                        // is caught and the adapter is not updated, so the drawer keeps showing
                        // the previous boxes.
                        try {
                            JsonArray allData = t.getAsJsonArray("data");
                            List<MeetingInfo> meetingInfos = GsonUtils.fromJson(allData.toString(), new TypeToken<List<MeetingInfo>>() {
                            }.getType());
                            meetings = new ArrayList<>();
                            for (MeetingInfo meetingInfo : meetingInfos) {
                                CommonData commonData = new CommonData();
                                commonData.setName(meetingInfo.getMeetingName());
                                commonData.setId(meetingInfo.getId());
                                meetings.add(commonData);
                            }
                            meetingAdapter.replaceData(meetings);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Builds the four drawer lists and their click handlers. A company pick is single-choice
     * through the adapter's current position. A tap on a department, charge or box toggles a check
     * flag on that item, redraws the list, then rebuilds the matching ID list by scanning all
     * items, so the IDs always match the flags even after repeated taps.
     */
    private void initDrawLayout() {
        companyRecycler = findViewById(R.id.companyRecycler);
        // Companies are shown in 2 columns, departments and charges in 3; the first
        // SpaceItemDecoration argument follows those column counts.
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Changing company invalidates the department, charge and box selections. All
                // three are cleared and the charge list is emptied before the new departments and
                // boxes load.
                companyAdapter.setCurrentPosition(position);
                companyId = companys.get(position).getId();
                checkDeptIds.clear();
                checkChargeIds.clear();
                checkMeetingIds.clear();
                chargeAdapter.replaceData(new ArrayList<>());
                getDeptData(companyId);
                getBoxData();
            }
        });
        //部门
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptAdapter = new CommonDataAdapter(depts, true);
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: with departments A, B, C and only B checked, tapping C gives
                // checkDeptIds [B, C], and tapping B afterwards gives [C].
                depts.get(position).setCheck(!depts.get(position).isCheck());
                deptAdapter.notifyDataSetChanged();
                checkDeptIds.clear();
                List<CommonData> selectData = adapter.getData();
                for (int i = 0; i < selectData.size(); i++) {
                    if (selectData.get(i).isCheck()) {
                        checkDeptIds.add(selectData.get(i).getId());
                    }
                }
                // Every department change reloads the charge persons, which also discards any
                // charge person already chosen.
                getChargeData();
            }
        });
        //负责人
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(chargeData, true);
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Charge taps only update the selection; nothing is requested until confirm.
                chargeData.get(position).setCheck(!chargeData.get(position).isCheck());
                chargeAdapter.notifyDataSetChanged();
                checkChargeIds.clear();
                List<CommonData> selectData = adapter.getData();
                for (int i = 0; i < selectData.size(); i++) {
                    if (selectData.get(i).isCheck()) {
                        checkChargeIds.add(selectData.get(i).getId());
                    }
                }
            }
        });
        //meeting数据
        meetingRecycler = findViewById(R.id.meetingRecycler);
        // Boxes flow left to right in rows that wrap onto new lines, starting at the left edge, so
        // entries with names of differing length fit without fixed columns.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        meetingRecycler.setLayoutManager(layoutManager);
        meetingRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        meetingAdapter = new CommonDataAdapter2(meetings, true);
        meetingRecycler.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Box taps also only update the selection and start no further loads.
                meetings.get(position).setCheck(!meetings.get(position).isCheck());
                meetingAdapter.notifyDataSetChanged();
                checkMeetingIds.clear();
                List<CommonData> selectData = adapter.getData();
                for (int i = 0; i < selectData.size(); i++) {
                    if (selectData.get(i).isCheck()) {
                        checkMeetingIds.add(selectData.get(i).getId());
                    }
                }
            }
        });
    }

    /**
     * The index i equals the page position, so page 0 sits under the left tab (booking time) and
     * page 1 under the right tab (consumption time).
     */
    private void initFragment() {
        for (int i = 0; i < 2; i++) {
            BoxReportFragment fragment = new BoxReportFragment(startDate, endDate, i);
            fragmentList.add(fragment);
        }
    }

    /**
     * Swiping and tapping both end in onPageSelected, so the highlighted tab always follows the
     * visible page.
     */
    private void initViewPage(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 highlights the right tab; any other page highlights the left tab.
                if (position == 1) {
                    tab1.setBackgroundResource(R.drawable.performance_leftdefault);
                    tab2.setBackgroundResource(R.drawable.performance_rightselect);
                } else {
                    tab1.setBackgroundResource(R.drawable.performance_leftselect);
                    tab2.setBackgroundResource(R.drawable.performance_rightdefault);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets the default range and shows it in the two labels. On the 1st of a month the current
     * month holds only today, so the range becomes the whole previous month; on any other day it
     * runs from the 1st of the current month to today.
     */
    public void initTime() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Example: on day 1 of month 3, start is the 1st of month 2, and the calendar steps back
        // one day so that end is the last day of month 2. On day 1 of month 1, lastMonth 0 wraps
        // to 12 of the previous year.
        if (currentDay == 1) {
            int lastMonth = currentMonth - 1;
            int lastYear = currentYear;
            if (lastMonth == 0) {
                lastMonth = 12;
                lastYear = currentYear - 1;
            }
            // Months below 10 get a leading zero, so month 2 of year Y gives "Y-02-01".
            startDate = lastYear + "-" + ((lastMonth < 10) ? ("0" + lastMonth) : lastMonth) + "-01";
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = DateUtils.dateToString(calendar.getTime());
        } else {
            // Example: day 15 of month 7 yields start "-07-01" and end "-07-15" after the year,
            // with the day zero-padded the same way as the month.
            startDate = currentYear + "-" + ((currentMonth < 10) ? ("0" + currentMonth) : currentMonth) + "-01";
            //初始化结束时间 今天时间
            int day = calendar.get(Calendar.DATE);
            endDate = currentYear + "-" + ((currentMonth < 10) ? ("0" + currentMonth) : currentMonth) + "-" + ((day < 10) ? ("0" + day) : day);
        }
        tv_startTime.setText(startDate);
        tv_endTime.setText(endDate);
    }

    /**
     * The tabs move the pager, the title icon opens the drawer, confirm and reset act on the
     * filter, and the two date labels open pickers.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_leftTitle:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_rightTile:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_titleRight:
                drawerLayout.openDrawer(Gravity.END);
                break;
            // The drawer closes before the filter is sent; drawer choices have no effect on the
            // pages until this point.
            case R.id.tv_confirm:
                drawerLayout.closeDrawers();
                sendParams();
                break;
            // Reset restores the default dates, clears all three ID lists and empties the charge
            // list, then reloads companies, which on a non-empty response reselects the first
            // company and reloads its departments and boxes. It does not send the filter, so the
            // pages keep their previous filter until confirm.
            case R.id.tv_reset:
                initTime();
                checkDeptIds.clear();
                checkChargeIds.clear();
                checkMeetingIds.clear();
                getReportCompanyData();
                chargeAdapter.replaceData(new ArrayList<>());
                break;
            case R.id.tv_startTime:
                // The picker shows only year, month and day columns; the chosen date is formatted
                // as yyyy-MM-dd and written to both the label and startDate.
                TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2.0f).setCancelColor(0xFF999999).build();
                timePickerView.show();
                break;
            case R.id.tv_endTime:
                // Same picker as for the start date, but it writes to the end label and endDate.
                TimePickerView timePickerView2 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2.0f).setCancelColor(0xFF999999).build();
                timePickerView2.show();
                break;
        }
    }

    /**
     * Packs the current filter (company, checked department, charge and box IDs, and both dates)
     * into one event and posts it on the default EventBus, which delivers it to subscribers
     * registered for MeetingParamsEvent.
     */
    public void sendParams() {
        MeetingParamsEvent event = new MeetingParamsEvent();
        event.setChargeIds(checkChargeIds);
        event.setCompanyId(companyId);
        event.setDeptIds(checkDeptIds);
        event.setEndDate(endDate);
        event.setStartDate(startDate);
        event.setMeetIds(checkMeetingIds);
        EventBus.getDefault().post(event);
    }

    /**
     * Requests are built directly through RetrofitServiceManager rather than through an MVP layer,
     * so this factory and the view and model factories below all return null.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }
}
