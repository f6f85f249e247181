/*
 * Shows a meeting report screen: eight network requests fill summary text views, two pie charts,
 * three bar charts and two expandable ranked lists. Every request is built from the same shared
 * query state: companyId, startDate, endDate, the timeType value and three optional id filters.
 * Each request goes through the app's Retrofit service, and its success callback parses one part
 * of the JSON and draws into the view it owns. initView must run before initData because the
 * callbacks write into the views, charts and adapters it sets up. A MeetingParamsEvent replaces
 * the shared query state and reruns all eight requests, while the two tag dialogs rerun only the
 * chart whose grouping they change.
 */
package com.ralrevia.salesmanagement.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ProgressChartAdapter;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.MeetingIncomeInfo;
import com.ralrevia.salesmanagement.entity.MeetingIncomeStatistics;
import com.ralrevia.salesmanagement.entity.MeetingStatisticsInfo;
import com.ralrevia.salesmanagement.event.MeetingParamsEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.MyPieChartValueFormatter2;
import com.ralrevia.salesmanagement.utils.dialog.FormInfoDiaolog;
import com.ralrevia.salesmanagement.utils.dialog.FormTagDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the app's MVP fragment base but returns no model, presenter or view from the factory
 * hooks, so all loading happens inside this class; it also serves as the click listener for its
 * own tag rows and expand buttons.
 */
public class MeetingReportFragment extends BaseMvpFragment implements View.OnClickListener {


    private BarChart chart2;
    private BarChart chart3;
    private RelativeLayout rl_tag2;
    private TextView tv_tag2;
    private RelativeLayout rl_tag3;
    private TextView tv_tag3;
    /**
     * Company sent with every request. onCreateView replaces it with the activity's companyId
     * extra when one is present, and each MeetingParamsEvent replaces it again.
     */
    private int companyId = 23;

    /**
     * Grouping sent as "tag" for the revenue-by-type bar chart. It starts at 1, the value
     * changeTag2 returns for any option other than "场次".
     */
    private int tag1 = 1;
    /**
     * Grouping sent as "tag" for the time chart of bought, booked and cancelled sums. It starts at
     * 4, the value changeTag returns for "按月".
     */
    private int tag2 = 4;
    private String startDate;
    private String endDate;
    /**
     * Sent as "timeType" with every request, and read by setChart: when it is not 3, the revoke
     * chart shows eight bars at a time. Only the constructor arguments set it; events leave it
     * unchanged.
     */
    private int type;

    /**
     * Kept in a field because the dialog's own onStart callback reads it to load the option list.
     */
    private FormTagDialog dialog2;
    private RecyclerView rv_industry;
    private ProgressChartAdapter adapter;
    private ProgressChartAdapter adapter_revoke;
    private RecyclerView rv_revoke;
    private TextView open;
    private TextView open_revoke;
    private PieChart pieChart1;
    private PieChart pieChart2;
    private BarChart meetingRevokeChart;
    private TextView tv_totalSum;
    private TextView tv_totalNum1;


