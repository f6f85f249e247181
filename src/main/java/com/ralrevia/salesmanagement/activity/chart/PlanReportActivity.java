/*
 * Builds a plan-analysis report screen that shows four charts, each filled by its own call to the
 * same plan-form endpoint with a different "type" value. The filter is a date range plus a
 * company, department and charger selection made in an end-side drawer. initView sets default
 * dates, configures the charts, wires the drawer and fires the four requests. The drawer then
 * cascades: a company tap loads its departments, and department taps load chargers. The confirm
 * button closes the drawer and reissues all four requests with the current filter fields. Parsed
 * response lists are kept in fields so that axis formatters and tap listeners can later map an x
 * index back to a row.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.PlanFormPage;
import com.ralrevia.salesmanagement.entity.PlanFormType;
import com.ralrevia.salesmanagement.entity.PlanStatisticsInfo;
import com.ralrevia.salesmanagement.entity.PlanfinishTrend;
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
import com.ralrevia.salesmanagement.utils.MyPieChartValueFormatter2;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.dialog.FormInfoDiaolog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the base activity's layout hook, its title-bar right icon and its click dispatch; all data
 * loading happens directly in this class through Retrofit and RxJava.
 */
public class PlanReportActivity extends BaseActiviy {
    private String TAG = PlanReportActivity.class.getSimpleName();

    private RecyclerView companyRecycler;
    private RecyclerView deptRecycler;
    private RecyclerView chargeRecycler;
    private DrawerLayout drawerLayout;
    private TextView tv_startTime;
    private TextView tv_endTime;

    private PieChart pieChart1;
    private TextView tv_totalNum_pieChart1;

    private FormInfoDiaolog infoDiaolog;
    /**
     * Ids of the currently checked departments, rebuilt from the check flags on every department
     * tap and sent as "deptIds" only when non-empty.
     */
    private List<Integer> checkDeptIds = new ArrayList<>();
    /**
     * Ids of the checked chargers; emptied whenever the charger list is reloaded or cleared, so it
     * never refers to rows that are no longer shown.
     */
    private List<Integer> checkChargeIds = new ArrayList<>();

    private CommonDataAdapter deptAdapter;
    private CommonDataAdapter chargeAdapter;
    private CommonDataAdapter companyAdapter;
    /**
     * Backing lists for the three drawer grids; depts and chargeData are filled in place, while
     * companys is replaced by each company response.
     */
    private List<CommonData> depts = new ArrayList<>();
    private List<CommonData> companys = new ArrayList<>();
    private List<CommonData> chargeData = new ArrayList<>();

    private BarChart barChart;
    private CombinedChart combinedChart;
    private LineChart lineChart;
    /**
     * These axis and legend fields are shared by initBarChart, initCombinedChart and
     * initLineChart, so they hold whichever chart was configured last; each is only used inside
     * the init method that just assigned it.
     */
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;
    private XAxis xCombineAxis;
    private YAxis leftCombineAxis;
    private YAxis rightCombineAxis;
    private Legend legend;
    private LimitLine limitLine;

    /**
     * Kept so that later data callbacks can set the label count to match the number of rows.
     */
    private XAxis barAxis;
    private XAxis lineAxis;

    /**
     * Null until the matching response arrives; formatters and tap listeners read them by x index
     * and catch any exception, returning an empty label or doing nothing.
     */
    private List<PlanFormPage> planFormPages;
    private List<PlanFormType> planFormTypes;
    private List<PlanStatisticsInfo> planStatisticsInfos;
    private List<PlanfinishTrend> finishTrendList;
    private List<PlanfinishTrend> newTrendList;

    /**
     * Company filter sent with every report request; set from the intent, then overwritten by the
     * first company in the list and by company taps.
     */
    private int companyId;

    /**
     * Dates in yyyy-MM-dd form, set by initTime and the date pickers, and sent as startDate and
     * endDate.
     */
    private String startDate;
    private String endDate;


