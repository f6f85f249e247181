/*
 * Drives a venue analysis screen: a two-page ViewPager of MeetingReportFragment pages switched by
 * two title tabs, plus an end-side drawer of filters. On start it fetches the company list,
 * selects the first company, then loads that company's departments and venues; checking
 * departments loads their staff. The filters live in fields (companyId, startDate, endDate and the
 * three checked-id lists) and leave the screen only when the confirm button posts them as one
 * MeetingParamsEvent on the default EventBus. initView must create the views and adapters before
 * the network callbacks touch them, and initTime must run before initFragment reads the dates.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter2;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
import com.ralrevia.salesmanagement.event.MeetingParamsEvent;
import com.ralrevia.salesmanagement.fragment.MeetingReportFragment;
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
 * 会场分析
 * */

public class MeetingReprotActivity extends BaseActiviy {

    private DrawerLayout drawerLayout;
    private TextView tab1,tab2;
    private ViewPager viewPager;
    /**
     * Holds the two pages; index 0 is the booking-time page and index 1 the consumption-time page,
     * matching tab1, tab2 and the index passed to each fragment.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private RecyclerView  companyRecycler,deptRecycler,chargeRecycler,meetingRecycler;
    private CommonDataAdapter companyAdapter,deptAdapter,chargeAdapter;
    private CommonDataAdapter2 meetingAdapter;
    private TextView tv_startTime,tv_endTime;//开始时间 结束时间
    /**
     * Date strings set by initTime and by the two pickers; changing them does nothing until
     * sendParams posts them.
     */
    private String startDate,endDate;
    /**
     * Replaced by the first company's id when the company list loads and by each company click;
     * sendParams sends whatever value it holds.
     */
    private int companyId=23;//公司Id
    private int meetringId=-1;//会场Id


