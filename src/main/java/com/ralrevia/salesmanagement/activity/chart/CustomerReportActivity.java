/*
 * Builds a customer-analysis screen for one company: header totals plus six bar charts, each
 * filled by its own Retrofit request keyed by companyId. initView binds views, sets up the company
 * drawer and charts, then starts the chart queries and the company-list request, whose reply may
 * switch companyId and query again. A drawer pick sets companyId, resets currentLevel to 1 and
 * re-runs queryData. Tapping a bar in char2 requests a narrower region list into that chart and
 * raises currentLevel, while tv_up steps back. setChart1 renders every chart list.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CustInfoStatistics;
import com.ralrevia.salesmanagement.entity.CustomerStatistics;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerReportActivity extends BaseActiviy {
    /**
     * Six-color palette: type 1 bars cycle through it, the single colors in setChart1 repeat its
     * entries, and setPieChart colors its slices with it.
     */
    private List<Integer> colors = Arrays.asList(Color.rgb(92, 143, 249), Color.rgb(97, 221, 169), Color.rgb(101, 121, 139),
            Color.rgb(246, 189, 21), Color.rgb(115, 98, 253), Color.rgb(120, 212, 248));

    /**
     * Filled only by queryCustTotalStatics.
     */
    private TextView tv_companyNum, tv_custNum, tv_custNum_2;

    /**
     * By the setChart1 calls, char1 gets type 1, char2 type 6, char3 type 2, char4 type 3, char5
     * type 4 and char6 type 5.
     */
    private BarChart char1, char2, char3, char4, char5, char6;

    /**
     * Scratch references overwritten by every initBarChart and initHorizontal call; after
     * initView, barAxis and legend belong to char6, the last chart set up.
     */
    private XAxis barAxis;
    /**
     * Written only by initBarChart, so after initView these are char6's axes.
     */
    private YAxis leftAxis, rightAxis;
    private Legend legend;
    /**
     * Written only by initHorizontal, so after initView these are char4's axes.
     */
    private YAxis hleftAxis, hrightAxis;

    private DrawerLayout drawerLayout;
    private CommonDataAdapter companyAdapter;
    private RecyclerView companyRecycler;
    /**
     * The adapter is built on this list; getReportCompanyData later replaces both the field and
     * the adapter's data.
     */
    private List<CommonData> companys = new ArrayList<>();

    /**
     * Drill-down depth of char2: 1 is the nationality list, 2 and 3 follow the first and second
     * bar taps. It rises as soon as a request is sent, not when the reply arrives.
     */
    private int currentLevel = 1;
    private String upCountryName;
    /**
     * Starts from the "companyId" intent extra, 0 when it is absent, and changes on a drawer pick
     * or when the company list lacks it.
     */
    private int companyId;
    private String selectCompanyName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_customer;
    }

    /**
     * Together with createView and createModel this returns null; the screen sends its requests
     * itself through RetrofitServiceManager rather than through a presenter.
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

    @Override
    public void initView() {
        setTitle("客户分析");
        companyId = getIntent().getIntExtra("companyId", 0);
        // The right title icon opens the company drawer; onClick handles its id.
        iv_titleRight.setVisibility(View.VISIBLE);
        iv_titleRight.setImageDrawable(getDrawable(R.mipmap.icon_com_screen_y));

        tv_companyNum = findViewById(R.id.tv_companyNum);
        tv_custNum = findViewById(R.id.tv_custNum);
        tv_custNum_2 = findViewById(R.id.tv_custNum_2);
        drawerLayout = findViewById(R.id.drawerLayout);
        char1 = findViewById(R.id.barChart1);
        char2 = findViewById(R.id.barChart2);
        char3 = findViewById(R.id.barChart3);
        char4 = findViewById(R.id.barChart4);
        char5 = findViewById(R.id.barChart5);
        char6 = findViewById(R.id.barChart6);
        // tv_up takes char2 one drill-down level back up.
        findViewById(R.id.tv_up).setOnClickListener(this);

        // The adapter and charts must exist before the requests start, since their callbacks write
        // into them.
        initDrawer();
        // char2 and char4 get initHorizontal; they receive types 6 and 3, the two types setChart1
        // resizes and lays flat.
        initBarChart(char1);
        initHorizontal(char2);
        initBarChart(char3);
        initHorizontal(char4);
        initBarChart(char5);
        initBarChart(char6);
        // The first round uses the intent's companyId; getReportCompanyData may replace it and run
        // the queries again.
        queryData();
        getReportCompanyData();
    }

    /**
     * Starts the header and chart requests back to back without waiting, so charts fill in
     * whatever order replies come. It leaves currentLevel alone; callers set it to 1 to match the
     * nationality list this reloads into char2.
     */
    private void queryData() {
        queryCustTotalStatics();
        queryCustBirthdayStatics();
        queryHobbyCustStatics();
        queryNationalityCustStatics();
        queryCustBirthdayStatics();
        queryCustIndustryStatics();
        queryCustConsumeMoneyStatics();
        queryCustMaintainStatics();
    }

    private void getReportCompanyData() {
        // Asks for the company list shown in the drawer; BaseObserver gets false here and true for
        // the chart requests.
        Map<String, Object> data = new HashMap<>();
        data.put("classify", "user_tenant_list");
        data.put("type", 12);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> t) {
                        // The title and the drawer mark name the company passed in when the list
                        // has it. Otherwise companyId moves to the first company and queryData is
                        // re-run so the charts show that company.
                        companys = t;
                        companyAdapter.replaceData(companys);
                        if (companys != null && !companys.isEmpty()) {
                            int shown = 0;
                            // Keeps the last index whose id matches; with no match shown stays 0.
                            // Example: a missing extra gives companyId 0, no company has id 0, so
                            // the first company is chosen and queried.
                            for (int i = 0; i < companys.size(); i++)
                                if (companys.get(i).getId() == companyId) shown = i;
                            companyAdapter.setCurrentPosition(shown);
                            setTitle(companys.get(shown).getName());
                            if (companys.get(shown).getId() != companyId) {
                                companyId = companys.get(shown).getId();
                                currentLevel = 1;
                                queryData();
                            }
                        }
                    }
                });
    }

    private void initDrawer() {
        companyRecycler = findViewById(R.id.companyRecycler);
        // Two columns, with the same column count 2 and a 16dp gap given to SpaceItemDecoration.
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection mark and title change at once, before the new data arrives.
                companyAdapter.setCurrentPosition(position);
                CommonData data = (CommonData) adapter.getItem(position);
                selectCompanyName = data.getName();
                setTitle(selectCompanyName);
                companyId = data.getId();
                // Matches queryData, which puts the nationality list back into char2.
                currentLevel = 1;
                drawerLayout.closeDrawers();
                queryData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleRight:
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.tv_up:
                // At level 1 there is nothing above, so a tap does nothing.
                if (currentLevel == 2) {
                    queryNationalityCustStatics();
                    currentLevel = 1;
                } else if (currentLevel == 3) {
                    // Sends the same arguments as the first drill-down from the "中国" bar, so
                    // stepping up from level 3 shows that list rather than the bar tapped at level
                    // 2.
                    queryCustProvinceCityStatics("中国", 1);
                    currentLevel = 2;
                }
                break;
        }
    }

    /**
     * Fills the three header numbers from one statistics reply.
     */
    private void queryCustTotalStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryCustDistributeStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<CustomerStatistics>(this, true) {
                    @Override
                    protected void onSuccess(CustomerStatistics t) {
                        tv_companyNum.setText(t.getCompanyNumber() + "");
                        tv_custNum.setText(t.getCustomerNumber() + "");
                        // Shows linkerNumber over custTotalNumber, for example "12/40".
                        tv_custNum_2.setText(t.getLinkerNumber() + "/" + t.getCustTotalNumber());
                    }
                });
    }

    private void queryHobbyCustStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryHobbyCustStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char1, t, 1);
                    }
                });
    }

    /**
     * Loads the top-level region list into char2 as type 6; tv_up also calls it to return from
     * level 2 to level 1.
     */
    private void queryNationalityCustStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        // The country, province and city lists all ask for customerType 2.
        data.put("customerType", 2);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryNationalityCustStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char2, t, 6);
                    }
                });
    }

    private void queryCustBirthdayStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryCustBirthdayStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char3, t, 2);
                    }
                });
    }

    private void queryCustIndustryStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryCustIndustryStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char4, t, 3);
                    }
                });
    }

    private void queryCustConsumeMoneyStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryCustConsumeMoneyStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char5, t, 4);
                    }
                });
    }

    private void queryCustMaintainStatics() {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryCustMaintainStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char6, t, 5);
                    }
                });
    }

    /**
     * Loads a narrower region list for name into char2. type is the currentLevel at the tap, 1
     * from level 1 and 2 from level 2, and tv_up sends ("中国", 1).
     */
    private void queryCustProvinceCityStatics(String name, int type) {
        Map<String, Object> data = new HashMap<>();
        data.put("companyId", companyId);
        data.put("name", name);
        data.put("type", type);
        data.put("customerType", 2);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryCustProvinceCityStatics(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(this, true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> t) {
                        setChart1(char2, t, 6);
                    }
                });
    }

    /**
     * @param type 1：爱好 2：生日 3：行业 4：消费 5：客户维护频率 6：区域（国家，省市）
     */
    private void setChart1(BarChart barChart, List<CustInfoStatistics> custInfoStatistics, int type) {

        ArrayList<BarEntry> values1 = new ArrayList<>();
        // Types 3 and 6 grow with the data: 35dp in pixels per row plus 100px, so 5 rows at 70px
        // per 35dp give 450px. The cast needs LinearLayout.LayoutParams, or it throws
        // ClassCastException.
        if (type == 3 || type == 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barChart.getLayoutParams();
            params.height = DensityUtil.dip2px(this, 35) * custInfoStatistics.size() + 100;
            barChart.setLayoutParams(params);
        }
        barChart.getXAxis().setLabelCount(custInfoStatistics.size());
        for (int i1 = 0; i1 < custInfoStatistics.size(); i1++) {
            CustInfoStatistics data = custInfoStatistics.get(i1);
            // x is the list index and y the customer count; the row rides along as entry data so
            // the click listener can read it back.
            BarEntry barEntry = new BarEntry(i1, data.getCustNum(), data);
            values1.add(barEntry);
        }
        // Turns an axis value back into a list index, so value 2 labels the third row. It keeps
        // this call's list, and the next setChart1 call installs a new formatter.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    if (type == 1) {
                        return custInfoStatistics.get((int) value).getHobbyName();
                    } else if (type == 2) {
                        return custInfoStatistics.get((int) value).getBirthDayMonth();
                    } else if (type == 3) {
                        // Lays labels flat, overriding the -80 degrees set at init; this runs each
                        // time a label is formatted.
                        barChart.getXAxis().setLabelRotationAngle(0);
                        return custInfoStatistics.get((int) value).getIndustryName();
                    } else if (type == 4) {
                        return custInfoStatistics.get((int) value).getMoneyRange();
                    } else if (type == 5) {
                        return custInfoStatistics.get((int) value).getMaintainTimes();
                    } else if (type == 6) {
                        barChart.getXAxis().setLabelRotationAngle(0);
                        return custInfoStatistics.get((int) value).getCountryName();
                    }
                } catch (Exception e) {

                }
                // An index outside the list or any failure while reading a row ends here as an
                // empty label.
                return "";
            }
        });

        // Replaced on every setChart1 call; only type 6 reacts. At level 1 only the "中国" bar
        // requests ("中国", 1) and moves to level 2; at level 2 any bar requests (its countryName,
        // 2) and moves to 3; at level 3 taps are ignored until tv_up.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (type == 6 && currentLevel < 3) {
                    CustInfoStatistics data = (CustInfoStatistics) e.getData();
                    if (TextUtils.equals("中国", data.getCountryName())
                            || currentLevel == 2) {
                        queryCustProvinceCityStatics(data.getCountryName(), currentLevel);
                        currentLevel++;
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });


        // The empty label only reaches the legend, which both init methods disable.
        BarDataSet set1 = new BarDataSet(values1, "");
        set1.setDrawIcons(false);
        if (type == 3 || type == 6) { //行业特殊处理
            set1.setColor(Color.rgb(97, 221, 169));
        } else {
            // Single colors repeat palette entries: type 2 uses index 0, type 4 index 3, type 5
            // index 5, types 3 and 6 index 1; type 1 takes the else branch and cycles all six per
            // bar.
            if (type == 2) {//生日
                set1.setColor(Color.rgb(92, 143, 249));
            } else if (type == 4) {
                set1.setColor(Color.rgb(246, 189, 21));
            } else if (type == 5) {
                set1.setColor(Color.rgb(120, 212, 248));
            } else {
                set1.setColors(colors);
            }
        }
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // With one row or none, types 3 and 6 draw bars 0.8 of an x unit wide.
        if (custInfoStatistics.size() < 2 && (type == 3 || type == 6)) {
            data.setBarWidth(0.8f);
        }

        barChart.getXAxis().setLabelCount(custInfoStatistics.size());

        // Half a unit of padding centres bars on whole x values: 3 rows give -0.5 to 2.5, an empty
        // list gives -0.5 for both ends.
        barChart.getXAxis().setAxisMinimum(-0.5f);
        barChart.getXAxis().setAxisMaximum((float) (custInfoStatistics.size() - 0.5));
        barChart.setData(data);
        // Other types show a window 8 units wide, so bars past the eighth lie outside the view;
        // types 3 and 6 keep the whole range in the taller layout.
        if (type != 3 && type != 6) {
            barChart.setVisibleXRangeMinimum(8);
            barChart.setVisibleXRangeMaximum(8);
        }
        // notifyDataSetChanged recomputes ranges from the new data before invalidate redraws.
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    private void setPieChart(PieChart pieChart, List<CustInfoStatistics> custInfoStatistics) {

        ArrayList<PieEntry> yValues = new ArrayList<>();

        // One slice per row, valued by custNum and labelled by getCountryName.
        for (int i = 0; i < custInfoStatistics.size(); i++) {
            yValues.add(new PieEntry(custInfoStatistics.get(i).getCustNum(),
                    custInfoStatistics.get(i).getCountryName()));
        }

        //饼图数据集  
        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);//扇区间距
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);//饼图高亮的区域大小  
        dataSet.setValueLinePart1OffsetPercentage(80.f);//值形态到中心点的百分比  
        dataSet.setValueLinePart1Length(0.7f);//线条长度  
        dataSet.setValueLinePart2Length(0.2f);//第二部分长度  
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//algin,设置与饼图的显示位置  

        dataSet.setColors(colors);//颜色类型  

        PieData data = new PieData(dataSet);//饼图数据源  
        // With setUsePercentValues(true) from initPieChart, values become shares of the total, so
        // counts 30 and 10 print as 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);//文本大小  
        data.setValueTextColor(Color.rgb(102, 102, 102));//颜色  

        pieChart.setData(data);
        // With the hole off, the hole and transparent-circle settings from initPieChart are not
        // drawn.
        pieChart.setDrawHoleEnabled(false);
        // undo all highlights  
        pieChart.highlightValues(null);

        pieChart.invalidate();//刷新界面  
    }

    private void initBarChart(BarChart barChart) {
        // Shared setup for char1, char3, char5 and char6: no grid background, borders or shadows,
        // and a one-second linear animation on both axes.
        barChart.setBackgroundColor(Color.WHITE);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);

        Description description = new Description();
        description.setEnabled(false);

        barChart.setDescription(description);
        barAxis = barChart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 puts labels on whole values, so the formatter's int cast lands on each row
        // once.
        barAxis.setGranularity(1f);
        barAxis.setLabelRotationAngle(-80);

        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        // Both value axes start at zero so bar heights stay proportional to the counts.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        // The legend is styled and then disabled, so none of these settings show while it stays
        // off.
        legend = barChart.getLegend();
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setXEntrySpace(1.2f);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);

        //右侧不显示Y轴
        rightAxis.setDrawAxisLine(false);
        // Values read from the left axis only, whose grid lines are dashed with a 10-unit dash and
        // a 10-unit gap.
        rightAxis.setEnabled(false);

        //不显示网格
        barAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);

        // Zoom is off on both axes.
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
    }

    /**
     * Setup for the industry and region charts. It matches initBarChart except for the value axes,
     * and it stores its axes in the separate hleftAxis and hrightAxis fields.
     */
    private void initHorizontal(BarChart barChart) {
        barChart.setBackgroundColor(Color.WHITE);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);

        Description description = new Description();
        description.setEnabled(false);

        barChart.setDescription(description);
        barAxis = barChart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barAxis.setGranularity(1f);
        // setChart1's formatter resets this rotation to 0 for types 3 and 6, the types these
        // charts receive.
        barAxis.setLabelRotationAngle(-80);

        hleftAxis = barChart.getAxisLeft();
        hrightAxis = barChart.getAxisRight();
        hleftAxis.setAxisMinimum(0f);
        hrightAxis.setAxisMinimum(0f);
        legend = barChart.getLegend();
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setXEntrySpace(1.2f);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);

        // With the left axis hidden, values and dashed grid lines come from the right axis.
        hleftAxis.setEnabled(false);

        //不显示网格
        barAxis.setDrawGridLines(false);
        hrightAxis.enableGridDashedLine(10f, 10f, 0f);

        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
    }

    private void initPieChart(PieChart chart) {
        // Makes the chart convert slice values into percentages of the total, which setPieChart's
        // PercentFormatter then prints.
        chart.setUsePercentValues(true);//显示成百分比
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        //饼图摩擦阻力系数
        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setHoleColor(Color.WHITE);//中间圆的颜色
        chart.setTransparentCircleColor(Color.WHITE);//透明圆半径颜色
        // Transparent-circle alpha 110 out of 255.
        chart.setTransparentCircleAlpha(110);
        chart.setTransparentCircleRadius(61f);//透明圆半径大小
        chart.setDrawCenterText(true);//启用显示中间text
        chart.setRotationAngle(0);//旋转角度，0为正右方
        chart.setRotationEnabled(false);//设置能否旋转饼图
        chart.setHighlightPerTapEnabled(true);//点击高亮

        //设置饼图动画
        chart.animateY(1400, Easing.EaseInOutQuad);

        // Legend sits above the pie, centred, outside the drawing area, with no extra vertical
        // spacing.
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

}