    /**
     * The three MVP factory methods return null because this screen makes its calls in the
     * activity itself instead of through a presenter.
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
        return R.layout.activity_planreport;
    }

    @Override
    public void initView() {
        setTitle("计划分析");
        // Starts the company request before companyId is read from the intent; when that request
        // succeeds with a non-empty list, it replaces companyId with the first company's id.
        getReportCompanyData();
        companyId = getIntent().getIntExtra("companyId", 0);

        // The title-bar right icon opens the filter drawer; its click reaches onClick through the
        // base class.
        iv_titleRight.setVisibility(View.VISIBLE);
        iv_titleRight.setImageDrawable(getDrawable(R.mipmap.icon_com_screen_y));

        drawerLayout = findViewById(R.id.drawerLayout);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);

        pieChart1 = findViewById(R.id.pieChart1);
        tv_totalNum_pieChart1 = findViewById(R.id.tv_totalNum_pieChart1);

        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);

        // Must run before the four report requests below, since they read startDate and endDate.
        initTime();

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);

        // The charts are configured before any request is sent, because the response handlers use
        // barAxis, xCombineAxis and lineAxis, which only these init calls assign.
        barChart = findViewById(R.id.barChart);
        initBarChart(barChart);

        combinedChart = findViewById(R.id.chart1);
        initCombinedChart(combinedChart);

        lineChart = findViewById(R.id.lineChart);
        initLineChart(lineChart);

        initDrawLayout();

        // The first load uses the default dates and companyId; no department or charger ids are
        // set yet, so those keys are left out.
        getFormData();
        getFormDataFormType();
        getTotalTypeStatistics();
        getfinishTrendList();
    }

    /**
     * Sets the default range: from the first of the current month to today, or the whole previous
     * month when today is the 1st, so the range never holds just a single day.
     */
    public void initTime() {
        //具体数据初始化
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // On the 1st the current month has no earlier days, so the range moves back one month.
        if (day == 1) {
            int lastMonth = month - 1;
            int lastYear = year;
            // January gives lastMonth 0, which becomes December of the previous year; for example,
            // month 1 of year Y yields "(Y-1)-12-01".
            if (lastMonth == 0) {
                lastYear = year - 1;
            }
            if (lastMonth == 0) {
                lastMonth = 12;
            }
            // Months below 10 get a leading zero, so month 3 gives "-03-01".
            startDate = lastYear + "-" + (lastMonth < 10 ? "0" + lastMonth : lastMonth) + "-01";

            // Stepping the calendar back one day from the 1st lands on the previous month's last
            // day, whatever that month's length is.
            cal.add(Calendar.DATE, -1);
            endDate = DateUtils.dateToString(cal.getTime());
        } else {
            // For example, day 7 of month 3 gives a range from "-03-01" to "-03-07".
            startDate = year + "-" + (month < 10 ? "0" + month : month) + "-01";
            endDate = year + "-" + (month < 10 ? "0" + month : month) + "-" +
                    (day < 10 ? "0" + day : day);
        }
        tv_startTime.setText(startDate);
        tv_endTime.setText(endDate);
    }

