/*
 * Builds a meeting-venue sales report screen from six requests to one report endpoint, each
 * picking its report by a numeric type. Filter state lives in fields: date range, department,
 * charger, meeting and customer ids. Popups, the date picker and the customer picker update those
 * fields without refetching. The search icon then reruns every report, and each request reads the
 * fields as they stand at that moment. Type 1 fills summary text views, types 2, 5 and 6 feed
 * three custom pie views, and types 3 and 4 feed two bar charts, whose tag dialogs refetch only
 * their own chart.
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetReportActivity extends BaseActiviy {
    /**
     * Request code for the customer picker; onActivityResult acts on a result only when it comes
     * back with this code and RESULT_OK.
     */
    public static final int REQUEST_CUSTOMER=101;
    private LinearLayout ll_showDate;
    private TextView tv_rangeDate, tv_startDate, tv_endDate, tv_dept, tv_charger, tv_customerSearch,tv_meet;
    private ImageView iv_search;
    private DateRangePop dateRangePop;
    /**
     * Dates sent as startDate and endDate in every report request; initView seeds them and the
     * date popup replaces them.
     */
    private String startDate, endDate;
    private FormScreenPop chargePop, deptPop;
    private MeetScreenPop meetScreenPop;

    private TextView tv_totalNum1, tv_totalNum2;
    private View line;
    private AssetKcPie chart1, chart4, chart5;
    private BarChart chart2, chart3;
    private YAxis leftAxis;  //左侧Y轴
    private YAxis rightAxis; //右侧Y轴
    private XAxis barAxis;
    private Legend legend;     //设置比例图标示
    private LimitLine limitLine; //限制线
    /**
     * Slice colours for the type 1 pie; setAssetKcPie wraps the index, so a fifth slice reuses the
     * first colour.
     */
    List<Integer> colors1 = Arrays.asList(0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15);
    /**
     * Alternates an opaque colour with the same RGB at alpha 0x50, so neighbouring slices of the
     * type 2 pie pair a solid and a faded shade.
     */
    List<Integer> colors2 = Arrays.asList(0xff5c8ff9, 0x505c8ff9, 0xff61dda9, 0x5061dda9);
    /**
     * Same solid/faded pairing as colors2, in other hues, used by the type 3 pie.
     */
    List<Integer> colors3 = Arrays.asList(0xfffad773, 0x50fad773, 0xff7362fd, 0x507362fd);
    List<Integer> colors4 = Arrays.asList(
            0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15,
            0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15,
            0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15,
            0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15);

    private TextView tv_totalSum, tv_onSaleNum, tv_outSaleNum,
            tv_totalNum, tv_bookedNum, tv_boughtNum, tv_cancelNum,
            tv_bookedSum, tv_boughtSum, tv_cancelSum;
    private RelativeLayout rl_tag2, rl_tag3;
    private TextView tv_tag2, tv_tag3;
    private FormTagDialog dialog2;
    /**
     * Choices for the first bar chart's tag dialog; changeTag2 turns the picked text into tag1.
     */
    private List<String> pop2Data = Arrays.asList("收入金额", "场次");
    /**
     * Choices for the second bar chart's tag dialog; changeTag turns the picked text into tag2.
     */
    private List<String> pop3Data = Arrays.asList("按年", "按月", "按日");

    private FormInfoDiaolog infoDiaolog;

    /**
     * Overwritten in initView by the "companyId" intent extra, which falls back to 0 when the
     * extra is absent.
     */
    private int companyId = 23;
    /**
     * Selected filter ids; an empty list means no filter, and the requests then leave the matching
     * key out entirely.
     */
    private List<Integer> deptIds = new ArrayList<>(),
            chargeIds=new ArrayList<>(),meetIds=new ArrayList<>();
    /**
     * charges is this screen's own list, cleared and refilled when departments change; depts is
     * the shared MyApp list itself and is only read.
     */
    private List<CommonData> charges = new ArrayList<>(), depts = new ArrayList<>();
    /**
     * Entries for the meeting popup, filled once by getMeetData with a leading entry whose id is
     * -1.
     */
    private List<MeetingInfo> meetingInfos=new ArrayList<>();
    /**
     * Customer filter; 0 at start and -1 after clearing, and requests add custId only when it is
     * above 0, so both mean no customer.
     */
    private int custId;

    /**
     * Report tags sent with type 3 (tag1) and type 4 (tag2); 1 and 4 match the mappings for "收入金额"
     * and "按月".
     */
    private int tag1 = 1, tag2 = 4;

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("会场销售");
        // Read before any request is built, since every report request sends companyId.
        companyId = getIntent().getIntExtra("companyId", 0);

        // Copied rather than shared, because charges.clear() in the department listener would
        // otherwise empty MyApp.formCharges too.
        charges.addAll(MyApp.formCharges);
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
        tv_meet=findViewById(R.id.tv_meet);
        line = findViewById(R.id.top_line);

        findViewById(R.id.iv_remove).setOnClickListener(this);
        tv_charger.setOnClickListener(this);
        tv_dept.setOnClickListener(this);
        ll_showDate.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_meet.setOnClickListener(this);

        //初始时间
        startDate = DateUtils.getLastMonthDay();
        // Today's date, built from DateUtils parts joined with '-'.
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
        tv_boughtNum = findViewById(R.id.tv_boughtNum);
        tv_cancelNum = findViewById(R.id.tv_cancelNum);
        tv_bookedSum = findViewById(R.id.tv_bookedSum);
        tv_boughtSum = findViewById(R.id.tv_boughtSum);
        tv_cancelSum = findViewById(R.id.tv_cancelSum);

        chart1 = findViewById(R.id.pieChart1);
        chart2 = findViewById(R.id.barChart2);
        chart3 = findViewById(R.id.barChart3);
        chart4 = findViewById(R.id.pieChart4);
        chart5 = findViewById(R.id.pieChart5);

        // initChart reassigns barAxis, leftAxis, rightAxis and legend on every call. After both
        // calls those fields point at chart3's components.
        initChart(chart2);
        initChart(chart3);

        // Loads the meeting list for the meeting popup once; the report requests below then run
        // with the initial filters.
        getMeetData();

        getMeetingInfoData();
        getMeetingFormType2();
        getMeetingFormType3();
        getMeetingFormType4();
        getMeetingFormType5();
        getMeetingFormType6();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_meet;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Clears the customer and meeting filters only; nothing is refetched until the search
            // icon is tapped.
            case R.id.iv_remove:
                tv_customerSearch.setText("");
                custId=-1;
                meetIds.clear();
                break;
            // The single place where a filter change reaches the data: all report requests run
            // again with the current field values.
            case R.id.iv_search:
                getMeetingInfoData();
                getMeetingFormType2();
                getMeetingFormType3();
                getMeetingFormType4();
                getMeetingFormType5();
                getMeetingFormType6();
                break;
            case R.id.ll_showDate:
                showDatePop(line);
                break;
            case R.id.rl_tag2:
                showTag2Dialog(1);
                break;
            case R.id.rl_tag3:
                showTag2Dialog(2);
                break;
            case R.id.tv_charger:
                // The date popup is set not to close on outside taps, so it is dismissed here
                // before another filter popup opens over it.
                if (dateRangePop != null)
                    dateRangePop.dismiss();
                showChargePop(line);
                break;
            case R.id.tv_customerSearch:
                Bundle bundle2 = new Bundle();
                // Opens the customer picker with type 2; the pick arrives in onActivityResult.
                bundle2.putInt("type", 2);
                startActivityForResult(CustomerSelectActivity.class, bundle2, REQUEST_CUSTOMER);
                break;
            case R.id.tv_dept:
                if (dateRangePop != null)
                    dateRangePop.dismiss();
                showDeptPop(line);
                break;
            case R.id.tv_meet:
                if (dateRangePop != null)
                    dateRangePop.dismiss();
                showMeetPop(line);
                break;
        }
    }

    /**
     * Reloads the charger choices for the selected departments; the ids key is sent only when
     * departments are chosen. A leading entry from AppUtils.getCommonData is added only when more
     * than one charger comes back.
     */
    private void getChargeData() {
        Map<String, Object> data = new HashMap<>();
        if (deptIds != null && deptIds.size() > 0)
            data.put("ids", deptIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getChargesData(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> lists) {
                        // Replaces the list in place, so the next showChargePop passes the
                        // refreshed contents to the popup.
                        charges.clear();
                        if (lists != null && lists.size() > 1)
                            charges.add(AppUtils.getCommonData());
                        charges.addAll(lists);
                    }
                });
    }

    /**
     * Opens a new tag dialog each time. Type 1 drives the first bar chart through tag1 and
     * getMeetingFormType3. Any other type drives the second chart through tag2 and
     * getMeetingFormType4. Each pick refetches only that one chart.
     */
    private void showTag2Dialog(int type) {
        dialog2 = new FormTagDialog();
        dialog2.setSelectBack(new FormTagDialog.SelectBack() {
            @Override
            public void select(String tag) {
                if (type == 1) {
                    tv_tag2.setText(tag);
                    tag1 = changeTag2(tag);
                    getMeetingFormType3();
                } else {
                    tag2 = changeTag(tag);
                    tv_tag3.setText(tag);
                    getMeetingFormType4();
                }
            }

            @Override
            public void onStart() {
                // The choice list is supplied in onStart, so the dialog shows pop2Data for type 1
                // and pop3Data otherwise.
                if (type == 1)
                    dialog2.setData(pop2Data);
                else
                    dialog2.setData(pop3Data);
            }
        });
        dialog2.show(getSupportFragmentManager(), "");
    }

    /**
     * Maps the time-grouping choice to the type 4 tag: "按年" gives 5, "按日" gives 3, and any other
     * text, "按月" included, gives 4.
     */
    private int changeTag(String tag) {
        if (TextUtils.equals(tag, "按年"))
            return 5;
        else if (TextUtils.equals(tag, "按日"))
            return 3;
        else
            return 4;
    }

    /**
     * Builds the dialog on first use and reuses it afterwards. Dimming behind it is turned off,
     * then the title and lines are set.
     */
    private void showInfoDialog(String title, List<String> data) {
        if (infoDiaolog == null)
            infoDiaolog = new FormInfoDiaolog(this);
        infoDiaolog.show();
        infoDiaolog.getWindow().setDimAmount(0f);
        infoDiaolog.setData(title, data);
    }

    /**
     * Maps the first chart's choice to tag1: "场次" gives 2, and any other text gives 1.
     */
    private int changeTag2(String str) {
        int tag = 1;
        if (TextUtils.equals(str, "场次"))
            tag = 2;
        return tag;
    }

    //负责人
    private void showChargePop(View view) {
        // The popup and its listener are created once; later calls only show it again.
        if (chargePop == null) {
            chargePop = new FormScreenPop(this);
            chargePop.setSelectListener(new FormScreenPop.SelectListener() {
                @Override
                public void select(List<CommonData> datas) {
                    // The label shows the first selected name. Entries with id -1 are left out of
                    // chargeIds, so picking only such an entry sends no charger filter.
                    tv_charger.setText(datas.get(0).getName());
                    chargeIds.clear();
                    for(int i=0;i<datas.size();i++){
                        if(datas.get(i).getId()!=-1)
                            chargeIds.add(datas.get(i).getId());
                    }
                }
            });
        }
        chargePop.setBackgroundColor(0);
        chargePop.setPopupGravity(Gravity.BOTTOM);
        chargePop.showPopupWindow(view);
        // Data is set on every show, so the popup reflects charges as last reloaded by a
        // department change.
        chargePop.setData(charges);
    }

    private void showDeptPop(View view) {
        if (deptPop == null) {
            deptPop = new FormScreenPop(this);
            deptPop.setSelectListener(new FormScreenPop.SelectListener() {
                @Override
                public void select(List<CommonData> datas) {
                    // The label shows the first selected name; ids of -1 are skipped the same way
                    // as for chargers.
                    tv_dept.setText(datas.get(0).getName());
                    deptIds.clear();
                    for(int i=0;i<datas.size();i++){
                        if(datas.get(i).getId()!=-1)
                            deptIds.add(datas.get(i).getId());
                    }

                    //部门变化,更新负责人数据
                    if (deptIds == null || deptIds.size() == 0) {
                        charges.clear();
                        charges.addAll(MyApp.formCharges);
                    } else
                        getChargeData();
                    // The charger filter is reset on every department change, so a charger chosen
                    // under the previous departments is not sent with the new ones.
                    chargeIds.clear();
                    tv_charger.setText("负责人");
                }
            });
        }
        deptPop.setBackgroundColor(0);
        deptPop.setPopupGravity(Gravity.BOTTOM);
        deptPop.showPopupWindow(view);
        deptPop.setData(depts);
    }

    //会场选择
    private void showMeetPop(View view){
        if(meetScreenPop==null){
            meetScreenPop=new MeetScreenPop(this);
            meetScreenPop.setSelectListener(new MeetScreenPop.SelectListener() {
                @Override
                public void select(List<MeetingInfo> lists) {
                    // Meetings with id -1 are skipped, so the leading entry added by getMeetData
                    // clears the meeting filter when picked alone.
                    tv_meet.setText(lists.get(0).getMeetingName());
                    meetIds.clear();
                    for(int i=0;i<lists.size();i++){
                        if(lists.get(i).getId()!=-1)
                            meetIds.add(lists.get(i).getId());
                    }
                }
            });
        }
        meetScreenPop.setAdjustInputMode(1);
        meetScreenPop.setBackgroundColor(0);
        meetScreenPop.setPopupGravity(Gravity.BOTTOM);
        meetScreenPop.showPopupWindow(view);
        // Passes meetingInfos on each show, so a list replaced by getMeetData's error path is
        // still what the popup gets.
        meetScreenPop.setData(meetingInfos);
    }

    //日期选择器
    private void showDatePop(View view) {
        if (dateRangePop == null) {
            dateRangePop = new DateRangePop(this);
            dateRangePop.setDateListener(new DateRangePop.DateListener() {
                @Override
                public void selectDate(String startTime, String endTime) {
                    // Only the fields and labels change here; the reports reload when the search
                    // icon is tapped.
                    startDate = startTime;
                    endDate = endTime;
                    tv_startDate.setText(startTime);
                    tv_endDate.setText(endTime);
                }
            });
        }
        dateRangePop.setBackgroundColor(0x66000000);
        dateRangePop.setPopupGravity(Gravity.BOTTOM);
        // Outside taps do not close this popup; onClick dismisses it before opening another filter
        // popup.
        dateRangePop.setOutSideDismiss(false);
        dateRangePop.setOutSideTouchable(true);
        dateRangePop.showPopupWindow(view);
    }

    //获取会场列表
    private void getMeetData(){
        // Asks for one page of up to 1000 meetings; custId is still 0 when initView calls this, so
        // no customer key is sent then.
        Map<String,Object > data=new HashMap<>();
        data.put("pageNum",1);
        data.put("pageSize",1000);
        if(custId>0)
            data.put("custId",custId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingList(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,false){
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        try {
                            // Prepends a "全部" entry with id -1, then the parsed meetings, so the
                            // popup lists "all" first. Any parse failure leaves an empty list
                            // instead.
                            JsonArray array = jsonObject.getAsJsonArray("data");
                            List<MeetingInfo> forms = GsonUtils.fromJson(array.toString(),new TypeToken<List<MeetingInfo>>(){}.getType());
                            MeetingInfo info=new MeetingInfo();
                            info.setMeetingName("全部");
                            info.setId(-1);
                            meetingInfos.add(info);
                            meetingInfos.addAll(forms);
                        } catch (Exception e) {
                            meetingInfos=new ArrayList<>();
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

    //表格整体信息
    private void getMeetingInfoData() {
        // Type 1 returns a meetingInfo object of totals, which bindInfoView writes into the
        // summary text views.
        Map<String, Object> data = new HashMap<>();
        data.put("type", 1);
        if(custId>0)
            data.put("custId",custId);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        data.put("companyId", companyId);
        if (deptIds != null && deptIds.size() > 0)
            data.put("deptIds", deptIds);
        if(chargeIds!=null&&chargeIds.size()>0)
            data.put("chargeIds",chargeIds);
        if(meetIds!=null&&meetIds.size()>0)
            data.put("meetingIds",meetIds);

        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingForm(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        MeetingStatisticsInfo info = GsonUtils.fromJson(jsonObject.getAsJsonObject("meetingInfo").toString(),
                                new TypeToken<MeetingStatisticsInfo>() {
                                }.getType());
                        bindInfoView(info);
                    }
                });
    }

    //获取收入金额表格数据
    private void getMeetingFormType2() {
        // Type 2 returns a meetingIncomeInfo array that setAssetKcPie draws into chart1 using
        // colors1.
        Map<String, Object> data = new HashMap<>();
        data.put("type", 2);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        data.put("companyId", companyId);
        if(custId>0)
            data.put("custId",custId);
        if (deptIds != null && deptIds.size() > 0)
            data.put("deptIds", deptIds);
        if(chargeIds!=null&&chargeIds.size()>0)
            data.put("chargeIds",chargeIds);
        if(meetIds!=null&&meetIds.size()>0)
            data.put("meetingIds",meetIds);

        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingForm(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        List<MeetingIncomeInfo> form = GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>() {
                                }.getType());
                        setAssetKcPie(form, 1);
                    }
                });

    }

    //获取收入柱状图
    private void getMeetingFormType3() {
        // Type 3 also sends tag (tag1, set by the first tag dialog) and returns a
        // meetingIncomeInfo array for the single-series bar chart2.
        Map<String, Object> data = new HashMap<>();
        data.put("type", 3);
        if(custId>0)
            data.put("custId",custId);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        data.put("companyId", companyId);
        if (deptIds != null && deptIds.size() > 0)
            data.put("deptIds", deptIds);
        if(chargeIds!=null&&chargeIds.size()>0)
            data.put("chargeIds",chargeIds);
        if(meetIds!=null&&meetIds.size()>0)
            data.put("meetingIds",meetIds);
        data.put("tag", tag1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingForm(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        List<MeetingIncomeInfo> list = GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>() {
                                }.getType());
                        // The legend is turned off because the bars carry their names on the X
                        // axis through setBarChartData's formatter.
                        chart2.getLegend().setEnabled(false);
                        setBarChartData(chart2, list);
                    }
                });
    }

    //获取收入统计柱状图
    private void getMeetingFormType4() {
        // Type 4 also sends tag (tag2, set by the second tag dialog) and returns an
        // incomeStatistics array for the stacked bar chart3.
        Map<String, Object> data = new HashMap<>();

        data.put("type", 4);
        data.put("tag", tag2);
        if(custId>0)
            data.put("custId",custId);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        data.put("companyId", companyId);
        if (deptIds != null && deptIds.size() > 0)
            data.put("deptIds", deptIds);
        if(chargeIds!=null&&chargeIds.size()>0)
            data.put("chargeIds",chargeIds);
        if(meetIds!=null&&meetIds.size()>0)
            data.put("meetingIds",meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingForm(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        List<MeetingIncomeStatistics> list = GsonUtils.fromJson(jsonObject.getAsJsonArray("incomeStatistics").toString(),
                                new TypeToken<List<MeetingIncomeStatistics>>() {
                                }.getType());
                        // The time labels are steeply rotated so that neighbouring labels on the
                        // axis don't run into each other.
                        chart3.getXAxis().setLabelRotationAngle(-80);
                        setBarChartData2(chart3, list);
                    }
                });
    }


    private void getMeetingFormType5() {
        // Type 5 returns a meetingIncomeInfo array; setAssetKcPie with type 2 draws it into chart4
        // and writes its total to tv_totalNum1.
        Map<String, Object> data = new HashMap<>();

        data.put("type", 5);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        data.put("companyId", companyId);
        if(custId>0)
            data.put("custId",custId);
        if (deptIds != null && deptIds.size() > 0)
            data.put("deptIds", deptIds);
        if(chargeIds!=null&&chargeIds.size()>0)
            data.put("chargeIds",chargeIds);
        if(meetIds!=null&&meetIds.size()>0)
            data.put("meetingIds",meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingForm(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        List<MeetingIncomeInfo> list = GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>() {
                                }.getType());
                        setAssetKcPie(list, 2);
                    }
                });
    }

    private void getMeetingFormType6() {
        // Type 6 returns a meetingIncomeInfo array; setAssetKcPie with type 3 draws it into chart5
        // and writes its total to tv_totalNum2.
        Map<String, Object> data = new HashMap<>();

        data.put("type", 6);
        data.put("startDate", startDate);
        data.put("endDate", endDate);
        data.put("companyId", companyId);
        if(custId>0)
            data.put("custId",custId);
        if (deptIds != null && deptIds.size() > 0)
            data.put("deptIds", deptIds);
        if(chargeIds!=null&&chargeIds.size()>0)
            data.put("chargeIds",chargeIds);
        if(meetIds!=null&&meetIds.size()>0)
            data.put("meetingIds",meetIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getMeetingForm(data)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        List<MeetingIncomeInfo> list = GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>() {
                                }.getType());
                        setAssetKcPie(list, 3);
                    }
                });
    }

    //展示数据
    private void bindInfoView(MeetingStatisticsInfo info) {
        // Values are prefixed with an empty string so that numeric getters become text rather than
        // being taken as resource ids by setText.
        tv_totalSum.setText("" + info.getTotalSum());
        tv_onSaleNum.setText("" + info.getOnSaleNum());
        tv_outSaleNum.setText("" + info.getOutSaleNum());
        tv_totalNum.setText("" + info.getTotalNum());
        tv_bookedNum.setText("" + info.getBookedNum());
        tv_boughtNum.setText("" + info.getBoughtNum());
        tv_cancelNum.setText("" + info.getCancelNum());
        tv_bookedSum.setText("" + info.getBookedSum());
        tv_boughtSum.setText("" + info.getBoughtSum());
        tv_cancelSum.setText("" + info.getCancelSum());
    }

    private void initPieChart(PieChart pieChart) {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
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
        //设置比例图标示
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直靠上还是靠下
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//水平还是垂直
        legend.setDrawInside(false);
        legend.setYEntrySpace(0);
        legend.setYOffset(0);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Gives both bar charts the same look. X labels sit at the bottom, and granularity 1 keeps
     * them on whole numbers, which the formatters use as list indexes. Both Y axes start at 0, and
     * the right axis is hidden. Zooming is turned off, so chart3 is moved by dragging within its
     * fixed visible range.
     */
    private void initChart(BarChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        //设置barchart的样式
        chart.setDrawGridBackground(false);//无灰色背景网络
        chart.setDrawBarShadow(false); //无阴影
        chart.setHighlightFullBarEnabled(false);
        chart.setDrawBorders(false);
        //设置动画
        chart.animateY(1000, Easing.Linear);
        chart.animateX(1000, Easing.Linear);
        //设置描述
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);

        //X轴设置
        barAxis = chart.getXAxis();// 获取X轴图形
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在下方
        barAxis.setGranularity(1f);

        //左侧Y轴设置
        leftAxis = chart.getAxisLeft();  //获取左侧Y轴

        //右侧Y轴设置
        rightAxis = chart.getAxisRight(); //获取右侧Y轴

        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        //设置比例图标示
        legend = chart.getLegend();
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直靠上还是靠下
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//水平还是垂直
        legend.setDrawInside(false);

        //隐藏右侧Y轴以及其相关内容
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        //设置网格线

        barAxis.setDrawGridLines(false);//X轴网格
        leftAxis.enableGridDashedLine(10f, 10f, 0f);//左侧Y轴网格 这个是设置网格线为虚线
        rightAxis.setDrawAxisLine(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
    }

    //饼图数据处理
    private void setPieChart(PieChart pieChart, List<MeetingIncomeInfo> lists, int type) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        List<AssetKcData> nodes = new ArrayList<>();
        float sum = 0;
        for (int i = 0; i < lists.size(); i++) {
            float value = Float.parseFloat(lists.get(i).getSum());
            sum += value;
            entries.add(new PieEntry(value, lists.get(i).getTypeDesc()));
            nodes.add(new AssetKcData(value, lists.get(i).getTypeDesc(), colors4.get(i % 16), lists.get(i).getPercent()));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.7f);
        dataSet.setValueLinePart2Length(0.6f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        if (type == 1) {
            dataSet.setColors(colors1);
        } else if (type == 2) {
            tv_totalNum1.setText("" +sum);
        }else{
            tv_totalNum2.setText("" + sum);
        }
        PieData data = new PieData(dataSet);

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
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Builds one slice node per item with its value, label, colour and percent, sums the values,
     * and hands the nodes to one pie view chosen by type. Type 1 uses chart1, type 2 uses chart4,
     * and any other type uses chart5. Each sum parses as a float; for example the sums "100", "50"
     * and "25" give a total of 175.
     */
    private void setAssetKcPie(List<MeetingIncomeInfo> lists, int type) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        List<AssetKcData> nodes = new ArrayList<>();
        float sum = 0;
        for (int i = 0; i < lists.size(); i++) {
            // A sum that cannot be parsed as a float throws NumberFormatException out of the
            // success callback.
            float value = Float.parseFloat(lists.get(i).getSum());
            sum += value;
            entries.add(new PieEntry(value, lists.get(i).getTypeDesc()));
            // colours cycle when there are more slices than colours
            if (type == 1) {
                nodes.add(new AssetKcData(value, lists.get(i).getTypeDesc(), colors1.get(i % colors1.size()), lists.get(i).getPercent()));
            } else if (type == 2) {
                nodes.add(new AssetKcData(value, lists.get(i).getTypeDesc(), colors2.get(i % colors2.size()), lists.get(i).getPercent()));
            } else {
                nodes.add(new AssetKcData(value, lists.get(i).getTypeDesc(), colors3.get(i % colors3.size()), lists.get(i).getPercent()));
            }
        }

        // Only the type 2 and type 3 pies have a total label; the type 1 pie gets no total text.
        if (type == 1) {
            chart1.setData(nodes, sum);
        }  else if (type == 2) {
            tv_totalNum1.setText(AppUtils.big(sum));
            chart4.setData(nodes, sum);
        } else{
            tv_totalNum2.setText(AppUtils.big(sum));
            chart5.setData(nodes, sum);
        }
    }

    /**
     * Draws one bar per item at x = i, with height taken from its parsed sum. The bar colours
     * cycle through the three listed colours by entry index, so the fourth bar reuses the first
     * colour.
     */
    private void setBarChartData(BarChart barChart, List<MeetingIncomeInfo> array) {
        List<Integer> colors = Arrays.asList(0xff5c8ff9, 0xff61dda9, 0xffceddfd);
        String[] tips = new String[array.size()];
        //定义数据集合
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        for (int i = 0; i < array.size(); i++) {
            MeetingIncomeInfo info = array.get(i);
            tips[i] = info.getTypeDesc();
            values.add(new BarEntry(i, Float.parseFloat(info.getSum())));
        }

        // Turns an X value back into a list index and shows that item's typeDesc. An index outside
        // the list falls to the catch and gets an empty label.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    return array.get((int) value).getTypeDesc();
                } catch (Exception e) {
                    return "";
                }

            }
        });

        BarDataSet set1;
        set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);
        set1.setColors(colors);
        set1.setStackLabels(tips);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // Bar width grows with the item count: 5 items give 0.5 of an X unit, and 10 items give
        // 1.0, which fills each slot completely.
        float width = array.size() / 10f;
        BarData data = new BarData(dataSets);
        data.setBarWidth(width);
        barChart.setData(data);
        barChart.invalidate();
    }

    //收入统计
    private void setBarChartData2(BarChart barChart, List<MeetingIncomeStatistics> array) {
        List<Integer> colors = Arrays.asList(0xfff6bd15, 0xfffad773, 0xfffcebb8);
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    // Maps the X index to the period's time text, and gives an empty label when
                    // the index is outside the list.
                    return array.get((int) value).getTime();
                } catch (Exception e) {
                    return "";
                }
            }
        });

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    // The bar's X value is its list index, since the entries below are created at
                    // x = i.
                    int position = (int) ((BarEntry) e).getX();
                    List<String> strData = new ArrayList<>();
                    MeetingIncomeStatistics statistics = array.get(position);
                    String title = statistics.getTime();
                    // The dialog lists bought, booked and cancelled sums in that order, which
                    // differs from the stack order. Any failure while building it is swallowed, so
                    // the tap then does nothing.
                    strData.add("购买：" + statistics.getBoughtSum());
                    strData.add("预订：" + statistics.getBookedSum());
                    strData.add("取消预订：" + statistics.getCancelSum());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfoDialog(title, strData);
                        }
                    });
                } catch (Exception e2) {

                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        //定义数据集合
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        for (int i = 0; i < array.size(); i++) {
            MeetingIncomeStatistics statistics = array.get(i);
            // Each stack holds the parsed booked, bought and cancel sums in that order; a value
            // that cannot be parsed throws out of the success callback.
            values.add(new BarEntry(i, new float[]{
                    Float.parseFloat(statistics.getBookedSum()),
                    Float.parseFloat(statistics.getBoughtSum()),
                    Float.parseFloat(statistics.getCancelSum()),
            }));
        }

        BarDataSet set1;
        set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);
        set1.setColors(colors);
        set1.setStackLabels(new String[]{"预订", "购买", "取消预订"});
        set1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        barChart.setData(new BarData(dataSets));
        // Setting both minimum and maximum to 8 keeps exactly eight periods on screen and leaves
        // the rest to horizontal scrolling. These calls come after setData because the chart works
        // out its scale from the X range of the loaded data.
        barChart.setVisibleXRangeMinimum(8);
        barChart.setVisibleXRangeMaximum(8);
        barChart.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful customer pick is used. It sets the label and custId, and the reports
        // pick the customer up on the next search.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CUSTOMER) {
                PlanSelectInfo bean = (PlanSelectInfo) data.getExtras().getSerializable("bean");
                tv_customerSearch.setText(bean.getCustomerName());
                custId = bean.getCustomerId();
            }
        }
    }
}
