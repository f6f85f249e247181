/*
 * Builds a sales performance screen of five charts and an industry progress list, each filled by
 * its own request that carries the same date range, company and optional department and charge
 * filters. initView wires the views, sets the default range, configures every chart and fires each
 * request once; the drawer's confirm button fires them all again, while each tag selector reloads
 * only the chart whose request reads that tag. Filter state lives in fields (startDate, endDate,
 * companyId, checkDeptIds, checkChargeIds and tag1 to tag5) that each request reads at call time.
 * Parsed responses are kept in fields that the chart tap listeners index by bar position to fill a
 * detail dialog. Drawer picks are chained: choosing a company reloads departments, and checking
 * departments reloads the charge list.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.LegendAdapter;
import com.ralrevia.salesmanagement.adapter.ProgressChartAdapter;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.LegendInfo;
import com.ralrevia.salesmanagement.entity.PerformanceData;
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
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.dialog.FormInfoDiaolog;
import com.ralrevia.salesmanagement.utils.dialog.FormTagDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementReportActivity extends BaseActiviy {
    private static String TAG = AchievementReportActivity.class.getSimpleName();
    private TextView tv_startTime, tv_endTime, tv_tag1, tv_tag2, tv_tag3, tv_tag4, tv_tag5;
    private DrawerLayout drawerLayout;
    private RecyclerView rv_industry;
    private RecyclerView legendRecycler;
    private LegendAdapter legendAdapter;
    private ProgressChartAdapter adapter;
    private TextView open;
    /**
     * 公司目标
     */
    private CombinedChart barChart1;
    private BarChart barChart2, barChart3, barChart5;
    /**
     * 人员业绩
     */
    private BarChart barChart4;
    /**
     * leftAxis, rightAxis, barAxis and legend are reassigned by every chart init call, so after
     * initView they point at barChart5's components; they are only used inside the init methods.
     */
    private YAxis leftAxis;
    private YAxis rightAxis;
    private YAxis leftCombineAxis;
    private YAxis rightCombineAxis;
    private XAxis barAxis;
    /**
     * Set by initCombinedChart and read again by generateLineData, so initCombinedChart has to run
     * before the first type 1 response is handled.
     */
    private XAxis xCombineAxis;
    private Legend legend;

    /**
     * Latest parsed responses, each null until its request succeeds; the tap listeners look items
     * up in them by the tapped entry's x value.
     */
    private List<PerformanceData> mbarData, mlineData, mBarData2, mBarData3, mBarData5;
    private List<PerformanceData> chargesData;
    private String startDate, endDate;
    private FormTagDialog dialog;
    /**
     * Replaced in initView by the intent extra (0 when the extra is absent), then by the first
     * company the server returns, and again on each company click.
     */
    private int companyId = 23;
    private List<Integer> deptIds = new ArrayList<>();
    private List<Integer> chargeIds = new ArrayList<>();
    private List<CommonData> charges = new ArrayList<>();
    private List<CommonData> depts = new ArrayList<>();

    private RecyclerView companyRecycler;
    private RecyclerView deptRecycler;
    private CommonDataAdapter companyAdapter;
    private CommonDataAdapter deptAdapter;
    private CommonDataAdapter chargeAdapter;
    private RecyclerView chargeRecycler;
    /**
     * tagData1 holds the year, quarter and month options that changeTag maps; tagData2 holds the
     * two grouping options that changeTag2 maps.
     */
    private List<String> tagData1 = Arrays.asList("按年", "按季度", "按月");
    private List<String> tagData2 = Arrays.asList("按部门", "按负责人");

    /**
     * Defaults equal changeTag's fallback of 4, returned for the month option, and changeTag2's
     * result of 6 for the department option; tag1, tag2 and tag5 feed requests of type 1, 2 and 4,
     * while tag3 and tag4 feed types 3 and 5.
     */
    private int tag1 = 4, tag2 = 4, tag3 = 6, tag4 = 6, tag5 = 4;
    private FormInfoDiaolog infoDiaolog;
    private List<LegendInfo> legendInfos = new ArrayList<>();
    /**
     * Backing list for the industry ProgressChartAdapter; each industry response replaces the
     * adapter's data with the colour-tagged items.
     */
    private List<AssetKcData> assetKcPies = new ArrayList<>();

    /**
     * Reassigned rather than refilled by each company response, so the company click listener
     * reads the newest list through this field.
     */
    private List<CommonData> companys = new ArrayList<>();
    private List<CommonData> chargeData = new ArrayList<>();

    /**
     * Current drawer selections, sent as deptIds and chargeIds only when non-empty; an empty list
     * leaves the key out of every request.
     */
    private List<Integer> checkDeptIds = new ArrayList<>();
    private List<Integer> checkChargeIds = new ArrayList<>();

    public AchievementReportActivity() {

    }

    /**
     * No model, view or presenter is created; every request on this screen goes straight through
     * RetrofitServiceManager.
     */
    @Override
    public BaseModel createModel() {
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_achievement;
    }

    @Override
    public void initView() {
        setTitle("业绩分析");
        // getIntExtra yields 0 when the caller passed no company, and the company response below
        // may still overwrite this value.
        companyId = getIntent().getIntExtra("companyId", 0);
        // Starts the chain that loads the company list, highlights its first entry and loads that
        // company's departments.
        getReportCompanyData();
        iv_titleRight.setVisibility(View.VISIBLE);
        iv_titleRight.setImageDrawable(getDrawable(R.mipmap.icon_com_screen_y));
        drawerLayout = findViewById(R.id.drawerLayout);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        rv_industry = findViewById(R.id.rv_industry);

        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);

        tv_tag1 = findViewById(R.id.tv_tag1);
        tv_tag2 = findViewById(R.id.tv_tag2);
        tv_tag3 = findViewById(R.id.tv_tag3);
        tv_tag4 = findViewById(R.id.tv_tag4);
        tv_tag5 = findViewById(R.id.tv_tag5);
        open = findViewById(R.id.open);
        legendRecycler = findViewById(R.id.legendRecycler);
        // Horizontal custom legend for barChart4, whose built-in legend setChargesAchievementData
        // turns off.
        legendRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        legendAdapter = new LegendAdapter(legendInfos);
        legendRecycler.setAdapter(legendAdapter);
        tv_tag1.setOnClickListener(this);
        tv_tag2.setOnClickListener(this);
        tv_tag3.setOnClickListener(this);
        tv_tag4.setOnClickListener(this);
        tv_tag5.setOnClickListener(this);
        open.setOnClickListener(this);

        // initTime further down replaces both values with the default range before any request is
        // sent.
        startDate = DateUtils.getLastMonthDay();
        endDate = DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay();

        barChart1 = findViewById(R.id.barChart1);
        barChart2 = findViewById(R.id.barChart2);
        barChart3 = findViewById(R.id.barChart3);
        barChart4 = findViewById(R.id.barChart4);
        barChart5 = findViewById(R.id.barChart5);


        // Each chart gets its axis setup and tap listener here; setChart2 and setChart3 later
        // replace the listener initBarChart gives barChart2 and barChart3, so only barChart5 keeps
        // the one that reads mBarData5.
        initCombinedChart(barChart1);
        initBarChart(barChart2);
        initBarChart(barChart3);
        initBarChart4(barChart4);
        initBarChart(barChart5);

        adapter = new ProgressChartAdapter(assetKcPies);
        rv_industry.setLayoutManager(new LinearLayoutManager(this));
        rv_industry.setAdapter(adapter);
        // Has to run before the requests below, since each of them reads startDate and endDate.
        initTime();

        // Creates chargeAdapter and the other drawer adapters that the company, department and
        // reset paths use.
        initDrawLayout();

        // Each request runs independently and updates only its own chart or list when it returns,
        // so completion order does not matter.
        getPerformanceFormType1();
        getPerformanceFormType2();
        getPerformanceFormType3();
        getPerformanceFormType4();
        getPerformanceFormType5();

        queryPerformanceIndustryStatics();


    }

    /**
     * Sets a month-to-date default range; on the first day of a month, when that range would hold
     * only today, it uses the whole previous month instead. Example: on day 1 of month 1, nowMonth
     * - 1 is 0, so lastMonth becomes 12 and lastYear becomes nowYear - 1, giving a start of that
     * year's December 1st. Months and days below 10 are zero-padded, so 7 becomes "07" and strings
     * match yyyy-MM-dd.
     */
    public void initTime() {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (nowDay == 1) {
            int lastMonth = nowMonth - 1 == 0 ? 12 : nowMonth - 1;
            int lastYear = nowMonth - 1 == 0 ? nowYear - 1 : nowYear;
            startDate = lastYear + "-" + (lastMonth < 10 ? ("0" + lastMonth + "") : lastMonth + "") + "-01";
            // Stepping back one day from the 1st lands on the previous month's last day whatever
            // its length, so the end date needs no month-length table.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = DateUtils.dateToString(calendar.getTime());
        } else {
            // Example: on day 9 of month 3 the range is year-03-01 to year-03-09.
            startDate = nowYear + "-" + (nowMonth < 10 ? ("0" + nowMonth + "") : nowMonth + "") + "-01";
            endDate = nowYear + "-" + (nowMonth < 10 ? ("0" + nowMonth + "") : nowMonth + "") + "-" + (nowDay < 10 ? ("0" + nowDay + "") : nowDay + "");
        }

        tv_startTime.setText(startDate);
        tv_endTime.setText(endDate);

    }

    /**
     * Builds the drawer's three grids: companies in two columns with a single highlighted
     * position, and departments and charges in three columns where each tap flips an item's check
     * flag.
     */
    private void initDrawLayout() {
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A new company drops department and charge choices made for the old one, empties
                // the charge grid and reloads departments; charts keep their old results until
                // confirm is pressed.
                companyAdapter.setCurrentPosition(position);
                companyId = companys.get(position).getId();
                checkDeptIds.clear();
                checkChargeIds.clear();
                chargeAdapter.replaceData(new ArrayList<>());
                getDeptData(companyId);
            }
        });
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptAdapter = new CommonDataAdapter(depts, true);
        deptRecycler.setAdapter(deptAdapter);

        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped department in place; the depts list object is refilled rather
                // than replaced by getDeptData, so positions here match what the grid shows.
                depts.get(position).setCheck(!depts.get(position).isCheck());
                deptAdapter.notifyDataSetChanged();
                // The id list is rebuilt from scratch on every tap, so unchecking removes that id
                // and the order follows the list, not the tap order.
                checkDeptIds.clear();
                List<CommonData> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck())
                        checkDeptIds.add(data.get(i).getId());
                }
                // Any department change reloads charges, which also clears checked charges, on
                // success or at once when no department is left checked.
                getChargeData();
            }
        });
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(chargeData, true);
        chargeRecycler.setAdapter(chargeAdapter);

        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only recomputes checkChargeIds from the checked items; nothing is requested
                // until confirm.
                chargeData.get(position).setCheck(!chargeData.get(position).isCheck());
                chargeAdapter.notifyDataSetChanged();
                checkChargeIds.clear();
                List<CommonData> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck())
                        checkChargeIds.add(data.get(i).getId());
                }
            }
        });
    }

    /**
     * 获取报表公司数据
     */
    private void getReportCompanyData() {
        // Asks the common-data endpoint for a list; the classify and type pair selects which list
        // is returned, and department loading uses a different pair.
        Map<String, Object> map = new HashMap<>();
        map.put("classify", "user_tenant_list");
        map.put("type", 12);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
            @Override
            protected void onSuccess(List<CommonData> _data) {
                // Reassigns the field, so later reads and the company click listener see this
                // response's list.
                companys = _data;
                companyAdapter.replaceData(companys);
                companyAdapter.setCurrentPosition(0);
                // With no companies, companyId keeps whatever value it had and no department
                // request is made.
                if (companys.isEmpty()) {
                    return;
                }
                companyId = companys.get(0).getId();
                getDeptData(companyId);
            }
        });
    }

    /**
     * Loads departments for a company; a companyId of -1 sends no id, while any other value, 0
     * included, is sent as id.
     */
    private void getDeptData(int companyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("classify", "tenant_dept_list");
        map.put("type", 6);
        if (companyId != -1)
            map.put("id", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
            @Override
            protected void onSuccess(List<CommonData> _data) {
                // Refills depts in place instead of replacing it, so the department click listener
                // keeps toggling the same list object the grid was given.
                depts.clear();
                depts.addAll(_data);
                deptAdapter.replaceData(depts);
            }
        });
    }

    /**
     * Loads the charges that belong to the checked departments, sending their ids with isForm set
     * to 1.
     */
    private void getChargeData() {
        Map<String, Object> map = new HashMap<>();
        map.put("isForm", 1);
        // Requests only for a non-empty department selection; with none, the grid, the list and
        // the charge ticks are cleared locally without a request.
        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            map.put("ids", checkDeptIds);
            RetrofitServiceManager.getInstance(this).creat(ApiService.class).getChargesData(map).compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                @Override
                protected void onSuccess(List<CommonData> _data) {
                    // Old charge ticks refer to the previous list, so they are dropped when the
                    // new list arrives.
                    checkChargeIds.clear();
                    chargeData.clear();
                    chargeData.addAll(_data);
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
     * Restores the default range, clears department and charge picks and reloads the company
     * chain; the tag choices stay as they are and the charts keep old results until confirm.
     */
    private void reset() {
        initTime();
        checkDeptIds.clear();
        checkChargeIds.clear();
        getReportCompanyData();
        chargeAdapter.replaceData(new ArrayList<>());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_startTime:
                // Picking a date only stores it and updates the label; no chart reloads until
                // confirm.
                TimePickerBuilder pickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                });
                // setType shows the year, month and day columns and hides hour, minute and second.
                pickerBuilder.setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.tv_endTime:
                TimePickerBuilder endPickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                });
                endPickerBuilder.setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2).setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.iv_titleRight:
                // Opens the filter drawer from the end edge, where the company, department and
                // charge grids sit.
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.tv_tag1:
                showTagDialog(1);
                break;
            case R.id.tv_tag2:
                showTagDialog(2);
                break;
            case R.id.tv_tag3:
                showTagDialog(3);
                break;
            case R.id.tv_tag4:
                showTagDialog(4);
                break;
            case R.id.tv_tag5:
                showTagDialog(5);
                break;
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_confirm:
                // Closes the drawer and reruns every request with the current dates, company and
                // selections.
                drawerLayout.closeDrawers();
                getPerformanceFormType1();
                getPerformanceFormType2();
                getPerformanceFormType3();
                getPerformanceFormType4();
                getPerformanceFormType5();

                queryPerformanceIndustryStatics();
                break;
            case R.id.open:
                // Flips the industry list between its collapsed and expanded states, then updates
                // the label and arrow to match the new state.
                adapter.setIsOpen();
                open.setText(adapter.getIsOpen() ? "关闭更多" : "展开更多");
                if (adapter.getIsOpen()) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
                    // setCompoundDrawables draws a drawable only at the bounds already set on it,
                    // hence setBounds with its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    open.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    open.setCompoundDrawables(null, null, drawable, null);
                }
        }
    }

    /**
     * One dialog is created lazily and reused by every chart; each call shows it, turns off the
     * window's background dimming and replaces its title and lines.
     */
    private void showInfoDialog(String title, List<String> infos) {
        if (infoDiaolog == null) {
            infoDiaolog = new FormInfoDiaolog(this);
        }
        infoDiaolog.show();
        infoDiaolog.getWindow().setDimAmount(0f);
        infoDiaolog.setData(title, infos);
    }


    /**
     * Creates a fresh selector each time; onStart fills in the options for this type, and select
     * stores the mapped tag and reloads one chart.
     */
    private void showTagDialog(int type) {
        dialog = new FormTagDialog();
        dialog.setSelectBack(new FormTagDialog.SelectBack() {
            @Override
            public void select(String value) {
                // Selector 4 reloads type 5 and selector 5 reloads type 4, because
                // getPerformanceFormType5 sends tag4 and getPerformanceFormType4 sends tag5, so
                // each selector refreshes the chart whose request reads its value.
                if (type == 1) {
                    tv_tag1.setText(value);
                    tag1 = changeTag(value);
                    getPerformanceFormType1();
                } else if (type == 2) {
                    tv_tag2.setText(value);
                    tag2 = changeTag(value);
                    getPerformanceFormType2();
                } else if (type == 3) {
                    tv_tag3.setText(value);
                    tag3 = changeTag2(value);
                    getPerformanceFormType3();
                } else if (type == 4) {
                    tv_tag4.setText(value);
                    tag4 = changeTag2(value);
                    getPerformanceFormType5();
                } else if (type == 5) {
                    tv_tag5.setText(value);
                    tag5 = changeTag(value);
                    getPerformanceFormType4();
                }
            }

            @Override
            public void onStart() {
                // Selectors 1, 2 and 5 offer the time options and 3 and 4 the grouping options,
                // which matches the mapper select applies to each.
                if (type == 1) {
                    dialog.setData(tagData1);
                } else if (type == 2) {
                    dialog.setData(tagData1);
                } else if (type == 3) {
                    dialog.setData(tagData2);
                } else if (type == 4) {
                    dialog.setData(tagData2);
                } else if (type == 5) {
                    dialog.setData(tagData1);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Maps a time-option label to its request tag: the year option gives 5, the quarter option
     * gives 3, and any other label, the month option included, falls through to 4.
     */
    private int changeTag(String value) {
        if (TextUtils.equals(value, "按年")) {
            return 5;
        } else if (TextUtils.equals(value, "按季度")) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * The department option gives 6 and every other label gives 7.
     */
    private int changeTag2(String value) {
        if (TextUtils.equals(value, "按部门")) {
            return 6;
        } else {
            return 7;
        }
    }

    /**
     * 获取公司业绩目标
     */
    private void getPerformanceFormType1() {
        // Sends type 1 with tag1 and the shared filters; the two arrays in the response become
        // finished bars and a target line on barChart1, matched by position.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        if (checkDeptIds != null && checkDeptIds.size() > 0)
            map.put("deptIds", checkDeptIds);
        if (checkChargeIds != null && checkChargeIds.size() > 0)
            map.put("chargeIds", checkChargeIds);
        map.put("tag", tag1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPerformanceForm(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject user) {
                // getAsJsonArray returns null for a missing key and toString would then throw, so
                // both arrays have to be present in the response.
                JsonArray jsonArray = user.getAsJsonArray("finishStatisticsByTime");
                mbarData = GsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<PerformanceData>>() {
                }.getType());

                JsonArray lineJsonArray = user.getAsJsonArray("targetStatisticsByTime");
                mlineData = GsonUtils.fromJson(lineJsonArray.toString(), new TypeToken<List<PerformanceData>>() {
                }.getType());

                // One bar layer and one line layer; generateLineData also sets barChart1's x-axis
                // labels and range as a side effect.
                CombinedData data = new CombinedData();
                data.setData(generateBarData(mbarData));
                data.setData(generateLineData(mlineData));
                barChart1.setData(data);
                barChart1.notifyDataSetChanged();
                // Equal minimum and maximum pin the viewport to six x units, so six buckets show
                // at once and the rest are reached by dragging; these calls follow setData because
                // the library scales them against the axis range the data defines.
                barChart1.setVisibleXRangeMinimum(6);
                barChart1.setVisibleXRangeMaximum(6);
                barChart1.invalidate();
            }
        });
    }

    /**
     * Sends type 2 with tag2; the currentYear and lastYear objects become a two-item list, current
     * first, drawn as two bars on barChart2.
     */
    private void getPerformanceFormType2() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        if (checkDeptIds != null && checkDeptIds.size() > 0)
            map.put("deptIds", checkDeptIds);
        if (checkChargeIds != null && checkChargeIds.size() > 0)
            map.put("chargeIds", checkChargeIds);
        map.put("tag", tag2);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPerformanceForm(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject user) {
                // A new list per response; the listener setChart2 attaches reads this field at tap
                // time, so it shows the newest pair.
                mBarData2 = new ArrayList<>();

                JsonObject jsonObject1 = user.getAsJsonObject("currentYear");
                PerformanceData bean1 = GsonUtils.fromJson(jsonObject1.toString(), new TypeToken<PerformanceData>() {
                }.getType());
                JsonObject jsonObject2 = user.getAsJsonObject("lastYear");
                PerformanceData bean2 = GsonUtils.fromJson(jsonObject2.toString(), new TypeToken<PerformanceData>() {
                }.getType());
                mBarData2.add(bean1);
                mBarData2.add(bean2);

                setChart2(barChart2, mBarData2);
            }
        });
    }

    /**
     * 获取往期业绩同期比较数据
     */
    private void getPerformanceFormType3() {
        // Sends type 3 with tag3, a grouping tag; each performanceStatistics item supplies the
        // current and last-year values of one group for barChart3.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 3);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        if (checkDeptIds != null && checkDeptIds.size() > 0)
            map.put("deptIds", checkDeptIds);
        if (checkChargeIds != null && checkChargeIds.size() > 0)
            map.put("chargeIds", checkChargeIds);
        map.put("tag", tag3);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPerformanceForm(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject user) {
                JsonArray jsonArray = user.getAsJsonArray("performanceStatistics");
                mBarData3 = GsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<PerformanceData>>() {
                }.getType());
                setChart3(barChart3, mBarData3);
            }
        });
    }

    /**
     * 获取人员业绩数据
     */
    private void getPerformanceFormType4() {
        // Sends type 4 with tag5; each performanceStatistics item is one time bucket holding a
        // per-user list, drawn as one stacked bar on barChart4.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 4);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("tag", tag5);
        if (checkDeptIds != null && checkDeptIds.size() > 0)
            map.put("deptIds", checkDeptIds);
        if (checkChargeIds != null && checkChargeIds.size() > 0)
            map.put("chargeIds", checkChargeIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPerformanceForm(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject user) {
                JsonArray jsonArray = user.getAsJsonArray("performanceStatistics");
                chargesData = GsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<PerformanceData>>() {
                }.getType());
                setChargesAchievementData(chargesData);
            }
        });
    }

    /**
     * 获取行业分析数据
     */
    public void queryPerformanceIndustryStatics() {
        // Sends no type or tag, so only the dates, company and filters shape this list; items get
        // display colours here before reaching the adapter.
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        if (checkDeptIds != null && checkDeptIds.size() > 0)
            map.put("deptIds", checkDeptIds);
        if (checkChargeIds != null && checkChargeIds.size() > 0)
            map.put("chargeIds", checkChargeIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).queryPerformanceIndustryStatics(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<List<AssetKcData>>(this, true) {
            @Override
            protected void onSuccess(List<AssetKcData> _data) {
                List<Integer> colors = Arrays.asList(
                        0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15, 0xFF7362FD,
                        0xFF78D4F8, 0xFF9661BC, 0xFFF6903D, 0xFF008685, 0xFFF08BB4,
                        0xFF65798B, 0xFFF6BD15, 0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15);
                // More than five items shows the expand toggle; five or fewer hides it.
                if (_data.size() > 5)
                    open.setVisibility(View.VISIBLE);
                else
                    open.setVisibility(View.GONE);
                for (int i = 0; i < _data.size(); i++) {
                    // Colours repeat after sixteen items.
                    _data.get(i).setColor(colors.get(i % colors.size()));
                }
                adapter.replaceData(_data);
            }
        });
    }

    /**
     * Turns each time bucket into one stacked bar at x equal to its index, one segment per user in
     * list order, and rebuilds the custom legend from the same data.
     */
    private void setChargesAchievementData(List<PerformanceData> barData) {
        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFFCEDDFD, 0xFFF6BD15, 0xFF7362FD,
                0xFF78D4F8, 0x805C8FF9, 0x8061DDA9, 0x80CEDDFD, 0x80F6BD15, 0x807362FD, 0x8078D4F8);

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < barData.size(); i++) {
            PerformanceData bean = barData.get(i);
            barEntries.add(new BarEntry(i, getFloatList(bean.getUserPerformance())));
        }

        barChart4.getLegend().setEnabled(false);
        // Labels come from each bucket's time; a value outside the list lands in the catch and
        // gets an empty label.
        barChart4.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    PerformanceData data = barData.get((int) value);
                    return data.getTime();
                } catch (Exception e) {
                    return "";
                }
            }
        });

        legendInfos.clear();
        try {
            // The legend lists the users of the first bucket only, so it matches every bar only
            // when all buckets list the same users in the same order; an empty barData makes
            // get(0) throw and leaves the legend empty.
            for (int i = 0; i < barData.get(0).getUserPerformance().size(); i++) {
                PerformanceData data = barData.get(0).getUserPerformance().get(i);
                // With twelve colours, i % 12 cycles them, so the thirteenth user gets the same
                // colour as the first.
                legendInfos.add(new LegendInfo(colors.get(i % colors.size()), data.getName()));
            }
        } catch (Exception e) {

        }

        legendAdapter.replaceData(legendInfos);


        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setDrawIcons(false);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData barData1 = new BarData(dataSets);
        barChart4.setData(barData1);
        // Shows eight buckets at a time; further buckets are reached by dragging, which
        // initBarChart4 enables.
        barChart4.setVisibleXRangeMinimum(8);
        barChart4.setVisibleXRangeMaximum(8);
        barChart4.invalidate();
    }


    /**
     * Converts each value string with Float.parseFloat, keeping list order as stack order; null or
     * empty input gives one zero segment so the bucket still has an entry, and a non-numeric
     * string throws NumberFormatException.
     */
    private float[] getFloatList(List<PerformanceData> bean) {
        if (bean == null || bean.size() == 0) return new float[]{0};
        float[] result = new float[bean.size()];
        for (int i = 0; i < bean.size(); i++) {
            result[i] = Float.parseFloat(bean.get(i).getValue());
        }
        return result;
    }

    /**
     * Collects names in list order; null or empty input gives an empty array.
     */
    private String[] getNameList(List<PerformanceData> bean) {
        if (bean == null || bean.size() == 0) return new String[]{};
        String[] result = new String[bean.size()];
        for (int i = 0; i < bean.size(); i++) {
            result[i] = bean.get(i).getName();
        }
        return result;
    }

    /**
     * 获取往期业绩同期比较数据
     */
    private void getPerformanceFormType5() {
        // Sends type 5 with tag4; each item's current and last-year values are stacked into one
        // bar per group on barChart5.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 5);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        if (checkDeptIds != null && checkDeptIds.size() > 0)
            map.put("deptIds", checkDeptIds);
        if (checkChargeIds != null && checkChargeIds.size() > 0)
            map.put("chargeIds", checkChargeIds);
        map.put("tag", tag4);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPerformanceForm(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject user) {
                JsonArray jsonArray = user.getAsJsonArray("performanceStatistics");
                mBarData5 = GsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<PerformanceData>>() {
                }.getType());
                barChart5.notifyDataSetChanged();
                setChart5(barChart5, mBarData5);
            }
        });
    }


    /**
     * Draws one bar per item at x equal to its index, coloured by position from a two-colour list,
     * current then last year; values go through Integer.parseInt, so a decimal string such as
     * "12.5" throws.
     */
    private void setChart2(BarChart barChart, List<PerformanceData> performanceDatas) {

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < performanceDatas.size(); i++) {
            barEntries.add(new BarEntry(i, Integer.parseInt(performanceDatas.get(i).getValue())));
        }
        barChart.getLegend().setEnabled(false);
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    PerformanceData data = performanceDatas.get((int) value);
                    return data.getName();
                } catch (Exception e) {
                    return "";
                }

            }
        });

        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFFF6BD15);

        BarDataSet barDataSet = new BarDataSet(barEntries, "本期");
        barDataSet.setDrawIcons(false);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        // Bar width grows with the item count: the usual two items give 2 / 10 = 0.2.
        float groupSpace = performanceDatas.size() / 10f;
        BarData barData = new BarData(dataSets);
        barData.setBarWidth(groupSpace);
        barChart.setData(barData);
        barChart.invalidate();
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                List<String> infos = new ArrayList<>();
                // Any tapped bar opens the same dialog: both items as name:value lines under an
                // empty title.
                for (PerformanceData bean : mBarData2) {
                    infos.add(bean.getName() + ":" + bean.getValue());
                }
                showInfoDialog("", infos);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    /**
     * Builds two parallel sets, current and last year, with one entry per item at x equal to its
     * index, then groups them so each index holds a pair of bars.
     */
    private void setChart3(BarChart barChart, List<PerformanceData> performanceDatas) {

        int itemcount = performanceDatas.size();

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntries2 = new ArrayList<>();

        for (int i = 0; i < itemcount; i += 1) {
            // Both values go through Integer.parseInt, so each must be a whole-number string.
            barEntries.add(new BarEntry(i, Integer.parseInt(performanceDatas.get(i).getCurrentValue())));
            barEntries2.add(new BarEntry(i, Integer.parseInt(performanceDatas.get(i).getLastValue())));
        }

        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    PerformanceData data = performanceDatas.get((int) value);
                    return data.getName();
                } catch (Exception e) {
                    return "";
                }

            }
        });

        BarDataSet barDataSet = new BarDataSet(barEntries, "本期");
        barDataSet.setDrawIcons(false);
        barDataSet.setColors(0xFF5C8FF9);
        barDataSet.setDrawValues(false);

        BarDataSet barDataSet2 = new BarDataSet(barEntries2, "去年同期");
        barDataSet2.setDrawIcons(false);
        barDataSet2.setColors(0xFFF6BD15);
        barDataSet2.setDrawValues(false);

        // groupBars reads the width set on the data, so setBarWidth must come first. With width
        // 0.4 the group space is 1 - 0.8 = 0.2; group 0 starts at -0.5 and its bars land at x =
        // -0.2 and 0.2, and group i's at i - 0.2 and i + 0.2. Both sets have equal entry counts
        // because one loop fills them.
        float barWidth = 0.4f;
        BarData barData = new BarData(barDataSet, barDataSet2);
        barData.setBarWidth(barWidth);
        // Each group spans one x unit centred on its index, so the two bars sit side by side.
        barData.groupBars(-0.5f, 1f - 2 * barWidth, 0f);
        barChart.setData(barData);
        // Four groups, that is eight bars, are visible at once.
        barChart.setVisibleXRangeMinimum(4);
        barChart.setVisibleXRangeMaximum(4);
        barChart.invalidate();
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Grouping shifts each entry's x slightly off its index, so rounding gives the
                // index into mBarData3.
                int index = Math.round(e.getX());
                // Example: group 3's bars sit at 2.8 and 3.2; a cast to int would send the 2.8 tap
                // to index 2, while rounding gives 3 for both.
                String title = mBarData3.get(index).getName();
                List<String> infos = new ArrayList<>();
                infos.add("本期:" + mBarData3.get(index).getCurrentValue());
                infos.add("去年同期:" + mBarData3.get(index).getLastValue());
                showInfoDialog(title, infos);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    /**
     * Puts each item's current value and last-year value into one stacked bar at x equal to its
     * index, the current value first, so the bar's height is their sum.
     */
    private void setChart5(BarChart barChart, List<PerformanceData> performanceDatas) {

        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFFCEDDFD);

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < performanceDatas.size(); i++) {
            barEntries.add(new BarEntry(i, new float[]{
                    Float.parseFloat(performanceDatas.get(i).getCurrentValue()),
                    Float.parseFloat(performanceDatas.get(i).getLastValue())}));
        }
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    PerformanceData data = performanceDatas.get((int) value);
                    return data.getName();
                } catch (Exception e) {
                    return "";
                }

            }
        });

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setDrawIcons(false);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);
        // The stack labels feed the chart's built-in legend, which initBarChart leaves on, giving
        // one legend entry per segment colour.
        barDataSet.setStackLabels(new String[]{"本期", "去年同期"});

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData barData1 = new BarData(dataSets);
        barChart.setData(barData1);
        // Eight groups are visible, and dragging reaches the rest.
        barChart.setVisibleXRangeMinimum(8);
        barChart.setVisibleXRangeMaximum(8);
        barChart.invalidate();
    }


    /**
     * One bar per item at x equal to its index, 0.6 wide and tied to the left axis; values go
     * through Integer.parseInt, so each must be a whole-number string.
     */
    private BarData generateBarData(List<PerformanceData> barData) {
        List<Integer> colors = Arrays.asList(0xFF5C8FF9);
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < barData.size(); i++) {
            PerformanceData bean = barData.get(i);
            barEntries.add(new BarEntry(i, Integer.parseInt(bean.getValue())));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "已完成业绩");
        barDataSet.setDrawIcons(false);
        barDataSet.setColors(colors);
        barDataSet.setStackLabels(new String[]{"已完成"});
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);
        barDataSet.setValueTextSize(8f);
        barDataSet.setValueTextColor(0xFF000000);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData barData1 = new BarData(dataSets);
        barData1.setBarWidth(0.6f);
        return barData1;
    }

    /**
     * Builds the target line from the item values and, as a side effect, sets barChart1's x-axis
     * labels, label count and range from the same list.
     */
    private LineData generateLineData(List<PerformanceData> lineData) {
        LineData lineData1 = new LineData();
        ArrayList<Entry> entries1 = new ArrayList<>();
        for (int i = 0; i < lineData.size(); i++) {
            PerformanceData bean = lineData.get(i);
            entries1.add(new Entry(i, Integer.parseInt(bean.getValue())));
        }
        LineDataSet ds1 = new LineDataSet(entries1, "目标业绩");
        ds1.setColor(0xFFF6BD15);
        ds1.setLineWidth(2.5f);
        ds1.setCircleColor(0xFFF6BD15);
        ds1.setCircleRadius(3f);
        ds1.setFillColor(0xFFF6BD15);
        ds1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        ds1.setDrawValues(false);
        ds1.setValueTextSize(8f);
        ds1.setValueTextColor(0xFF000000);
        // Labels come from each target item's index field; a value outside the list gets an empty
        // label.
        xCombineAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    PerformanceData data = lineData.get((int) value);
                    return data.getIndex();
                } catch (Exception e) {
                    return "";
                }

            }
        });
        // One label per item, not forced, so the library may space them at whole steps since the
        // granularity is 1.
        xCombineAxis.setLabelCount(lineData.size(), false);
        // Spanning -0.5 to size - 0.5 keeps the outer bars whole: with 12 items the axis runs from
        // -0.5 to 11.5, and 0.6-wide bars at 0 and 11 fit inside it.
        xCombineAxis.setAxisMinimum(-0.5f);
        xCombineAxis.setAxisMaximum((float) (lineData.size() - 0.5));
        lineData1.addDataSet(ds1);
        return lineData1;
    }

    /**
     * Styles the combined chart and sets a tap listener that shows the target and finished values
     * of the tapped bucket.
     */
    private void initCombinedChart(CombinedChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDrawBorders(false);
        chart.animateY(1000, Easing.Linear);
        chart.animateX(1000, Easing.Linear);
        xCombineAxis = chart.getXAxis();
        xCombineAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xCombineAxis.setGranularity(1f);
        // Labels are turned steeply, since the bucket names can be long.
        xCombineAxis.setLabelRotationAngle(-80f);
        leftCombineAxis = chart.getAxisLeft();
        rightCombineAxis = chart.getAxisRight();
        rightCombineAxis.setDrawAxisLine(false);
        rightCombineAxis.setDrawGridLines(false);
        // Bars start from zero, not from the lowest value in the data.
        leftCombineAxis.setAxisMinimum(0f);
        chart.setVisibleXRangeMinimum(5);
        legend = chart.getLegend();
        legend.setTextSize(11f);    //字体
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        // The right axis stays but its labels are blanked, and its axis line and grid lines are
        // hidden above.
        rightCombineAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });

        // Adds room above the plot for the legend, which sits at the top outside the chart.
        chart.setExtraTopOffset(20f);

        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        chart.setDrawGridBackground(false);
        xCombineAxis.setDrawGridLines(false);
        leftCombineAxis.enableGridDashedLine(10f, 10f, 0f);
        chart.setDrawBorders(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Both lists are read at the same x, so the finished and target arrays need an
                // entry for every bucket; the title comes from the target item's index label.
                int index = (int) e.getX();
                PerformanceData bean1 = mlineData.get(index);
                PerformanceData bean2 = mbarData.get(index);
                String title = bean1.getIndex();
                List<String> infos = new ArrayList<>();
                infos.add(bean1.getName() + ":" + bean1.getValue());
                infos.add(bean2.getName() + ":" + bean2.getValue());

                showInfoDialog(title, infos);

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Shared setup for barChart2, barChart3 and barChart5: bars start at zero, the right axis is
     * off, x labels stay level, zoom is off and dragging is on.
     */
    private void initBarChart(BarChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDrawBorders(false);
        chart.animateY(1000, Easing.Linear);
        chart.animateX(1000, Easing.Linear);
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        barAxis = chart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barAxis.setGranularity(1f);
        leftAxis = chart.getAxisLeft();
        rightAxis = chart.getAxisRight();
        // Both minimums are zero, so the bars rise from the zero line.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        legend = chart.getLegend();
        legend.setTextSize(11f);    //字体
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        barAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        barAxis.setLabelRotationAngle(0f);
        rightAxis.setDrawAxisLine(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDragEnabled(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entries on barChart5 sit at whole numbers, so the cast gives the item index into
                // mBarData5.
                int index = (int) e.getX();
                String title = mBarData5.get(index).getName();
                List<String> infos = new ArrayList<>();
                infos.add("本期:" + mBarData5.get(index).getCurrentValue());
                infos.add("去年同期:" + mBarData5.get(index).getLastValue());
                showInfoDialog(title, infos);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    /**
     * Like initBarChart, but with labels rotated for long time strings. The listener shows per-user
     * values for the tapped bucket from chargesData.
     */
    private void initBarChart4(BarChart chart) {

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDrawBorders(false);
        chart.animateY(1000, Easing.Linear);
        chart.animateX(1000, Easing.Linear);
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // barChart4's entries sit at whole numbers, so truncating x gives the bucket index
                // into chargesData.
                int index = (int) ((BarEntry) e).getX();
                PerformanceData bean = chargesData.get(index);
                List<String> infos = new ArrayList<>();
                String title = bean.getTime();
                for (int i = 0; i < bean.getUserPerformance().size(); i++) {
                    PerformanceData bean1 = bean.getUserPerformance().get(i);
                    // Only the exact string "0" is skipped, so a value written as "0.0" is still
                    // listed; a bucket whose users are all "0" shows its time as the title with no
                    // lines.
                    if (!bean1.getValue().equals("0"))
                        infos.add(bean1.getName() + ":" + bean1.getValue());
                }
                showInfoDialog(title, infos);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        barAxis = chart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barAxis.setGranularity(1f);
        leftAxis = chart.getAxisLeft();
        rightAxis = chart.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        legend = chart.getLegend();
        legend.setTextSize(11f);    //字体
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        barAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Turns the labels steeply so that long time labels fit under each bar.
        barAxis.setLabelRotationAngle(-80f);
        rightAxis.setDrawAxisLine(false);
        chart.setSelected(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDragEnabled(true);
    }
}