    /**
     * Reassigned to each server response; the company click handler reads it by adapter position,
     * so it must stay in the adapter's order.
     */
    private List<CommonData> companys = new ArrayList<>();//公司数据
    private List<CommonData> chargeData = new ArrayList<>();
    /**
     * The three checked-id lists are rebuilt from the items' check flags after each toggle rather
     * than updated one id at a time, so after a toggle they match the flags in the adapter's data.
     */
    private List<Integer> checkDeptIds = new ArrayList<>();//选中的部门集合
    private List<Integer> checkChargeIds = new ArrayList<>();
    private List<Integer> checkMeetingIds = new ArrayList<>();
    private List<CommonData> depts = new ArrayList<>();//部门数据
    /**
     * Replaced by a new list on each venue load; the venue click handler reads it by adapter
     * position.
     */
    private List<CommonData> meetings = new ArrayList<>();//会场数据

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meetingreprot;
    }

    @Override
    public void initView() {
        setTitle("会场分析");
        // Requested before the adapters exist; its onSuccess uses companyAdapter, so it relies on
        // the response arriving after initDrawLayout below has run.
        getReportCompanyData();
        iv_titleRight.setVisibility(View.VISIBLE);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y,iv_titleRight);
        drawerLayout = findViewById(R.id.drawerLayout);
        tab1 = findViewById(R.id.tv_leftTitle);
        tab2 = findViewById(R.id.tv_rightTile);
        tab1.setText("预定时间");
        tab2.setText("消费时间");
        viewPager = findViewById(R.id.viewPage);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);

        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        initDrawLayout();//部门 员工 会场 选择器
        // Must come after tv_startTime and tv_endTime are found, since it writes their text, and
        // before initFragment, which hands the dates to each page's constructor.
        initTime();
        initFragment();
        initViewPage(viewPager);
    }

    /**
     * 获取公司列表数据
     * */
    private void getReportCompanyData() {
        Map<String,Object> params = new HashMap<>();
        params.put("classify","user_tenant_list");
        params.put("type",12);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> response) {
                        // companys becomes the response list itself, keeping the click handler's
                        // positions in step with what the adapter shows.
                        companys = response;
                        companyAdapter.replaceData(companys);
                        // With no companies, companyId keeps its earlier value and no department
                        // or venue request is made.
                        if (companys.isEmpty()) {
                            return;
                        }
                        // The first company is selected by default and its departments and venues
                        // are loaded, the same path as a company click but without clearing
                        // selections.
                        companyAdapter.setCurrentPosition(0);
                        companyId=companys.get(0).getId();
                        getDeptData(companyId);//部门数据
                        getMeetData();
                    }
                });
    }

    /**
     * 获取部门数据
     * */

    private void getDeptData(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("classify", "tenant_dept_list");
        map.put("type", 6);
        // An id of -1 means no company filter: the id parameter is left out of the request.
        if (id != -1) {
            map.put("id", id);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> response) {
                        // Clearing and refilling keeps the same list object, so the department
                        // click handler's depts.get(position) keeps matching the adapter.
                        depts.clear();
                        depts.addAll(response);
                        deptAdapter.replaceData(depts);
                    }
                });
    }

    /**
     * 获取员工数据
     * */
    private void getChargeData() {
        Map<String, Object> map = new HashMap<>();
        map.put("isForm", 1);
        // With no department checked no request is sent; the staff list and any staff selection
        // are emptied locally instead.
        if(checkDeptIds==null||checkDeptIds.size()<=0){
            chargeAdapter.replaceData(new ArrayList<CommonData>());
            checkChargeIds.clear();
            chargeData.clear();
            return;
        }
        map.put("ids", checkDeptIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getChargesData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> response) {
                        // Each new staff list starts with nothing selected, because the earlier
                        // staff ids may not belong to the newly chosen departments.
                        checkChargeIds.clear();
                        chargeData.clear();
                        chargeData.addAll(response);
                        chargeAdapter.replaceData(chargeData);
                    }
                });
    }
    /**
     * 获取会场数据
     * */
    private void getMeetData() {
        Map<String,Object> params = new HashMap<>();
        params.put("pageNum",1);
        // Only one page of up to 1000 venues for companyId is requested; venues beyond that are
        // not loaded.
        params.put("pageSize",1000);
        params.put("companyId",companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getMeetingList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,false) {
                    @Override
                    protected void onSuccess(JsonObject response) {
                        try {
                            // The venues arrive under the response's data array; each MeetingInfo
                            // is reduced to a CommonData carrying only name and id so the shared
                            // adapter type can show it. If the array is missing or does not parse,
                            // the catch leaves the adapter showing the previous venues.
                            List<MeetingInfo> info = GsonUtils.fromJson(response.getAsJsonArray("data").toString(), new TypeToken<List<MeetingInfo>>(){}.getType());
                            meetings = new ArrayList<>();
                            for (MeetingInfo infos:info) {
                                CommonData commonData = new CommonData();
                                commonData.setName(infos.getMeetingName());
                                commonData.setId(infos.getId());
                                meetings.add(commonData);
                            }
                            meetingAdapter.replaceData(meetings);
                        }catch (Exception e){}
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
     * Builds the four filter grids in the drawer: companies in two columns marking one current
     * position, departments and staff in three columns where each item toggles its own check flag,
     * and venues in a wrapping flexbox.
     */
    private void initDrawLayout() {
        //公司
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Changing company clears the department, staff and meeting selections, since they belong
                // to the previous company, then reloads departments and meetings for the new one.
                companyAdapter.setCurrentPosition(position);
                companyId=companys.get(position).getId();
                checkChargeIds.clear();
                chargeAdapter.replaceData(new ArrayList<CommonData>());
                checkDeptIds.clear();
                checkMeetingIds.clear();
                getDeptData(companyId);//部门数据
                getMeetData();//获取会场数据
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
                // Toggles the tapped department, then rebuilds checkDeptIds from every check flag
                // in list order; for example with departments of id 4 and 7 both checked it holds
                // [4, 7], and unchecking 4 leaves [7]. Staff is then refetched for the new set.
                depts.get(position).setCheck(!depts.get(position).isCheck());
                deptAdapter.notifyDataSetChanged();
                checkDeptIds.clear();
                List<CommonData> datas = adapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isCheck())
                        checkDeptIds.add(datas.get(i).getId());
                }
                getChargeData();
            }
        });
        //员工
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(chargeData, true);
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle-and-rebuild as departments, but no request follows; these ids are
                // only read by sendParams.
                chargeData.get(position).setCheck(!chargeData.get(position).isCheck());
                chargeAdapter.notifyDataSetChanged();
                checkChargeIds.clear();
                List<CommonData> datas = adapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isCheck())
                        checkChargeIds.add(datas.get(i).getId());
                }
            }
        });
        //会场
        meetingRecycler = findViewById(R.id.meetingRecycler);
        // Rows wrap and align to the start, so venue names of different lengths pack across lines
        // instead of sitting in fixed columns.
        FlexboxLayoutManager manager2 = new FlexboxLayoutManager(this);
        manager2.setFlexDirection(FlexDirection.ROW);
        manager2.setFlexWrap(FlexWrap.WRAP);
        manager2.setAlignItems(AlignItems.STRETCH);
        manager2.setJustifyContent(JustifyContent.FLEX_START);
        meetingRecycler.setLayoutManager(manager2);
        meetingRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        meetingAdapter = new CommonDataAdapter2(meetings, true);
        meetingRecycler.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped venue and rebuilds checkMeetingIds from all flags; like
                // staff, nothing is requested until confirm.
                meetings.get(position).setCheck(!meetings.get(position).isCheck());
                meetingAdapter.notifyDataSetChanged();
                checkMeetingIds.clear();
                List<CommonData> datas = adapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isCheck())
                        checkMeetingIds.add(datas.get(i).getId());
                }
            }
        });
    }

    private void initFragment() {
        // Creates exactly two pages, each given the dates current at this moment and its index;
        // later date changes are not passed to these constructors again, only posted by
        // sendParams.
        for (int i = 0; i < 2; i++) {
            MeetingReportFragment simpleCardFragment = new MeetingReportFragment(startDate,endDate,i);
            fragmentList.add(simpleCardFragment);
        }
    }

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
                // Page 1 highlights the right tab and any other page the left, so both swiping and
                // tab taps keep the tab backgrounds in step.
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
     * Sets the default range from the first of the current month to today; on the first day of a
     * month, where that range would cover only today, it uses the whole previous month instead.
     */
    public void initTime() {
        Calendar calendar;
        int year;
        int month;
        int date;
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the calendar month.
        month = calendar.get(Calendar.MONTH) + 1;
        date = calendar.get(Calendar.DATE);
        if (date == 1) {
            int yearTemp = year;
            // Example: on the 1st of January month is 1, so monthTemp becomes 0, the year drops by
            // one and the month becomes 12, giving a start of December 1st of the previous year.
            int monthTemp = month - 1;
            if (monthTemp == 0) {
                yearTemp = yearTemp - 1;
                monthTemp = 12;
            }
            startDate = yearTemp + "-" + (monthTemp<10?("0"+monthTemp):monthTemp) + "-01";//上月1号
            // Stepping back one day from the 1st lands on the previous month's last day, so
            // Calendar handles month lengths and leap years.
            calendar.add(Calendar.DAY_OF_MONTH, -1); //上月最后一天
            endDate = DateUtils.dateToString(calendar.getTime());
        } else {
            startDate = year + "-" + (month<10?("0"+month):month) + "-01";//本月1号
            // Example: on the 7th of March this gives year-03-01 to year-03-07, zero-padding month
            // and day below 10.
            endDate = year + "-" + (month<10?("0"+month):month) + "-" + (date<10?("0"+date):date);//今天
        }
        tv_startTime.setText(startDate);
        tv_endTime.setText(endDate);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleRight:
                // Opens the filter drawer from the end side.
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.tv_confirm:
                // Filters take effect only here: the drawer closes and the current field values
                // are posted.
                drawerLayout.closeDrawers();
                sendParams();
                break;
            case R.id.tv_reset://重置
                // Reset restores the default dates and clears all selections; refetching companies
                // reselects the first company and reloads its departments and venues, while the
                // staff list is emptied directly. Nothing is posted until confirm.
                initTime();
                checkDeptIds.clear();
                checkChargeIds.clear();
                checkMeetingIds.clear();
                getReportCompanyData();
                chargeAdapter.replaceData(new ArrayList<CommonData>());
                break;

            case R.id.tv_startTime://开始时间
                // The boolean array shows year, month and day and hides hours, minutes and
                // seconds; the chosen day updates the label and startDate but sends no request.
                new TimePickerBuilder(MeetingReprotActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate=DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)//设置行间距倍数
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.tv_endTime://结束时间
                // Same picker for the end date; start and end are chosen independently of each
                // other.
                new TimePickerBuilder(MeetingReprotActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate=DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)//设置行间距倍数
                        .setCancelColor(0xff999999)
                        .build().show();
                break;

            case R.id.tv_leftTitle:
                // The tabs only switch pages; the background swap happens in onPageSelected.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_rightTile:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Bundles company, date range and the three checked-id lists into one MeetingParamsEvent,
     * passing the activity's own list fields to the setters, and posts it on the default EventBus.
     */
    public void sendParams() {
        MeetingParamsEvent meetingParamsEvent = new MeetingParamsEvent();
        meetingParamsEvent.setChargeIds(checkChargeIds);
        meetingParamsEvent.setCompanyId(companyId);
        meetingParamsEvent.setDeptIds(checkDeptIds);
        meetingParamsEvent.setEndDate(endDate);
        meetingParamsEvent.setStartDate(startDate);
        meetingParamsEvent.setMeetIds(checkMeetingIds);
        EventBus.getDefault().post(meetingParamsEvent);
    }
}