    List<Integer> colors1 = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15);
    List<Integer> colors2 = Arrays.asList(0xFF5C8FF9, 0x505C8FF9, 0xFF61DDA9, 0x5061DDA9);
    List<Integer> colors3 = Arrays.asList(0xFFFAD773, 0x50FAD773, 0xFF7362FD, 0x507362FD);
    /**
     * Sixteen ARGB colours cycled by position for the two ranked lists. Index i % 16 wraps, so the
     * 17th item (i = 16) reuses the first colour.
     */
    List<Integer> colors4 = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15, 0xFF7362FD, 0xFF78D4F8, 0xFF9661BC, 0xFFF6903D, 0xFF008685, 0xFFF08BB4,
            0xFF65798B, 0xFFF6BD15, 0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15);

    /**
     * leftAxis, rightAxis, legend and barAxis are shared scratch fields. initChart and
     * initMeetingRevokeBarChart each overwrite them, so after initView they refer to
     * meetingRevokeChart's parts.
     */
    private YAxis leftAxis;
    private YAxis rightAxis;
    private Legend legend;
    private XAxis barAxis;
    private TextView tv_bookedSum;
    private TextView tv_boughtSum;

    private TextView tv_cancelSum;
    private TextView tv_bookedNum;
    private TextView tv_cancelNum;
    private TextView tv_boughtNum;
    /**
     * Created on first use by showInfoDialog and reused for every later tap on a bar.
     */
    private FormInfoDiaolog infoDiaolog;
    private TextView tv_totalNum_pieChart1;

    /**
     * The system re-creates the fragment with this constructor after a rotation or a process
     * restore; onCreate then reads the values from the arguments.
     */
    public MeetingReportFragment() {
    }

    /**
     * Stores the range and time type in the arguments bundle instead of in fields, so the values
     * survive when the system rebuilds the fragment through the empty constructor.
     */
    public MeetingReportFragment(String startDate, String endDate, int type) {
        Bundle args = new Bundle();
        args.putString("startDate", startDate);
        args.putString("endDate", endDate);
        args.putInt("type", type);
        setArguments(args);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment starts again from the range it was built with, the same default
        // range and unfiltered drawer the re-created activity shows.
        startDate = getArguments().getString("startDate");
        endDate = getArguments().getString("endDate");
        type = getArguments().getInt("type");
        // Paired with the unregister call in onDestroy. Between the two calls, getParams receives
        // every MeetingParamsEvent posted on the default bus.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booktime, container, false);
        // The current field value is the fallback when the intent carries no companyId extra.
        companyId = getActivity().getIntent().getIntExtra("companyId", companyId);
        // initView comes first because the request callbacks started by initData write into the
        // views and adapters that initView looks up and creates.
        initView(view);
        initData();
        return view;
    }


    /**
     * Looks up every view, sends the four clickable views to onClick, styles the three bar charts
     * and attaches a vertical list adapter to each ranked list. The adapters start on assetKcPies
     * and assetKcPies_revoke, which already exist because field initialisers run at construction.
     */
    private void initView(View mView) {
        tv_totalSum = mView.findViewById(R.id.tv_totalSum);
        tv_bookedNum = mView.findViewById(R.id.tv_bookedNum);
        tv_boughtNum = mView.findViewById(R.id.tv_boughtNum);
        tv_cancelNum = mView.findViewById(R.id.tv_cancelNum);
        tv_bookedSum = mView.findViewById(R.id.tv_bookedSum);
        tv_boughtSum = mView.findViewById(R.id.tv_boughtSum);
        tv_cancelSum = mView.findViewById(R.id.tv_cancelSum);
        tv_totalNum1 = mView.findViewById(R.id.tv_totalNum1);
        rv_industry = mView.findViewById(R.id.rv_industry);
        rv_revoke = mView.findViewById(R.id.rv_revoke);
        tv_totalNum_pieChart1 = mView.findViewById(R.id.tv_totalNum_pieChart1);
        open = mView.findViewById(R.id.open);
        open_revoke = mView.findViewById(R.id.open_revoke);
        pieChart1 = mView.findViewById(R.id.pieChart1_1);
        pieChart2 = mView.findViewById(R.id.pieChart2);
        chart2 = mView.findViewById(R.id.barChart2);
        chart3 = mView.findViewById(R.id.barChart3);
        meetingRevokeChart = mView.findViewById(R.id.meetingRevokeChart);
        rl_tag2 = mView.findViewById(R.id.rl_tag2);
        tv_tag2 = mView.findViewById(R.id.tv_tag2);
        rl_tag3 = mView.findViewById(R.id.rl_tag3);
        tv_tag3 = mView.findViewById(R.id.tv_tag3);
        rl_tag2.setOnClickListener(this);
        rl_tag3.setOnClickListener(this);
        open.setOnClickListener(this);
        open_revoke.setOnClickListener(this);
        initChart(chart2);
        initChart(chart3);
        initMeetingRevokeBarChart(meetingRevokeChart);

        // Later results reach the lists only through replaceData on these two adapters, never
        // through the starting lists.
        adapter = new ProgressChartAdapter(assetKcPies);
        rv_industry.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_industry.setAdapter(adapter);

        adapter_revoke = new ProgressChartAdapter(assetKcPies_revoke);
        rv_revoke.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_revoke.setAdapter(adapter_revoke);
    }

    /**
     * 初始化
     */
    private void initData() {
        // The eight requests run independently and their responses may arrive in any order. Each
        // callback touches only its own views, so no order between them is needed. getParams calls
        // this method again to reload everything.
        getMeetingInfoData();
        getMeetingFormType2();
        getMeetingFormType3();
        getMeetingFormType4();
        getMeetingFormType5();
        getMeetingIndustryData();
        getMeetingRevokeData();
        getMeetingRevokeData2();
    }


    /**
     * 会议中心报表-1获取会议信息
     */
    private void getMeetingInfoData() {
        // Every request starts from the same keys. The three id filters are added only when
        // non-null and non-empty, so a cleared filter is left out of the request instead of being
        // sent as an empty list. The "type" value picks which report the shared getMeetingForm
        // endpoint returns.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        // The request goes through the shared scheduler and result-unwrapping transformers from
        // RxUtils. BaseObserver then passes the unwrapped JSON object to onSuccess.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // Only the "meetingInfo" object of the response is used. It is mapped to
                        // MeetingStatisticsInfo and copied into the seven summary text views.
                        JsonObject info = jsonObject.getAsJsonObject("meetingInfo");
                        MeetingStatisticsInfo infos = GsonUtils.fromJson(info.toString(), new TypeToken<MeetingStatisticsInfo>() {
                        }.getType());
                        bindInfoView(infos);//绑定会议信息
                    }
                });
    }

    /***
     * 收入构成饼图
     */
    private void getMeetingFormType2() {
        // Same query as report 1 but with type 2. The response's "meetingIncomeInfo" array feeds
        // pieChart1 and the total shown beside it.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray meetingIncome = jsonObject.getAsJsonArray("meetingIncomeInfo");
                        List<MeetingIncomeInfo> datas = GsonUtils.fromJson(meetingIncome.toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        List<PieEntry> groups = new ArrayList<>();
                        BigDecimal total = BigDecimal.ZERO;
                        // Sums are amounts and may have decimals, such as "12.5"; every slice adds
                        // its sum to the total shown beside the chart, written as the app writes
                        // money elsewhere ("1500.5", and "1500" for a whole amount). A sum that is
                        // not a number throws before its slice is added.
                        for (MeetingIncomeInfo info : datas) {
                            // Each PieEntry keeps the float sum as the slice size, getPercent as
                            // its label and getTypeDesc as its data object. getColors later reads
                            // that data object to pick the slice colour.
                            groups.add(new PieEntry(Float.parseFloat(info.getSum()), info.getPercent(), info.getTypeDesc()));
                            total = total.add(new BigDecimal(info.getSum()));
                        }
                        // Example: sums "1000.0" and "500.0" add to 1500.0, stripTrailingZeros
                        // gives 1.5E3, and toPlainString prints "1500". Sums "12.5" and "3" print
                        // "15.5".
                        tv_totalNum_pieChart1.setText(total.stripTrailingZeros().toPlainString());

                        initPieChart1(groups);
                    }
                });
    }

    /**
     * 修改饼状图
     *
     * @param pieEntries
     */
    public void initPieChart1(List<PieEntry> pieEntries) {
        //构建一个类型为DataSet 的变量,作为其载体
        //本质上是列表的封装
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        //配置PieDataSet 的颜色,为容器
        pieDataSet.setColors(getColors(pieEntries));
        // Builds a full pie (hole radius 0) with values drawn outside each slice on black leader
        // lines. The legend, entry labels and centre text are all turned off, so the values
        // formatted by MyPieChartValueFormatter2 are the only text on the chart.
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);


        pieChart1.setTransparentCircleRadius(0);
        // Sets the leader line shape: the first segment starts at 70% of the radius, and the two
        // segments use lengths 1.2 and 0.6. The extra offsets set further down leave margin around
        // the pie for these outside labels.
        pieDataSet.setValueLinePart1OffsetPercentage(70);
        pieDataSet.setValueLineColor(Color.BLACK);
        pieDataSet.setValueLineWidth(0.5f);
        pieDataSet.setValueLinePart1Length(1.2f);
        pieDataSet.setValueLinePart2Length(0.6f);
        pieDataSet.setValueTextColor(0xff666666);
        pieDataSet.setValueTextSize(8);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        Description description = new Description();
        description.setEnabled(false);

        pieDataSet.setValueFormatter(new MyPieChartValueFormatter2());

        //设置PieChart 图表的描述
        pieChart1.setDescription(description);
        //隐藏图例
        pieChart1.getLegend().setEnabled(false);
        //设置饼状图距离上下左右的偏移量
        pieChart1.setExtraOffsets(20, 15, 20, 15);
        //不绘制扇区标签
        pieChart1.setDrawEntryLabels(false);
        //不绘制中心文本
        pieChart1.setDrawCenterText(false);

        //设置中心圆的半径(设置为0时则无中心圆，即中心可以塌陷进去)
        pieChart1.setHoleRadius(0);

        //验证数据,让PieChart 对数据进行刷新
        pieChart1.setData(pieData);
        // setData comes after all styling, and invalidate forces a redraw, so a chart that already
        // showed older data is repainted with the new slices.
        pieChart1.invalidate();


    }


    /**
     * Same pie layout as initPieChart1 but drawn on pieChart2 with colours from getColors2. The
     * two methods differ only in the target chart and the colour lookup.
     */
    public void initPieChart2(List<PieEntry> pieEntries) {

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");

        pieDataSet.setColors(getColors2(pieEntries));


        PieData pieData = new PieData(pieDataSet);

        pieData.setDrawValues(true);

        pieChart2.setTransparentCircleRadius(0);
        pieDataSet.setValueLinePart1OffsetPercentage(70);
        pieDataSet.setValueLineColor(Color.BLACK);
        pieDataSet.setValueLineWidth(0.5f);
        pieDataSet.setValueLinePart1Length(1.2f);
        pieDataSet.setValueLinePart2Length(0.6f);
        pieDataSet.setValueTextColor(0xff666666);
        pieDataSet.setValueTextSize(8);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        Description description = new Description();
        description.setEnabled(false);

        pieDataSet.setValueFormatter(new MyPieChartValueFormatter2());


        pieChart2.setDescription(description);

        pieChart2.getLegend().setEnabled(false);

        pieChart2.setExtraOffsets(20, 15, 20, 15);

        pieChart2.setDrawEntryLabels(false);

        pieChart2.setDrawCenterText(false);

        pieChart2.setHoleRadius(0);

        pieChart2.setData(pieData);
        pieChart2.invalidate();

    }


    /**
     * 获取点颜色
     *
     * @param pieEntries
     * @return
     */
    public List<Integer> getColors(List<PieEntry> pieEntries) {
        // Colour is picked from the entry's data object, which the pie builders set to
        // getTypeDesc. "会议", "餐饮" and "客房" get fixed colours, and every other description shares
        // the fourth, so two unlisted types look alike.
        List<Integer> colors = new ArrayList<>();
        for (PieEntry p : pieEntries) {
            // The cast relies on every entry carrying a String as its data object, as
            // getMeetingFormType2 and getMeetingFormType5 build them.
            String type = (String) p.getData();
            if (type.equals("会议"))
                colors.add(0xFF5C8FF9);
            else if (type.equals("餐饮"))
                colors.add(0xFF61DDA9);
            else if (type.equals("客房"))
                colors.add(0xFF65789B);
            else
                colors.add(0xFFF6BD15);


        }
        return colors;
    }

    /**
     * 获取点颜色
     *
     * @param pieEntries
     * @return
     */
    public List<Integer> getColors2(List<PieEntry> pieEntries) {
        // Same kind of lookup as getColors, for pieChart2. "单位会议" and "个人会议" get opaque colours,
        // while "单位宴会" and any other description get the same semi-transparent colour.
        List<Integer> colors = new ArrayList<>();
        for (PieEntry p : pieEntries) {
            String type = (String) p.getData();
            if (type.equals("单位会议"))
                colors.add(0xFF5C8FF9);
            else if (type.equals("单位宴会"))
                colors.add(0x9961DDA9);
            else if (type.equals("个人会议"))
                colors.add(0xFF61DDA9);
            else
                colors.add(0x9961DDA9);
        }
        return colors;
    }


    /**
     * 按类型的收入柱状图
     */
    private void getMeetingFormType3() {
        // Sends tag1 as "tag", so the server groups the revenue-by-type chart by the option last
        // chosen in the tag dialog. The result is drawn on chart2 with its legend hidden.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 3);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        map.put("tag", tag1);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray meetingIncome = jsonObject.getAsJsonArray("meetingIncomeInfo");
                        List<MeetingIncomeInfo> infos = GsonUtils.fromJson(meetingIncome.toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        chart2.getLegend().setEnabled(false);
                        setBarChartData(chart2, infos);
                    }
                });
    }

    /**
     * 按时间统计购买/预订/取消预订
     */
    private void getMeetingFormType4() {
        // Like report 3, but it sends tag2 and reads the "incomeStatistics" array of per-time rows
        // instead of "meetingIncomeInfo".
        Map<String, Object> map = new HashMap<>();
        map.put("type", 4);
        map.put("tag", tag2);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray incomeStatistics = jsonObject.getAsJsonArray("incomeStatistics");
                        List<MeetingIncomeStatistics> datas = GsonUtils.fromJson(incomeStatistics.toString(), new TypeToken<List<MeetingIncomeStatistics>>() {
                        }.getType());
                        // Labels are rotated -80 degrees, nearly vertical, before setBarChartData2
                        // fills the chart.
                        chart3.getXAxis().setLabelRotationAngle(-80f);
                        setBarChartData2(chart3, datas);
                    }
                });
    }


    /**
     * 会议类型占比饼图
     */
    private void getMeetingFormType5() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 5);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray meetingIncome = jsonObject.getAsJsonArray("meetingIncomeInfo");
                        List<MeetingIncomeInfo> datas = GsonUtils.fromJson(meetingIncome.toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        List<PieEntry> groups = new ArrayList<>();
                        int total = 0;
                        // Each sum here is a count of bookings (场次), always a whole number, so
                        // the total is an integer.
                        for (MeetingIncomeInfo info : datas) {
                            // A sum that is not a float makes parseFloat throw here, before the
                            // slice is added, and ends the callback.
                            groups.add(new PieEntry(Float.parseFloat(info.getSum()), info.getPercent(), info.getTypeDesc()));
                            try {
                                // A sum that Integer.parseInt rejects, such as "2.5", adds nothing
                                // to the total, although its slice was already added above.
                                // Example: sums "3" and "4" show a total of 7.
                                total += Integer.parseInt(info.getSum());
                            } catch (Exception e) {
                            }
                        }
                        initPieChart2(groups);
                        tv_totalNum1.setText(total+"");

                    }
                });
    }


    /**
     * Starting empty lists handed to the two adapters in initView. Results arrive later through
     * replaceData rather than by filling these lists.
     */
    List<AssetKcData> assetKcPies = new ArrayList<>();
    List<AssetKcData> assetKcPies_revoke = new ArrayList<>();

    /*
     *行业画像
     * */
    private void getMeetingIndustryData() {
        // The industry request has no "type" key and uses its own endpoint. It returns a list of
        // AssetKcData that is shown as received, apart from the colours added below.
        Map<String, Object> map = new HashMap<>();
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).queryMeetingIndustry(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<AssetKcData>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<AssetKcData> assetKcList) {
                        // The expand button is shown only when there are six or more rows; five or
                        // fewer hide it.
                        open.setVisibility(assetKcList.size() <= 5 ? View.GONE : View.VISIBLE);
                        for (int i = 0; i < assetKcList.size(); i++) {
                            // Colours follow list position and wrap every 16 rows. For example,
                            // the 18th row (i = 17) gets colors4.get(1).
                            assetKcList.get(i).setColor(colors4.get(i % 16));
                        }
                        adapter.replaceData(assetKcList);
                    }
                });
    }

    /**
     * 会议取消预定统计
     */
    private void getMeetingRevokeData() {
        // Report type 8 on the revoke endpoint. setChart draws its rows as percentage bars.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 8);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingRevoke(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray incomeInfoJson = jsonObject.getAsJsonArray("meetingIncomeInfo");
                        List<MeetingIncomeInfo> incomeInfos = GsonUtils.fromJson(incomeInfoJson.toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());
                        setChart(meetingRevokeChart, incomeInfos);
                    }
                });
    }

    /**
     * 取消预定排行榜
     */
    private void getMeetingRevokeData2() {

        Map<String, Object> map = new HashMap<>();
        // Report type 9 on the same revoke endpoint. Its rows feed the second ranked list instead
        // of a chart.
        map.put("type", 9);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("companyId", companyId);
        map.put("timeType", type);
        if (deptIds != null && deptIds.size() > 0) {
            map.put("deptIds", deptIds);
        }
        if (chargeIds != null && chargeIds.size() > 0) {
            map.put("chargeIds", chargeIds);
        }
        if (meetIds != null && meetIds.size() > 0) {
            map.put("meetingIds", meetIds);
        }
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getMeetingRevoke(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonArray infoJson = jsonObject.getAsJsonArray("meetingIncomeInfo");
                        List<MeetingIncomeInfo> infos = GsonUtils.fromJson(infoJson.toString(), new TypeToken<List<MeetingIncomeInfo>>() {
                        }.getType());


                        List<AssetKcData> assetKcList = new ArrayList<>();

                        for (int i = 0; i < infos.size(); i++) {
                            MeetingIncomeInfo bean = infos.get(i);
                            // Each row becomes a list item built from its total as a float, its
                            // description, the colour for its position (wrapping every 16) and its
                            // percent. rate and name are then set from that same percent and
                            // description.
                            AssetKcData item = new AssetKcData(bean.getTotal().floatValue(), bean.getTypeDesc(), colors4.get(i % 16), bean.getPercent());
                            item.setRate(bean.getPercent());
                            item.setName(bean.getTypeDesc());
                            assetKcList.add(item);
                        }
                        // Same rule as the industry list: the expand button appears only when
                        // there are more than five rows.
                        open_revoke.setVisibility(assetKcList.size()<=5?View.GONE:View.VISIBLE);
                        adapter_revoke.replaceData(assetKcList);

                    }
                });
    }


    /**
     * Draws one plain bar per item at x = 0, 1, 2 and so on, with the height parsed from getSum
     * and the label taken from getTypeDesc. A getSum that is not a number makes parseFloat throw
     * before the chart is changed.
     */
    private void setBarChartData(BarChart chart, final List<MeetingIncomeInfo> meetingIncomeInfos) {
        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFFCEDDFD);
        //类型数组


        String[] strs = new String[meetingIncomeInfos.size()];
        //BarEntry表示一个矩形
        ArrayList<BarEntry> group1 = new ArrayList<>();


        for (int i = 0; i < meetingIncomeInfos.size(); i++) {
            MeetingIncomeInfo bean = meetingIncomeInfos.get(i);
            String desc = bean.getTypeDesc();
            strs[i] = desc;

            group1.add(new BarEntry(i, Float.parseFloat(bean.getSum())));

        }




        // The axis formatter maps an axis value back to a list index by truncation, so the value
        // 2.0 shows the third item's description.
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                try {

                    return meetingIncomeInfos.get((int) value).getTypeDesc();
                } catch (Exception e) {
                    return e.toString();
                }
            }
        });

        BarDataSet barDataSet_1 = new BarDataSet(group1, "");
        barDataSet_1.setDrawIcons(false);
        barDataSet_1.setColors(colors);
        barDataSet_1.setStackLabels(strs);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet_1);
        BarData data = new BarData(dataSets);

        // Bar width grows with the item count: 5 items give 0.5 of each unit slot, 8 items give
        // 0.8, and 10 items give 1.0, where neighbouring bars meet.
        float itemCount = meetingIncomeInfos.size() / 10f;
        data.setBarWidth(itemCount);
        //刷新
        chart.setData(data);
        chart.invalidate();
    }


    /**
     * Draws one stacked bar per time row. The three stack segments are booked, bought and
     * cancelled, in the same order as barNames and the colour list, so segment i gets colour i and
     * label i.
     */
    private void setBarChartData2(BarChart chart, final List<MeetingIncomeStatistics> statistics) {
        List<Integer> colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65789B);


        // Axis values are truncated to list indices to find the time label. A value with no
        // matching row gets an empty label.
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                try {
                    return statistics.get((int) value).getTime();
                } catch (Exception e) {
                    return "";
                }
            }
        });

        // Tapping a bar opens the info dialog for that row, listing its bought, booked and
        // cancelled sums. Any exception while building the dialog, such as an index outside the
        // list, is caught here and nothing is shown.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    int index = (int) ((BarEntry) e).getX();

                    List<String> list = new ArrayList<>();
                    MeetingIncomeStatistics item = statistics.get(index);

                    final String title = item.getTime();

                    list.add("购买：" + item.getBoughtSum());
                    list.add("预订：" + item.getBookedSum());
                    list.add("取消预订：" + item.getCancelSum());

                    // The dialog is shown through runOnUiThread, so it opens on the main thread
                    // whichever thread delivered the selection.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfoDialog(title, list);
                        }
                    });


                } catch (Exception e2) {

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        ArrayList<BarEntry> group1 = new ArrayList<>();
        for (int i = 0; i < statistics.size(); i++) {
            MeetingIncomeStatistics item = statistics.get(i);
            // Each segment value is parsed from its String getter. A value that is not a number
            // throws before setData, so the chart keeps its earlier data.
            group1.add(new BarEntry(i, new float[]{Float.parseFloat(item.getBookedSum()), Float.parseFloat(item.getBoughtSum()), Float.parseFloat(item.getCancelSum())}));

        }

        BarDataSet barDataSet_1 = new BarDataSet(group1, "");
        barDataSet_1.setDrawIcons(false);
        barDataSet_1.setColors(colors);
        String[] barNames = new String[]{"预订", "购买", "取消预订"};
        barDataSet_1.setStackLabels(barNames);
        // Values on the stacked bars are not drawn; a tap shows them in the dialog instead.
        barDataSet_1.setDrawValues(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        dataSets.add(barDataSet_1);
        BarData data = new BarData(dataSets);
        chart.setData(data);
        // These calls come after setData because the chart computes the visible range from the
        // data already set. Setting both minimum and maximum to 8 fixes the window at eight rows,
        // and with more rows the chart scrolls sideways since initChart turned scaling off.
        chart.setVisibleXRangeMinimum(8);
        chart.setVisibleXRangeMaximum(8);

        chart.invalidate();
    }

    /**
     * Shared styling for chart2 and chart3: a white background with no borders or shadows, and a
     * bottom X axis with one label per unit. Both Y axes start at 0, with the right one hidden and
     * a dashed grid from the left axis. The legend is centred on top, and zoom is disabled on both
     * axes.
     */
    private void initChart(BarChart chart) {

        chart.setBackgroundColor(0xffffffff);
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

        // Granularity 1 keeps X labels on whole numbers. This matches the integer x value every
        // bar is given, so each formatter receives an exact index.
        barAxis.setGranularity(1f);


        leftAxis = chart.getAxisLeft();
        rightAxis = chart.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        legend = chart.getLegend();
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);

        barAxis.setDrawGridLines(false);

        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);


        chart.setScaleXEnabled(false);
        //关闭X轴缩放
        chart.setScaleYEnabled(false);
        //关闭Y轴缩放
    }

    /**
     * Same styling as initChart, applied to meetingRevokeChart, but with a transparent background,
     * X labels rotated -60 degrees and the legend disabled.
     */
    private void initMeetingRevokeBarChart(BarChart barChart) {

        barChart.setBackgroundColor(0x00ffffff);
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
        barAxis.setLabelRotationAngle(-60f);


        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        legend = barChart.getLegend();
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setXEntrySpace(1.2f);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        legend.setEnabled(false);

        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);

        barAxis.setDrawGridLines(false);

        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);


        barChart.setScaleXEnabled(false);
        //关闭X轴缩放
        barChart.setScaleYEnabled(false);
        //关闭Y轴缩放
    }

    /**
     * Draws report 8 rows as single bars scaled by 100, so a total of 0.25 gives a bar of height
     * 25. Each row is stored as its entry's data.
     */
    private void setChart(BarChart barChart, final List<MeetingIncomeInfo> infos) {
        ArrayList<BarEntry> yVals = new ArrayList<>();

        barChart.getXAxis().setLabelCount(infos.size());
        for (int i = 0; i < infos.size(); i++) {
            MeetingIncomeInfo data = infos.get(i);
            yVals.add(new BarEntry(i, data.getTotal().floatValue() * 100, data));
        }

        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                try {

                    return infos.get((int) value).getTypeDesc();
                } catch (Exception e) {
                    return "";
                }
            }

        });


        BarDataSet set1;

        set1 = new BarDataSet(yVals, "");
        set1.setDrawIcons(false);
        set1.setColor(0xFF5C8FF9);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        if (infos.size() < 2 && type == 3)
            data.setBarWidth(0.8f);
        barChart.getXAxis().setLabelCount(infos.size());
        // Axis bounds of -0.5 and size - 0.5 centre bar i in its own unit, so three rows span -0.5
        // to 2.5.
        barChart.getXAxis().setAxisMinimum(-0.5f);
        barChart.getXAxis().setAxisMaximum((float) (infos.size() - 0.5));
        data.setBarWidth(0.6f);
        barChart.setData(data);
        // When timeType is not 3, only eight bars are visible and the rest scroll. When it is 3,
        // no window is set, so the whole axis range is shown.
        if (type != 3) {
            barChart.setVisibleXRangeMinimum(8);
            barChart.setVisibleXRangeMaximum(8);
        }
        // notifyDataSetChanged makes the chart recompute its bounds from the new data before the
        // redraw.
        barChart.notifyDataSetChanged();
        barChart.invalidate();

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry's x equals the row index given when the bars were built. The dialog
                // shows the total times 100 followed by "%", so 0.25 prints "25.0%".
                int index = (int) e.getX();
                MeetingIncomeInfo data = infos.get(index);

                String title = data.getTypeDesc();
                List<String> list = new ArrayList<>();
                list.add(data.getTotal().doubleValue() * 100 + "%");
                showInfoDialog(title, list);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    /**
     * The same dialog serves both tag rows. Mode 1 lists pop2Data and, on a choice, sets tag1 and
     * reloads only the revenue-by-type chart. Any other mode lists pop3Data, sets tag2 and reloads
     * only the time chart. In both cases the row's text shows the chosen option.
     */
    private void showTag2Dialog(final int type) {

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
                // The option list is supplied through the onStart callback rather than before show
                // is called.
                if (type == 1) {
                    dialog2.setData(pop2Data);
                } else {
                    dialog2.setData(pop3Data);
                }
            }
        });
        dialog2.show(getFragmentManager(), "");
    }


    /**
     * Maps the time option to the server tag: "按年" gives 5, "按日" gives 3, and "按月" or any other
     * text gives 4, the starting value of tag2.
     */
    private int changeTag(String str) {
        if (TextUtils.equals(str, "按年")) {
            return 5;
        } else if (TextUtils.equals(str, "按日")) {
            return 3;
        } else
            return 4;
    }

    /**
     * "场次" gives 2; "收入金额" or any other text gives 1, the starting value of tag1.
     */
    private int changeTag2(String str) {
        if (TextUtils.equals(str, "场次")) {
            return 2;
        } else
            return 1;
    }

    /**
     * Option lists for the two tag dialogs. Their texts must match the strings that changeTag2 and
     * changeTag compare against.
     */
    private List<String> pop2Data = Arrays.asList("收入金额", "场次");
    private List<String> pop3Data = Arrays.asList("按年", "按月", "按日");


    /**
     * Reuses one dialog instance for every tap. A dim amount of 0 keeps the screen behind the
     * dialog undimmed, and the title and rows are loaded after it is shown.
     */
    private void showInfoDialog(String title, List<String> list) {
        if (infoDiaolog == null) {
            infoDiaolog = new FormInfoDiaolog(getActivity());
        }
        infoDiaolog.show();
        infoDiaolog.getWindow().setDimAmount(0f);
        infoDiaolog.setData(title, list);
    }

    /**
     * Each value becomes text by concatenation with an empty string, which works for whatever type
     * the getters return.
     */
    private void bindInfoView(MeetingStatisticsInfo infos) {
        tv_totalSum.setText(infos.getTotalSum() + "");
        tv_bookedNum.setText(infos.getBookedNum() + "");
        tv_boughtNum.setText(infos.getBoughtNum() + "");
        tv_cancelNum.setText(infos.getCancelNum() + "");
        tv_bookedSum.setText(infos.getBookedSum() + "");
        tv_boughtSum.setText(infos.getBoughtSum() + "");
        tv_cancelSum.setText(infos.getCancelSum() + "");
    }


    /**
     * Optional filters. They start empty, so the first requests carry none of the id keys.
     * getParams replaces them with the event's lists, which the request builders also accept as
     * null.
     */
    private List<Integer> deptIds = new ArrayList<>();
    private List<Integer> chargeIds = new ArrayList<>();
    private List<Integer> meetIds = new ArrayList<>();

    /**
     * Runs on the main thread, so it can touch views directly. It replaces the company, dates and
     * three filters, but not type, tag1 or tag2, and then reloads all eight reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getParams(MeetingParamsEvent event) {
        companyId = event.getCompanyId();
        startDate = event.getStartDate();
        endDate = event.getEndDate();
        deptIds = event.getDeptIds();
        chargeIds = event.getChargeIds();
        meetIds = event.getMeetIds();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends event delivery; without this call the bus would keep calling getParams on the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the four clickable views wired in initView. Tag row 2 opens the revenue-by-type
        // dialog (mode 1), and tag row 3 opens the time dialog (mode 2).
        switch (v.getId()) {
            case R.id.rl_tag2:
                showTag2Dialog(1);
                break;
            case R.id.rl_tag3:
                showTag2Dialog(2);
                break;
            case R.id.open:

                // setIsOpen toggles the adapter's state. The label and arrow icon are then chosen
                // from the new state, so they match what the list shows.
                adapter.setIsOpen();
                open.setText(adapter.getIsOpen() ? "关闭更多" : "展开更多");
                if (adapter.getIsOpen()) {
                    Drawable drawable2 = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
                    // setCompoundDrawables draws a drawable only within its bounds, so the bounds
                    // are first set to the icon's own size.
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    open.setCompoundDrawables(null, null, drawable2, null);
                } else {
                    Drawable drawable2 = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    open.setCompoundDrawables(null, null, drawable2, null);
                }
                break;

            case R.id.open_revoke:

                // Same toggle as the industry list, applied to the revoke list and its button.
                adapter_revoke.setIsOpen();
                open_revoke.setText(adapter_revoke.getIsOpen() ? "关闭更多" : "展开更多");
                if (adapter_revoke.getIsOpen()) {
                    Drawable drawable2 = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    open_revoke.setCompoundDrawables(null, null, drawable2, null);
                } else {
                    Drawable drawable2 = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    open_revoke.setCompoundDrawables(null, null, drawable2, null);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The three MVP factory hooks return null; this fragment loads its data directly in its
     * request methods.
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