    /**
     * Wires the drawer's three grids: a single-choice company list, then multi-choice department
     * and charger lists, where each level refreshes the level below it.
     */
    private void initDrawLayout() {
        //公司列表
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Changing company drops every earlier department and charger choice and empties
                // the charger grid before the new company's departments load.
                companyAdapter.setCurrentPosition(position);
                companyId = companys.get(position).getId();
                checkDeptIds.clear();
                checkChargeIds.clear();
                chargeAdapter.replaceData(new ArrayList<CommonData>());
                //获取部门
                getDeptData(companyId);
            }
        });

        //部门列表
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptAdapter = new CommonDataAdapter(depts, true);
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped department's flag, then rebuilds checkDeptIds from scratch
                // from every checked row, so repeated taps cannot add duplicate ids.
                depts.get(position).setCheck(!depts.get(position).isCheck());
                deptAdapter.notifyDataSetChanged();
                checkDeptIds.clear();
                List<CommonData> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck()) {
                        checkDeptIds.add(data.get(i).getId());
                    }
                }
                // Chargers are reloaded on each department tap, which also discards any charger
                // choice made before.
                getChargeData();
            }
        });

        //负责人列表
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(chargeData, true);
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle-and-rebuild pattern as departments, but it triggers no request; the
                // ids are only used on confirm.
                chargeData.get(position).setCheck(!chargeData.get(position).isCheck());
                chargeAdapter.notifyDataSetChanged();
                checkChargeIds.clear();
                List<CommonData> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isCheck()) {
                        checkChargeIds.add(data.get(i).getId());
                    }
                }
            }
        });
    }

    /**
     * Loads the company list, selects its first entry, and from it cascades into loading that
     * company's departments.
     */
    private void getReportCompanyData() {
        Map<String, Object> param = new HashMap<>();
        param.put("classify", "user_tenant_list");
        param.put("type", 12);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commonData) {
                        // Replaces the field with the response list, so later company taps index
                        // into this new list.
                        companys = commonData;
                        companyAdapter.replaceData(companys);
                        // Highlights position 0 even when the list is empty; the early return then
                        // leaves companyId unchanged.
                        companyAdapter.setCurrentPosition(0);
                        if (companys.isEmpty()) {
                            return;
                        }
                        // Choosing the first company here also overrides any companyId passed in
                        // the intent.
                        companyId = companys.get(0).getId();
                        //获取部门
                        getDeptData(companyId);
                    }
                });
    }

    /**
     * Loads the department list for one company into the shared depts list, which the department
     * grid shows.
     */
    private void getDeptData(int companyId) {
        Map<String, Object> param = new HashMap<>();
        param.put("classify", "tenant_dept_list");
        param.put("type", 6);
        // Passing -1 drops the id key so that the request is sent without a company.
        if (companyId != -1) {
            param.put("id", companyId);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> commonData) {
                        // Filled in place rather than replaced, because the department tap handler
                        // reads this same list object.
                        depts.clear();
                        depts.addAll(commonData);
                        deptAdapter.replaceData(depts);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_startTime:
                // The picked date updates both the label and startDate; nothing is reloaded until
                // confirm is pressed.
                TimePickerBuilder startTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                });
                // The six flags enable only year, month and day, hiding the time columns.
                startTime.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xFF999999)
                        .build().show();
                break;
            case R.id.tv_endTime:
                TimePickerBuilder endTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                });
                endTime.setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xFF999999)
                        .build().show();
                break;
            // Reset restores the defaults in the drawer but does not redraw the charts; confirm
            // must still be pressed.
            case R.id.tv_reset:
                reset();
                break;
            case R.id.tv_confirm:
                // Each request reads the filter fields at call time, so all four charts share the
                // same dates, company and selections.
                drawerLayout.closeDrawers();
                getFormData();
                getFormDataFormType();
                getTotalTypeStatistics();
                getfinishTrendList();
                break;
            // Opens the drawer from the end edge, which holds the filters.
            case R.id.iv_titleRight:
                drawerLayout.openDrawer(Gravity.END);
                break;
        }
    }

    /**
     * Restores the default dates, clears both id lists, reloads companies (and so reselects the
     * first one and its departments) and empties the charger grid.
     */
    private void reset() {
        initTime();
        checkDeptIds.clear();
        checkChargeIds.clear();
        getReportCompanyData();
        chargeAdapter.replaceData(new ArrayList<CommonData>());
    }

    /**
     * Creates the detail dialog once and reuses it for later taps on either chart.
     */
    private void showInfoDialog(String title, List<String> chargeSubPlans) {
        if (infoDiaolog == null) {
            infoDiaolog = new FormInfoDiaolog(this);
        }
        // The dialog is shown before its window dim is set and its data filled; the dim amount of
        // 0 leaves the screen behind it undimmed.
        infoDiaolog.show();
        infoDiaolog.getWindow().setDimAmount(0f);
        infoDiaolog.setData(title, chargeSubPlans);
    }

    /**
     * Loads chargers for the checked departments; with no department checked, it sends no request
     * and just empties the charger list and its ids.
     */
    private void getChargeData() {
        Map<String, Object> param = new HashMap<>();
        param.put("isForm", 1);
        // The isForm flag is always sent, while ids is only added when at least one department is
        // checked.
        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            param.put("ids", checkDeptIds);
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .getChargesData(param)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                        @Override
                        protected void onSuccess(List<CommonData> commonData) {
                            // A fresh charger list starts with nothing checked, so the old charger
                            // ids are dropped to match.
                            checkChargeIds.clear();
                            chargeData.clear();
                            chargeData.addAll(commonData);
                            chargeAdapter.replaceData(chargeData);
                        }
                    });
        } else {
            chargeAdapter.replaceData(new ArrayList<CommonData>());
            checkChargeIds.clear();
            chargeData.clear();
        }
    }

    /**
     * Type 1 request: for each charger it returns finished, unfinished and revoked counts and a
     * completion rate, which feed the combined bar-and-line chart.
     */
    private void getFormData() {
        Map<String, Object> params = new HashMap<>();
        // The type value picks which statistics the shared endpoint returns; the other three
        // loaders send 2, 3 and 4 with the same filter keys.
        params.put("type", 1);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("companyId", companyId);

        // The optional keys are only sent when non-empty, so an empty selection means no
        // department or charger filter.
        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            params.put("deptIds", checkDeptIds);
        }
        if (checkChargeIds != null && checkChargeIds.size() > 0) {
            params.put("chargeIds", checkChargeIds);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPlanForm(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // planFormPages must be assigned before the two generate methods run,
                        // because both build their entries from it.
                        JsonArray planFormPagesStr = jsonObject.getAsJsonArray("userPlanStatusStatisticList");
                        planFormPages = GsonUtils.fromJson(planFormPagesStr.toString(), new TypeToken<List<PlanFormPage>>() {
                        }.getType());
                        CombinedData combinedData = new CombinedData();
                        // generateLineData also sets the x-axis range and label count from
                        // planFormPages.size().
                        combinedData.setData(generateBarData());
                        combinedData.setData(generateLineData());
                        combinedChart.setData(combinedData);
                        combinedChart.notifyDataSetChanged();
                        // Equal minimum and maximum fix the view at 8 bars wide; with more
                        // chargers the chart scrolls sideways, since scaling is turned off.
                        combinedChart.setVisibleXRangeMinimum(8);
                        combinedChart.setVisibleXRangeMaximum(8);
                        combinedChart.invalidate();
                    }
                });
    }

    /**
     * Type 2 request: for each charger it returns visit counts by plan type, drawn as the stacked
     * bar chart.
     */
    private void getFormDataFormType() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("companyId", companyId);

        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            params.put("deptIds", checkDeptIds);
        }
        if (checkChargeIds != null && checkChargeIds.size() > 0) {
            params.put("chargeIds", checkChargeIds);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPlanForm(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray planFormTypesStr = jsonObject.getAsJsonArray("userPlanTypeStatisticList");
                        planFormTypes = GsonUtils.fromJson(planFormTypesStr.toString(), new TypeToken<List<PlanFormType>>() {
                        }.getType());
                        // setBarChartData reads planFormTypes, so it must run after the assignment
                        // above.
                        setBarChartData();
                    }
                });
    }

    /**
     * Type 3 request: totals per plan type, drawn as the pie chart with the summed count shown
     * beside it.
     */
    private void getTotalTypeStatistics() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("companyId", companyId);

        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            params.put("deptIds", checkDeptIds);
        }
        if (checkChargeIds != null && checkChargeIds.size() > 0) {
            params.put("chargeIds", checkChargeIds);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPlanForm(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // The total is a float, so its label reads with a decimal part; for
                        // example, counts 3 and 5 give "8.0".
                        float total = 0f;
                        // Starting from an empty list means a missing or malformed array only logs
                        // the exception, and the finally block still draws an empty pie.
                        planStatisticsInfos = new ArrayList<>();
                        try {
                            JsonArray planStatisticsInfoStr = jsonObject.getAsJsonArray("totalTypeStatistics");
                            planStatisticsInfos = GsonUtils.fromJson(planStatisticsInfoStr.toString(), new TypeToken<List<PlanStatisticsInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            Log.d("zh", e.toString());
                        } finally {
                            // Runs on both success and parse failure, so the total label and the
                            // pie are always refreshed.
                            List<PieEntry> entries = new ArrayList<>();
                            for (int i = 0; i < planStatisticsInfos.size(); i++) {
                                // Each entry takes the count as its value, the percent as its
                                // label and the type description as its data; getColors picks the
                                // slice colour from that data.
                                entries.add(new PieEntry(planStatisticsInfos.get(i).getNum(),
                                        planStatisticsInfos.get(i).getPercent(), planStatisticsInfos.get(i).getTypeDesc()));
                                total += planStatisticsInfos.get(i).getNum();
                            }
                            tv_totalNum_pieChart1.setText(total + "");
                            initPieChart(entries, pieChart1);
                        }
                    }
                });
    }

    /**
     * Type 4 request: new-plan and finished-plan counts over time, drawn as two lines in the line
     * chart.
     */
    private void getfinishTrendList() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 4);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("companyId", companyId);

        if (checkDeptIds != null && checkDeptIds.size() > 0) {
            params.put("deptIds", checkDeptIds);
        }
        if (checkChargeIds != null && checkChargeIds.size() > 0) {
            params.put("chargeIds", checkChargeIds);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPlanForm(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // Both arrays are parsed before setLineData runs, because it reads both
                        // lists and the x-axis formatter reads finishTrendList.
                        JsonArray finishTrendListStr = jsonObject.getAsJsonArray("finishTrendList");
                        JsonArray newTrendListStr = jsonObject.getAsJsonArray("newTrendList");
                        finishTrendList = GsonUtils.fromJson(finishTrendListStr.toString(), new TypeToken<List<PlanfinishTrend>>() {
                        }.getType());
                        newTrendList = GsonUtils.fromJson(newTrendListStr.toString(), new TypeToken<List<PlanfinishTrend>>() {
                        }.getType());
                        setLineData(lineChart);
                    }
                });
    }

    /**
     * Draws the given entries as a full pie with value labels outside the slices, joined to them
     * by leader lines; legend, entry labels and centre text are turned off.
     */
    public void initPieChart(List<PieEntry> pieEntries, PieChart pieChart) {
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setColors(getColors(pieEntries));
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        // A transparent circle radius of 0 and, below, a hole radius of 0 give a solid pie rather
        // than a ring.
        pieChart.setTransparentCircleRadius(0f);
        pieDataSet.setValueLinePart1OffsetPercentage(70f);//设置偏移的弯折线距离
        pieDataSet.setValueLineColor(Color.BLACK);
        pieDataSet.setValueLineWidth(0.5f);
        pieDataSet.setValueLinePart1Length(1.2f);
        pieDataSet.setValueLinePart2Length(0.6f);
        pieDataSet.setValueTextColor(0xff666666);
        pieDataSet.setValueTextSize(8f);
        // Values sit outside the slices; the two part lengths and the 70 percent offset set the
        // shape of the leader lines.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        Description description = new Description();
        description.setEnabled(false);
        pieDataSet.setValueFormatter(new MyPieChartValueFormatter2());
        pieChart.setDescription(description);
        pieChart.getLegend().setEnabled(false);
        // The extra side and top offsets leave room for the outside labels so they are not
        // clipped.
        pieChart.setExtraOffsets(20, 15, 20, 15);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawCenterText(false);
        pieChart.setHoleRadius(0f);
        pieChart.setData(pieData);
        pieChart.invalidate(); // refresh
    }

    /**
     * Returns one colour per entry in the same order, chosen by matching the entry's type
     * description to two fixed strings; any other description gets the third colour.
     */
    public List<Integer> getColors(List<PieEntry> pieEntries) {
        List<Integer> list = new ArrayList<>();
        for (PieEntry entry : pieEntries) {
            // Relies on the data set in getTotalTypeStatistics being the type-description string.
            String type = (String) entry.getData();
            int color;
            if (type.equals("电话拜访")) {
                color = 0xFF5C8FF9;
            } else if (type.equals("外出拜访")) {
                color = 0xFF61DDA9;
            } else {
                color = 0xFF65789B;
            }
            list.add(color);
        }
        return list;
    }


    //每个类型计划情况
    private void setBarChartData() {

        // The three colours map by position onto the three stack values and labels below.
        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFFCEDDFD);

        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < planFormTypes.size(); i++) {
            PlanFormType planFormType = planFormTypes.get(i);
            // Stacks the out, tel and other counts in that order, at x = row index, so the x
            // formatter and tap listener can map an x value straight back to planFormTypes.
            values.add(new BarEntry(i, new float[]{planFormType.getOutNum(), planFormType.getTelNum(), planFormType.getOtherNum()}));
        }

        BarDataSet set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);

        set1.setColors(colors);
        // Stack labels must stay in the same order as the values in each BarEntry, or the legend
        // will misname the segments.
        set1.setStackLabels(new String[]{"外出拜访", "电话拜访", "其他"});
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // One label per charger, so every bar in view gets a name.
        barAxis.setLabelCount(planFormTypes.size());//x轴标签数量
        barChart.setExtraBottomOffset(10);
        barChart.setData(data);
        barChart.notifyDataSetChanged();
        // Fixes the window at 8 bars; further bars are reached by dragging.
        barChart.setVisibleXRangeMinimum(8);
        barChart.setVisibleXRangeMaximum(8);
        barChart.invalidate();
    }

    //计划完成率
    private LineData generateLineData() {

        // Builds the completion-rate line for the combined chart, one point per charger at the
        // same x index as its bar.
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < planFormPages.size(); index++) {
            PlanFormPage planFormPage = planFormPages.get(index);
            // The rate is multiplied by 1000, so the y unit is a tenth of a percent; for example,
            // 0.856 becomes 856, which both value formatters divide by 10 to get 85.6.
            entries.add(new Entry(index, planFormPage.getRate() * 1000));
        }

        LineDataSet set = new LineDataSet(entries, "计划完成率");
        set.setColor(0xFFF6BD15);
        set.setLineWidth(1.5f);
        set.setCircleColor(0xFFF6BD15);
        set.setCircleRadius(3f);
        set.setFillColor(0xFFF6BD15);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setValueTextSize(8f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels are rounded to whole percent; for example, 856 becomes "86%", and exact 0
                // returns "0%" at once.
                float y = value / 10;
                try {
                    if (y == 0){
                        return "0%";
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("##0");
                    return decimalFormat.format(y) + "%";
                }catch (Exception e){
                    return "";
                }
            }
        });
        set.setValueTextColor(Color.GRAY);
        // The line uses the right axis so its 0–1000 scale does not share the left axis with the
        // bar counts.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        xCombineAxis.setLabelCount(planFormPages.size());
        // A half-unit margin on each side keeps the first and last bars, which are centred on
        // whole numbers, fully inside the plot; for example, 5 chargers give a range from -0.5 to
        // 4.5.
        xCombineAxis.setAxisMinimum(-0.5f);
        xCombineAxis.setAxisMaximum((float) (planFormPages.size() - 0.5));

        d.addDataSet(set);

        return d;
    }

    //计划完成量
    private BarData generateBarData() {
        // Builds the stacked completion bars: finished, unfinished and revoked counts in that
        // order, matching the colours and stack labels.
        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65789B);
        ArrayList<BarEntry> entries1 = new ArrayList<>();

        for (int index = 0; index < planFormPages.size(); index++) {
            PlanFormPage planFormPage = planFormPages.get(index);
            entries1.add(new BarEntry(index, new float[]{planFormPage.getFinishedNum(), planFormPage.getUnFinishedNum(),
                    planFormPage.getUndoNum()}));
        }

        BarDataSet set1 = new BarDataSet(entries1, "");
        set1.setDrawIcons(false);

        set1.setColors(colors);
        set1.setStackLabels(new String[]{"已完成", "未完成", "已撤销"});
        // Bars use the left axis, whose minimum is pinned to 0 in initCombinedChart.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        return new BarData(dataSets);
    }

    /**
     * Configures the combined chart once: tap handling, axis formatters, fixed scale and a hidden
     * legend.
     */
    private void initCombinedChart(CombinedChart combinedChart){
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        // With full-bar highlighting off, a tap highlights one stack segment, but the listener
        // below still reports the whole charger row.
        combinedChart.setHighlightFullBarEnabled(false);
        combinedChart.setDrawBorders(false);
        combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    // Only bar entries pass this cast; a tap on a line point throws here and is
                    // silently ignored by the empty catch, so it opens no dialog.
                    BarEntry barEntry = (BarEntry) e;
                    int x = (int) barEntry.getX();
                    PlanFormPage planFormPage = planFormPages.get(x);
                    final String title = planFormPage.getChargerName();
                    final List<String> chargeDatas = new ArrayList<>();
                    chargeDatas.add("已完成:" + planFormPage.getFinishedNum());
                    chargeDatas.add("未完成:" + planFormPage.getUnFinishedNum());
                    chargeDatas.add("已撤销:" + planFormPage.getUndoNum());
                    // The dialog is posted to the UI thread before it is shown.
                    PlanReportActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfoDialog(title, chargeDatas);
                        }
                    });
                } catch (Exception e1) {
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Stored in a field because generateLineData sets its range and label count after each
        // response.
        xCombineAxis = combinedChart.getXAxis();
        xCombineAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xCombineAxis.setGranularity(1f);
        xCombineAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    // Turns an x value back into the charger name by truncating it to an index;
                    // values outside the list, or a null list, give an empty label.
                    PlanFormPage planFormPage = planFormPages.get((int) value);
                    return planFormPage.getChargerName();
                } catch (Exception e) {
                    return "";
                }
            }
        });
        // Charger names are rotated almost vertically so that eight of them fit under the bars.
        xCombineAxis.setLabelRotationAngle(-80f);
        leftCombineAxis = combinedChart.getAxisLeft();
        rightCombineAxis = combinedChart.getAxisRight();
        leftCombineAxis.setGranularity(1f);
        rightCombineAxis.setGranularity(1f);

        // The right axis shows the scaled rate as a percent with one decimal; for example, 500
        // reads "50.0%".
        rightCombineAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                float y = value / 10;
                try {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                    return decimalFormat.format(y) + "%";
                }catch (Exception e){
                    return "";
                }
            }
        });

        // Bar counts start from zero, so stacks are not cut off when the smallest total is large.
        leftCombineAxis.setAxisMinimum(0f);
        leftCombineAxis.setMinWidth(0);
        rightCombineAxis.setMinWidth(0);

        legend = combinedChart.getLegend();
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // The legend is configured and then turned off, so no stack labels appear on this chart.
        legend.setEnabled(false);

        combinedChart.setExtraTopOffset(15);//设置距离上边缘顶部间距

        Description description = new Description();
        description.setEnabled(false);
        combinedChart.setDescription(description);
        combinedChart.setDrawGridBackground(false);

        xCombineAxis.setDrawGridLines(false);
        leftCombineAxis.enableGridDashedLine(10f, 10f, 0f);
        rightCombineAxis.setDrawGridLines(false);

        combinedChart.setDrawBorders(false);
        // Zoom is off on both axes, so the visible range set after each load stays fixed and only
        // scrolling moves the view.
        combinedChart.setScaleXEnabled(false);
        combinedChart.setScaleYEnabled(false);
    }

    //新建计划和完成计划折线图
    private void setLineData(LineChart lineChart) {
        // Draws the two trend series on the left axis; each point's x is its list index, and both
        // lines share the dates read from finishTrendList.
        ArrayList<Entry> values1 = new ArrayList<>();
        // The label count follows newTrendList, while the labels themselves come from
        // finishTrendList, so the two lists are assumed to line up by index.
        lineAxis.setLabelCount(newTrendList.size());
        for (int i = 0; i < newTrendList.size(); i++) {
            float val = newTrendList.get(i).getNum();
            values1.add(new Entry(i, val));
        }

        ArrayList<Entry> values2 = new ArrayList<>();
        for (int i = 0; i < finishTrendList.size(); i++) {
            float val = finishTrendList.get(i).getNum();
            values2.add(new Entry(i, val));
        }

        LineDataSet set1;
        LineDataSet set2;

        set1 = new LineDataSet(values1, "新建计划");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(0xFF5C8FF9);
        set1.setCircleColor(0xFF5C8FF9);

        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(0xFF5C8FF9);
        set1.setDrawCircleHole(false);

        set2 = new LineDataSet(values2, "完成计划");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(0xFF61DDA9);
        set2.setCircleColor(0xFF61DDA9);
        set2.setLineWidth(2f);
        set2.setCircleRadius(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(0xFF61DDA9);
        set2.setDrawCircleHole(false);
        set2.setHighLightColor(Color.rgb(244, 117, 117));

        // Both sets go into one LineData so they share the x range and the value text style.
        LineData data = new LineData(set1, set2);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        lineChart.setData(data);
        // Fixes the window at 10 points; longer ranges scroll sideways.
        lineChart.setVisibleXRangeMinimum(10);
        lineChart.setVisibleXRangeMaximum(10);
        lineChart.invalidate();
    }

    /**
     * Configures the per-type bar chart once; data is attached later by setBarChartData.
     */
    private void initBarChart(BarChart barChart) {

        barChart.setBackgroundColor(Color.WHITE);

        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);
        // The animations are started here, before any data is attached.
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);

        barAxis = barChart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barAxis.setGranularity(1f);
        barAxis.setLabelRotationAngle(-80f);

        // Maps each bar's x index back to the charger name in planFormTypes; a bad index gives an
        // empty label.
        barAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    PlanFormType planFormType = planFormTypes.get((int) value);
                    return planFormType.getChargerName();
                } catch (Exception e) {
                    return "";
                }
            }
        });

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    // Reads the row for the tapped bar and shows its out, tel and other counts in
                    // the shared detail dialog; any failure is swallowed.
                    BarEntry barEntry = (BarEntry) e;
                    final int x = (int) barEntry.getX();
                    PlanFormType planFormType = planFormTypes.get(x);
                    final String title = planFormType.getChargerName();
                    final List<String> chargeDatas = new ArrayList<>();
                    chargeDatas.add("外出拜访:" + planFormType.getOutNum());
                    chargeDatas.add("电话拜访:" + planFormType.getTelNum());
                    chargeDatas.add("其他:" + planFormType.getOtherNum());
                    PlanReportActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfoDialog(title, chargeDatas);
                        }
                    });
                } catch (Exception e1) {
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // These overwrite the shared axis fields; initLineChart, which runs later, replaces them
        // again.
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();

        legend = barChart.getLegend();
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);

        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        // Only the left axis is drawn; bar values are read against it.
        rightAxis.setEnabled(false);
        barChart.setDrawGridBackground(false);

        barAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        barChart.setDrawBorders(false);

        barAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
    }

    /**
     * Configures the trend line chart once; data is attached later by setLineData.
     */
    private void initLineChart(LineChart lineChart) {
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.animateY(1000, Easing.Linear);
        lineChart.animateX(1000, Easing.Linear);

        lineAxis = lineChart.getXAxis();
        lineAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineAxis.setGranularity(1f);
        lineAxis.setLabelRotationAngle(-80f);

        // Reassigns the shared axis and legend fields to this chart, so after initView they point
        // at the line chart's components.
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();

        lineAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    // Each x index maps to the date of the same position in finishTrendList;
                    // indexes outside the list give an empty label.
                    PlanfinishTrend trend = finishTrendList.get((int) value);
                    return trend.getDate();
                } catch (Exception e) {
                    return "";
                }
            }
        });

        legend = lineChart.getLegend();
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        rightAxis.setEnabled(false);//右侧y轴
        lineChart.setDrawGridBackground(false);

        lineAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        lineChart.setDrawBorders(false);

        lineAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
    }


    /**
     * A ring-style pie setup with percent values, touch rotation and a centred legend, unlike the
     * full pie drawn by the list-taking overload above.
     */
    private void initPieChart(PieChart chart) {

        // With percent values on, slice values are shown as shares of the whole rather than raw
        // counts.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // The hole at 58 and the semi-transparent ring at 61 leave a thin band between the slices
        // and the centre.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
    }

    /**
     * A fixed palette of four colours repeated four times, giving 16 entries.
     */
    List<Integer> colors4 = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15,
            0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15,
            0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15,
            0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15);
}
