/*
 * Builds a box-sales report screen with three parts: a row of summary figures, two AssetKcPie
 * breakdowns and two bar charts. Each part comes from its own getBoxForm request, and the numeric
 * "type" in that request picks the report: 1 for the summary, 2 and 5 for the pies, 3 and 4 for
 * the bars. The filters are the date range, department, person in charge, box, and customer.
 * Picking a filter only updates fields and labels; the search icon then re-sends all five report
 * requests with the current values. The mode dialogs of the two bar charts change tag1 or tag2 and
 * reload just that chart.
 */
package com.ralrevia.salesmanagement.activity.chart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.CustomerSelectActivity;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.MeetingIncomeInfo;
import com.ralrevia.salesmanagement.entity.MeetingIncomeStatistics;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
import com.ralrevia.salesmanagement.entity.MeetingStatisticsInfo;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.dialog.DateRangePop;
import com.ralrevia.salesmanagement.utils.dialog.FormInfoDiaolog;
import com.ralrevia.salesmanagement.utils.dialog.FormScreenPop;
import com.ralrevia.salesmanagement.utils.dialog.FormTagDialog;
import com.ralrevia.salesmanagement.utils.dialog.MeetScreenPop;
import com.ralrevia.salesmanagement.utils.view.AssetKcPie;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxReportActivity extends BaseActiviy {

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_box;
    }


    private FormScreenPop chargePop, deptPop;
    private MeetScreenPop meetScreenPop;
    private FormInfoDiaolog infoDiaolog;
    private DateRangePop dateRangePop;
    private FormTagDialog dialog2;
    private TextView tv_rangeDate,tv_startDate, tv_endDate, tv_dept, tv_charger, tv_meet, tv_tag2, tv_tag3;
    private RelativeLayout rl_tag2, rl_tag3;
    private LinearLayout ll_showDate;
    private View line;
    private ImageView iv_search;
    private YAxis leftAxis;                      //左侧Y轴
    private YAxis rightAxis;                     //右侧Y轴
    private LimitLine limitLine;
    private XAxis barAxis;                      //X轴
    private Legend legend;                      //图例
    private AssetKcPie chart1, chart4, chart5;
    private BarChart chart2, chart3;
    /**
     * Slice colours for chart1 (setAssetKcPie tag 1), picked by entry index modulo the list size,
     * so a fifth slice reuses the first colour.
     */
    List<Integer> colors1 = Arrays.asList(-10711047, -10363479, -10126965, -606955);
    /**
     * Slice colours for chart4 (setAssetKcPie tag 2), cycled by entry index in the same way as
     * colors1.
     */
    List<Integer> colors2 = Arrays.asList(-10711047, 1348243449, -10363479, 1348591017);
    /**
     * Slice colours used by setAssetKcPie for any tag other than 1 or 2, that is chart5.
     */
    List<Integer> colors3 = Arrays.asList(-338061, 1358616435, -9215235, 1349739261);
    List<Integer> colors4 = Arrays.asList(-10711047, -10363479, -10126965, -606955, -10711047, -10363479, -10126965, -606955, -10711047, -10363479, -10126965, -606955, -10711047, -10363479, -10126965, -606955);
    /**
     * Options for the first bar chart's mode dialog; changeTag2 turns the chosen text into tag1,
     * where "场次" gives 2 and anything else gives 1.
     */
    private List<String> pop2Data = Arrays.asList("收入金额", "场次");
    /**
     * Options for the second bar chart's mode dialog; changeTag turns the chosen text into tag2,
     * with year 5, day 3 and month 4.
     */
    private List<String> pop3Data = Arrays.asList("按年", "按月", "按日");

    @Override
    public void initView() {
        setTitle("包厢销售");
        // Replaces the field initializer of companyId; when the intent has no "companyId" extra
        // the value becomes 0, and that value is sent with every report request.
        companyId = getIntent().getIntExtra("companyId", 0);
        // The global charge list is copied into the local list with addAll, so a later
        // charges.clear() in a filter callback leaves MyApp.formCharges intact.
        charges.addAll(MyApp.formCharges);
        // Unlike charges, depts is the same list object as MyApp.formDepts, not a copy.
        depts = MyApp.formDepts;
        tv_rangeDate = findViewById(R.id.tv_rangeDate);
        ll_showDate = findViewById(R.id.ll_showDate);
        tv_startDate = findViewById(R.id.tv_startDate);
        tv_endDate = findViewById(R.id.tv_endDate);
        tv_dept = findViewById(R.id.tv_dept);
        tv_charger = findViewById(R.id.tv_charger);
        iv_search = findViewById(R.id.iv_search);
        tv_totalNum1 = findViewById(R.id.tv_totalNum1);
        tv_totalNum2 = findViewById(R.id.tv_totalNum2);
        tv_customerSearch = findViewById(R.id.tv_customerSearch);
        tv_meet = findViewById(R.id.tv_meet);
        line = findViewById(R.id.top_line);
        findViewById(R.id.iv_remove).setOnClickListener(this);
        tv_charger.setOnClickListener(this);
        tv_dept.setOnClickListener(this);
        ll_showDate.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_meet.setOnClickListener(this);
        // Sets the default range: the start comes from DateUtils.getLastMonthDay() and the end is
        // assembled as year-month-day from the DateUtils parts. Both strings are shown and then
        // sent unchanged as startDate and endDate.
        startDate = DateUtils.getLastMonthDay();
        endDate = DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay();
        tv_startDate.setText(startDate);
        tv_endDate.setText(endDate);
        rl_tag2 = findViewById(R.id.rl_tag2);
        tv_tag2 = findViewById(R.id.tv_tag2);
        rl_tag3 = findViewById(R.id.rl_tag3);
        tv_tag3 = findViewById(R.id.tv_tag3);
        rl_tag2.setOnClickListener(this);
        rl_tag3.setOnClickListener(this);
        tv_customerSearch.setOnClickListener(this);
        tv_totalSum = findViewById(R.id.tv_totalSum);
        tv_onSaleNum = findViewById(R.id.tv_onSaleNum);
        tv_outSaleNum = findViewById(R.id.tv_outSaleNum);
        tv_totalNum = findViewById(R.id.tv_totalNum);
        tv_bookedNum = findViewById(R.id.tv_bookedNum);
        tv_cancelNum = findViewById(R.id.tv_cancelNum);
        tv_bookedSum = findViewById(R.id.tv_bookedSum);
        tv_cancelSum = findViewById(R.id.tv_cancelSum);
        chart1 = findViewById(R.id.pieChart1);
        chart2 = findViewById(R.id.barChart2);
        chart3 = findViewById(R.id.barChart3);
        chart4 = findViewById(R.id.pieChart4);
        chart5 = findViewById(R.id.pieChart5);

        // Both bar charts are configured before any data arrives, so the axis, legend and scaling
        // settings are already in place when setBarChartData and setBarChartData2 call setData.
        initChart(chart2);
        initChart(chart3);

        // The box list is loaded only here, not on search. It fills meetingInfos for the box
        // filter pop, and the five report requests that follow use the default filters.
        getBoxData();
        getMeetingInfoData();
        getBoxFormType2();
        getBoxFormType3();
        getBoxFormType4();
        getBoxFormType5();

    }

    /**
     * The MVP hooks return null; this activity builds its requests with RetrofitServiceManager
     * directly and binds the results in the observers.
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
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_remove) {
            tv_customerSearch.setText("");
            // Setting custId to -1 removes the customer filter, because every request adds custId
            // only when it is greater than 0, the same as the initial 0.
            custId = -1;
            meetIds.clear();
        } else if (id == R.id.iv_search) {
            // Search re-sends the summary, both pie requests and both bar requests with the
            // current filter fields. The box list is not reloaded, so the box filter keeps the
            // entries it loaded at startup.
            getMeetingInfoData();
            getBoxFormType2();
            getBoxFormType3();
            getBoxFormType4();
            getBoxFormType5();
        } else if (id == R.id.ll_showDate) {
            showDatePop(line);
        } else if (id == R.id.rl_tag2) {
            // Argument 1 opens the mode dialog for the first bar chart (chart2); argument 2,
            // below, opens it for the second (chart3).
            showTag2Dialog(1);
        } else if (id == R.id.rl_tag3) {
            showTag2Dialog(2);
        } else if (id == R.id.tv_charger) {
            // An open date pop is dismissed first, because the charge, department and box pops are
            // anchored to the same top line view.
            if (dateRangePop != null)
                dateRangePop.dismiss();
            showChargePop(line);
        } else if (id == R.id.tv_customerSearch) {
            Bundle bundle = new Bundle();
            // Opens customer selection with "type" 2. The chosen customer comes back in
            // onActivityResult under REQUEST_CUSTOMER.
            bundle.putInt("type", 2);
            startActivityForResult(CustomerSelectActivity.class, bundle, REQUEST_CUSTOMER);
        } else if (id == R.id.tv_dept) {
            if (dateRangePop != null)
                dateRangePop.dismiss();
            showDeptPop(line);
        } else if (id == R.id.tv_meet) {
            if (dateRangePop != null)
                dateRangePop.dismiss();
            showMeetPop(line);
        }
    }


    /**
     * 按所选部门获取负责人
     **/
    private void getChargeData() {
        // The department ids go in as "ids" only when at least one is selected; otherwise an empty
        // map is sent.
        Map<String, Object> maps = new HashMap<>();
        if (deptIds != null && deptIds.size() > 0)
            maps.put("ids", deptIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getChargesData(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> dataList) {
                        // The previous charge list is replaced. AppUtils.getCommonData() is added
                        // as a leading entry only when more than one person comes back, so a
                        // single result is shown on its own.
                        charges.clear();
                        if (dataList != null && dataList.size() > 1)
                            charges.add(AppUtils.getCommonData());
                        charges.addAll(dataList);
                    }
                });
    }

    /**
     * 条形图查看方式选择：收入金额/场次 或 按年/按月/按日
     **/
    private void showTag2Dialog(int type) {
        // A new FormTagDialog is made on each open; its onStart callback supplies pop2Data or
        // pop3Data, depending on which chart asked.
        dialog2 = new FormTagDialog();
        dialog2.setSelectBack(new FormTagDialog.SelectBack() {
            @Override
            public void select(String data) {
                // Type 1 stores the mode in tag1 and reloads only chart2 through the type 3
                // request; the other branch stores tag2 and reloads only chart3 through the type 4
                // request.
                if (type == 1) {
                    tv_tag2.setText(data);
                    tag1 = changeTag2(data);
                    getBoxFormType3();
                } else {
                    tag2 = changeTag(data);
                    tv_tag3.setText(data);
                    getBoxFormType4();
                }
            }

            @Override
            public void onStart() {
                if (type == 1) {
                    dialog2.setData(pop2Data);
                } else
                    dialog2.setData(pop3Data);
            }
        });
        dialog2.show(getSupportFragmentManager(), "");
    }

    /**
     * Turns the second bar chart's mode text into the request tag: "按年" gives 5, "按日" gives 3, and
     * anything else, including "按月", gives 4.
     */
    private int changeTag(String data) {
        int tag;
        if (TextUtils.equals(data, "按年"))
            tag = 5;
        else {
            if (TextUtils.equals(data, "按日"))
                tag = 3;
            else tag = 4;
        }
        return tag;
    }

    /**
     * The defaults match the dialog mappings: tag1 = 1 is the income-amount mode and tag2 = 4 is
     * the by-month mode, so the first load uses those views before any dialog is opened.
     */
    private int tag1 = 1, tag2 = 4;

    /**
     * 条形图 2 显示dialog Data
     **/
    private void showInfoDialog(String time, List<String> data) {
        // One info dialog is made lazily and reused for every bar tap. Each tap shows it with no
        // background dimming and then fills in the tapped period's title and lines.
        if (infoDiaolog == null)
            infoDiaolog = new FormInfoDiaolog(this);
        infoDiaolog.show();
        infoDiaolog.getWindow().setDimAmount(0);
        infoDiaolog.setData(time, data);
    }

    /**
     * "场次" maps to tag 2; every other text, including "收入金额", maps to tag 1.
     */
    private int changeTag2(String data) {
        int tag;
        if (TextUtils.equals(data, "场次"))
            tag = 2;
        else
            tag = 1;
        return tag;
    }

    private int companyId = 23;
    /**
     * An empty deptIds, chargeIds or meetIds list means no filter; each request adds the list only
     * when it is non-empty.
     */
    private List<Integer> deptIds = new ArrayList<>();
    private List<Integer> chargeIds = new ArrayList<>();
    private List<Integer> meetIds = new ArrayList<>();
    private List<CommonData> charges = new ArrayList<>();
    private List<CommonData> depts = new ArrayList<>();
    /**
     * Box entries for the box filter pop. getBoxData puts an entry named "全部" with id -1 first.
     */
    private List<MeetingInfo> meetingInfos = new ArrayList<>();


    /**
     * 负责人筛选
     **/
    private void showChargePop(View view) {
        // The pop and its listener are created only once; later opens reuse them and pass in the
        // current charges list.
        if (chargePop == null) {
            chargePop = new FormScreenPop(this);
            chargePop.setSelectListener(new FormScreenPop.SelectListener() {
                @Override
                public void select(List<CommonData> list) {
                    // The label shows the name of the first selected item. Items with id -1 are
                    // skipped, so a selection made only of such items leaves chargeIds empty and
                    // the filter off.
                    tv_charger.setText(list.get(0).getName());
                    chargeIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() != -1)
                            chargeIds.add(list.get(i).getId());
                    }
                }
            });
        }
        chargePop.setBackgroundColor(Color.TRANSPARENT);
        chargePop.setPopupGravity(Gravity.BOTTOM);
        chargePop.showPopupWindow(view);
        // The list is passed in again on every open, so a charge list reloaded after a department
        // change shows up the next time the pop is opened.
        chargePop.setData(charges);
    }

    /**
     * 部门筛选
     **/
    private void showDeptPop(View view) {
        if (deptPop == null) {
            deptPop = new FormScreenPop(this);
            deptPop.setSelectListener(new FormScreenPop.SelectListener() {
                @Override
                public void select(List<CommonData> list) {
                    // The label takes the first selected name. Ids of -1 are dropped in the same
                    // way as in the charge filter.
                    tv_dept.setText(list.get(0).getName());
                    deptIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() != -1)
                            deptIds.add(list.get(i).getId());
                    }
                    // With no department chosen, the charge list goes back to the global
                    // MyApp.formCharges; otherwise it is fetched for the chosen departments.
                    if (deptIds == null || deptIds.size() == 0) {
                        charges.clear();
                        charges.addAll(MyApp.formCharges);
                    } else
                        getChargeData();
                    // The charge selection is cleared and its label reset, so people chosen under
                    // the earlier departments are not sent with the new department filter.
                    chargeIds.clear();
                    tv_charger.setText("负责人");
                }
            });
        }
        deptPop.setBackgroundColor(Color.TRANSPARENT);
        deptPop.setPopupGravity(Gravity.BOTTOM);
        deptPop.showPopupWindow(view);
        deptPop.setData(depts);
    }

    /**
     * 会议筛选
     **/
    private void showMeetPop(View view) {
        if (meetScreenPop == null) {
            meetScreenPop = new MeetScreenPop(this);
            meetScreenPop.setSelectListener(new MeetScreenPop.SelectListener() {
                @Override
                public void select(List<MeetingInfo> list) {
                    // The label takes the first selected box name. The "全部" entry has id -1 and is
                    // skipped, so choosing it leaves meetIds empty.
                    tv_meet.setText(list.get(0).getMeetingName());
                    meetIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() != -1)
                            meetIds.add(list.get(i).getId());
                    }
                }
            });
        }
        meetScreenPop.setAdjustInputMode(1);
        meetScreenPop.setBackgroundColor(Color.TRANSPARENT);
        meetScreenPop.setPopupGravity(Gravity.BOTTOM);
        meetScreenPop.showPopupWindow(view);
        // The pop gets the meetingInfos list that getBoxData fills; before that request finishes
        // the list is still empty.
        meetScreenPop.setData(meetingInfos);
    }

    private void showDatePop(View view) {
        if (dateRangePop == null) {
            dateRangePop = new DateRangePop(this);
            dateRangePop.setDateListener(new DateRangePop.DateListener() {
                @Override
                public void selectDate(String startDate, String endDate) {
                    // The callback parameters hide the fields of the same name, so the qualified
                    // this is needed to store the range on the activity. The charts only use the
                    // new dates after the next search.
                    BoxReportActivity.this.startDate = startDate;
                    BoxReportActivity.this.endDate = endDate;
                    tv_startDate.setText(startDate);
                    tv_endDate.setText(endDate);
                }
            });
        }
        dateRangePop.setBackgroundColor(0x66000000);
        dateRangePop.setPopupGravity(Gravity.BOTTOM);
        dateRangePop.setOutSideDismiss(false);
        dateRangePop.setOutSideTouchable(true);
        dateRangePop.showPopupWindow(view);
    }

    /**
     * A custId of 0 (the initial value) or -1 (after removal) sends no customer filter; any
     * positive id from onActivityResult is sent.
     */
    private int custId;
    private String startDate, endDate;

    //获取包厢列表
    private void getBoxData() {
        // A single page of up to 1000 boxes is requested, so any boxes past that count never reach
        // the filter list.
        Map<String, Object> maps = new HashMap<>();
        maps.put("pageNum", 1);
        maps.put("pageSize", 1000);
        if (custId > 0)
            maps.put("custId", custId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getBoxList(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject dataList) {
                        try {
                            // The "data" array is parsed into MeetingInfo objects. The "全部" entry
                            // with id -1 is added before them, so it is listed first.
                            List<MeetingInfo> meetingInfoList = GsonUtils.fromJson(dataList.getAsJsonArray("data").toString(), new TypeToken<List<MeetingInfo>>() {
                            }.getType());
                            MeetingInfo meeting = new MeetingInfo();
                            meeting.setMeetingName("全部");
                            meeting.setId(-1);
                            meetingInfos.add(meeting);
                            meetingInfos.addAll(meetingInfoList);
                        } catch (Exception e) {
                            // If parsing fails, the filter list is replaced with a new empty list.
                            meetingInfos = new ArrayList<>();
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
     * 查询详细
     **/
    private void getMeetingInfoData() {
        Map<String, Object> maps = new HashMap<>();
        // Type 1 asks for the summary figures, which arrive as the "meetingInfo" object and are
        // written to the text views by bindInfoView.
        maps.put("type", 1);
        if (custId > 0)
            maps.put("custId", custId);
        maps.put("startDate", startDate);
        maps.put("endDate", endDate);
        maps.put("companyId", companyId);
        if (deptIds != null && deptIds.size() > 0)
            maps.put("deptIds", deptIds);
        if (chargeIds != null && chargeIds.size() > 0)
            maps.put("chargeIds", chargeIds);
        if (meetIds != null && meetIds.size() > 0)
            maps.put("meetingIds", meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getBoxForm(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject dataList) {
                        MeetingStatisticsInfo meetingInfoList = GsonUtils.fromJson(dataList.getAsJsonObject("meetingInfo").toString(), new TypeToken<MeetingStatisticsInfo>() {
                        }.getType());
                        bindInfoView(meetingInfoList);
                    }
                });
    }


    /**
     * 查询饼状图1
     **/
    private void getBoxFormType2() {
        Map<String, Object> maps = new HashMap<>();
        // Type 2 returns the "meetingIncomeInfo" array, which setAssetKcPie draws on chart1 with
        // colors1 (tag 1).
        maps.put("type", 2);
        maps.put("startDate", startDate);
        maps.put("endDate", endDate);
        maps.put("companyId", companyId);
        if (custId > 0)
            maps.put("custId", custId);
        if (deptIds != null && deptIds.size() > 0)
            maps.put("deptIds", deptIds);
        if (chargeIds != null && chargeIds.size() > 0)
            maps.put("chargeIds", chargeIds);
        if (meetIds != null && meetIds.size() > 0)
            maps.put("meetingIds", meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getBoxForm(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject dataList) {
                        List<MeetingIncomeInfo> meetingInfoList = GsonUtils.fromJson(dataList.getAsJsonArray("meetingIncomeInfo").toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        setAssetKcPie(meetingInfoList, 1);
                    }
                });
    }

    /**
     * 查询条形图1
     **/
    private void getBoxFormType3() {
        Map<String, Object> maps = new HashMap<>();
        // Type 3 also sends tag1, the first bar chart's mode, so the same request returns either
        // amounts or session counts per category.
        maps.put("type", 3);
        if (custId > 0)
            maps.put("custId", custId);
        maps.put("startDate", startDate);
        maps.put("endDate", endDate);
        maps.put("companyId", companyId);
        if (deptIds != null && deptIds.size() > 0)
            maps.put("deptIds", deptIds);
        if (chargeIds != null && chargeIds.size() > 0)
            maps.put("chargeIds", chargeIds);
        if (meetIds != null && meetIds.size() > 0)
            maps.put("meetingIds", meetIds);
        maps.put("tag", tag1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getBoxForm(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject dataList) {
                        List<MeetingIncomeInfo> meetingInfoList = GsonUtils.fromJson(dataList.getAsJsonArray("meetingIncomeInfo").toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        // The legend is turned off again on each load. initChart leaves it enabled
                        // for both bar charts.
                        chart2.getLegend().setEnabled(false);
                        // Each item becomes one bar on chart2; the bar's x position is its list
                        // index and its height is the item's sum.
                        setBarChartData(chart2, meetingInfoList);
                    }
                });
    }

    /**
     * 查询条形图2
     **/
    private void getBoxFormType4() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("type", 4);
        // Type 4 sends tag2, the time grouping (5 year, 4 month, 3 day), and gets back the
        // "incomeStatistics" array with one entry per period.
        maps.put("tag", tag2);
        if (custId > 0)
            maps.put("custId", custId);
        maps.put("startDate", startDate);
        maps.put("endDate", endDate);
        maps.put("companyId", companyId);
        if (deptIds != null && deptIds.size() > 0)
            maps.put("deptIds", deptIds);
        if (chargeIds != null && chargeIds.size() > 0)
            maps.put("chargeIds", chargeIds);
        if (meetIds != null && meetIds.size() > 0)
            maps.put("meetingIds", meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getBoxForm(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject dataList) {
                        List<MeetingIncomeStatistics> meetingInfoList = GsonUtils.fromJson(dataList.getAsJsonArray("incomeStatistics").toString(), new TypeToken<List<MeetingIncomeStatistics>>() {
                        }.getType());
                        // The x labels of chart3 are the period strings from getTime; turning them
                        // -80 degrees keeps long date labels from overlapping.
                        chart3.getXAxis().setLabelRotationAngle(-80);
                        setBarChartData2(chart3, meetingInfoList);
                    }
                });
    }

    /**
     * 查询饼状图2
     **/
    private void getBoxFormType5() {
        Map<String, Object> maps = new HashMap<>();
        // Type 5 returns another "meetingIncomeInfo" array, drawn on chart4 with colors2 (tag 2),
        // and its total is written to tv_totalNum1.
        maps.put("type", 5);
        maps.put("startDate", startDate);
        maps.put("endDate", endDate);
        maps.put("companyId", companyId);
        if (custId > 0)
            maps.put("custId", custId);
        if (deptIds != null && deptIds.size() > 0)
            maps.put("deptIds", deptIds);
        if (chargeIds != null && chargeIds.size() > 0)
            maps.put("chargeIds", chargeIds);
        if (meetIds != null && meetIds.size() > 0)
            maps.put("meetingIds", meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getBoxForm(maps)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject dataList) {
                        List<MeetingIncomeInfo> meetingInfoList = GsonUtils.fromJson(dataList.getAsJsonArray("meetingIncomeInfo").toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        setAssetKcPie(meetingInfoList, 2);
                    }
                });
    }


    private TextView tv_bookedNum, tv_totalNum1, tv_totalNum2,
            tv_cancelNum, tv_bookedSum,
            tv_cancelSum;
    private TextView tv_totalSum, tv_onSaleNum, tv_outSaleNum, tv_totalNum;
    public static final int REQUEST_CUSTOMER = 101;
    private TextView tv_customerSearch;

    /**
     * 绑定Info
     **/
    private void bindInfoView(MeetingStatisticsInfo meetingInfo) {
        // Each figure is turned into text by string concatenation with "", so the getter's value
        // is shown as-is with no number formatting.
        tv_totalSum.setText(meetingInfo.getTotalSum() + "");
        tv_onSaleNum.setText(meetingInfo.getOnSaleNum() + "");
        tv_outSaleNum.setText(meetingInfo.getOutSaleNum() + "");
        tv_totalNum.setText(meetingInfo.getTotalNum() + "");
        tv_bookedNum.setText(meetingInfo.getBookedNum() + "");
        tv_cancelNum.setText(meetingInfo.getCancelNum() + "");
        tv_bookedSum.setText(meetingInfo.getBookedSum() + "");
        tv_cancelSum.setText(meetingInfo.getCancelSum() + "");
    }

    /**
     * 饼状图初始化
     **/
    private void initPieChart(PieChart pieChart) {
        pieChart.setUsePercentValues(true);
        Description description = pieChart.getDescription();
        description.setEnabled(false);
        pieChart.setExtraOffsets(26, 10, 26, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setTransparentCircleRadius(51f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setDrawSliceText(false);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);


    }

    /**
     * 条形图初始化
     **/
    private void initChart(BarChart mChart) {
        // Each bar chart gets a white background, no grid background, no shadows, no borders, a
        // one-second linear Y and X animation, and no description.
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setDrawBorders(false);
        mChart.animateY(1000, Easing.Linear);
        mChart.animateX(1000, Easing.Linear);
        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);
        // barAxis, leftAxis, rightAxis and legend are activity fields that each call overwrites.
        // After both initChart calls in initView they point to chart3's components.
        barAxis = mChart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps x labels on whole numbers, which match the integer indexes that
        // the value formatters use to look up the label text.
        barAxis.setGranularity(1f);
        //x轴设置的数据为整数,保证两点之间可以显示一个数据
        leftAxis = mChart.getAxisLeft();
        rightAxis = mChart.getAxisRight();
        //指定坐标轴起始的点
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        legend = mChart.getLegend();
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        //顶部显示
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        rightAxis.setDrawAxisLine(false);
        // The right axis is switched off and the left axis has dashed grid lines, so only one
        // value scale is drawn.
        rightAxis.setEnabled(false);
        barAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        //y轴的数据虚线化
        rightAxis.setDrawAxisLine(false);
        //右侧Y轴不画轴线
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);
    }

    /**
     * 饼状图绑定
     */
    private void setPieChart(PieChart pieChart, List<MeetingIncomeInfo> values, int tag) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        List<AssetKcData> assetKcDataList = new ArrayList<>();
        float totalSum = 0;
        //饼图数据接入适配器
        for (int i = 0; i < values.size(); i++) {
            totalSum += Float.parseFloat(values.get(i).getSum());
            entries.add(new PieEntry(Float.parseFloat(values.get(i).getSum()), values.get(i).getTypeDesc()));
            assetKcDataList.add(new AssetKcData(Float.parseFloat(values.get(i).getSum()), values.get(i).getTypeDesc(), colors4.get(i % 16), values.get(i).getPercent()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        //线距离扇形的距离
        dataSet.setValueLinePart1Length(0.7f);
        dataSet.setValueLinePart2Length(.6f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        if (tag == 1)
            dataSet.setColors(colors1);
        else if (tag == 2) {
            tv_totalNum1.setText(totalSum + "");
        } else {
            tv_totalNum2.setText(totalSum + "");
        }
        PieData data = new PieData(dataSet);
        //格式化分析
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "aaaaaaaaaaaaaabbbbbbbb";
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(0xff666666);
        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(false);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * 饼状图绑定，tag 1、2、3 对应 chart1、chart4、chart5
     */
    private void setAssetKcPie(List<MeetingIncomeInfo> meetingIncomeInfos, int tag) {
        // Each item's sum string is parsed with Float.parseFloat, so a sum that is not a number
        // throws NumberFormatException. Example: the sums "120.5" and "79.5" give totalSum 200.0.
        List<PieEntry> pieEntries = new ArrayList<PieEntry>();
        List<AssetKcData> assetKcDataList = new ArrayList<>();
        float totalSum = 0;
        for (int i = 0; i < meetingIncomeInfos.size(); i++) {
            totalSum += Float.parseFloat(meetingIncomeInfos.get(i).getSum());
            pieEntries.add(new PieEntry(Float.parseFloat(meetingIncomeInfos.get(i).getSum()),
                    meetingIncomeInfos.get(i).getTypeDesc()));
            // The colour comes from the tag's palette, indexed by i modulo the palette size: with
            // colors1 (size 4), item 5 gets colors1.get(1).
            if (tag == 1)
                assetKcDataList.add(new AssetKcData(Float.parseFloat(meetingIncomeInfos.get(i).getSum()), meetingIncomeInfos.get(i).getTypeDesc(), colors1.get(i % colors1.size()),
                        meetingIncomeInfos.get(i).getPercent()));
            else if (tag == 2)
                assetKcDataList.add(new AssetKcData(Float.parseFloat(meetingIncomeInfos.get(i).getSum()), meetingIncomeInfos.get(i).getTypeDesc(), colors2.get(i % colors2.size()),
                        meetingIncomeInfos.get(i).getPercent()));
            else
                assetKcDataList.add(new AssetKcData(Float.parseFloat(meetingIncomeInfos.get(i).getSum()), meetingIncomeInfos.get(i).getTypeDesc(), colors3.get(i % colors3.size()),
                        meetingIncomeInfos.get(i).getPercent()));
        }

        // Tag 1 fills chart1 only. Tag 2 also writes the total to tv_totalNum1 through
        // AppUtils.big and fills chart4. Any other tag writes tv_totalNum2 and fills chart5.
        if (tag == 1)
            chart1.setData(assetKcDataList, totalSum);
        else if (tag == 2) {
            tv_totalNum1.setText(AppUtils.big(totalSum));
            chart4.setData(assetKcDataList, totalSum);
        } else {
            tv_totalNum2.setText(AppUtils.big(totalSum));
            chart5.setData(assetKcDataList, totalSum);
        }
    }

    /**
     * 绑定条形图1
     */
    private void setBarChartData(BarChart mChart, List<MeetingIncomeInfo> meetingIncomeInfos) {
        // This single set has one value per bar, so the three colours repeat by bar index: bars 0,
        // 1 and 2 get one colour each, and bar 3 starts again with the first.
        List<Integer> colors = Arrays.asList(-10711047, -10363479, -3219971);
        String[] mLegendLabels = new String[meetingIncomeInfos.size()];
        ArrayList<BarEntry> colum = new ArrayList<BarEntry>();
        for (int i = 0; i < meetingIncomeInfos.size(); i++) {
            MeetingIncomeInfo meetingIncomeInfo = meetingIncomeInfos.get(i);
            mLegendLabels[i] = meetingIncomeInfo.getTypeDesc();
            // The x value is the list index i. The formatter below turns it back into the item's
            // typeDesc, and the granularity of 1 from initChart keeps the labels on those indexes.
            colum.add(new BarEntry(i, Float.parseFloat(meetingIncomeInfo.getSum())));
        }
        mChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    // The axis value is truncated to an int index. An index outside the list ends
                    // in the catch and gives an empty label instead of an exception.
                    return meetingIncomeInfos.get((int) value).getTypeDesc();
                } catch (Exception e) {
                    return "";
                }
            }
        });
        BarDataSet set1 = new BarDataSet(colum, "");
        set1.setDrawIcons(false);
        set1.setColors(colors);
        set1.setStackLabels(mLegendLabels);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        //对应X轴刻度宽度
        float barWidth = meetingIncomeInfos.size() / 10f;

        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setBarWidth(barWidth);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * 绑定条形图2
     */
    private void setBarChartData2(BarChart mChart, List<MeetingIncomeStatistics> meetingIncomeStatisticss) {
        // The three colours follow the stack order below: booked, bought, then cancelled.
        List<Integer> colors = Arrays.asList(-606955, -338061, -201800);
        mChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    return meetingIncomeStatisticss.get((int) value).getTime();
                } catch (Exception e) {
                    return "";
                }
            }
        });
        // The tap listener is replaced on each load and holds this load's list, so the index it
        // looks up always matches the bars on screen.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    // The bar's x value is its list index. A failed cast or lookup goes to the
                    // empty catch, so the tap just shows no dialog.
                    final int index = (int) ((BarEntry) e).getX();
                    List<String> strData = new ArrayList<>();
                    MeetingIncomeStatistics meetingIncomeStatistics = meetingIncomeStatisticss.get(index);
                    final String title = meetingIncomeStatistics.getTime();
                    strData.add("购买：" + meetingIncomeStatistics.getBoughtSum());
                    strData.add("预订：" + meetingIncomeStatistics.getBookedSum());
                    strData.add("取消预订：" + meetingIncomeStatistics.getCancelSum());
                    // The dialog is shown through runOnUiThread, and the title and lines are built
                    // before the Runnable, so it only reads finished values.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfoDialog(title, strData);
                        }
                    });

                } catch (Exception e1) {

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        ArrayList<BarEntry> colum = new ArrayList<BarEntry>();
        for (int i = 0; i < meetingIncomeStatisticss.size(); i++) {
            MeetingIncomeStatistics meetingIncomeStatistics = meetingIncomeStatisticss.get(i);
            // Each bar is a stack of three parsed values in the order booked, bought, cancelled.
            // This order must match the stack labels and the colour list; the tap dialog instead
            // lists bought first.
            colum.add(new BarEntry(i, new float[]{Float.parseFloat(meetingIncomeStatistics.getBookedSum()),
                    Float.parseFloat(meetingIncomeStatistics.getBoughtSum()), Float.parseFloat(meetingIncomeStatistics.getCancelSum())}));
        }
        BarDataSet set1 = new BarDataSet(colum, "");
        set1.setDrawIcons(false);
        set1.setColors(colors);
        set1.setStackLabels(new String[]{"预订", "购买", "取消预订"});
        // Values are not drawn on the stacked bars; the figures for a period appear only in the
        // tap dialog.
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        mChart.setData(data);
        // With the same minimum and maximum, chart3 always shows 8 x-units at once: for 20 periods
        // the rest are reached by scrolling, and the calls come after setData, once the chart has
        // data.
        mChart.setVisibleXRangeMinimum(8);
        mChart.setVisibleXRangeMaximum(8);
        mChart.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CUSTOMER) {
                PlanSelectInfo bean = (PlanSelectInfo) data.getExtras().getSerializable("bean");
                tv_customerSearch.setText(bean.getCustomerName());
                custId = bean.getCustomerId();
            }
        }
    }
}
