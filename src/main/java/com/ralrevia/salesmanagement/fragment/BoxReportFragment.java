/*
 * Builds a meeting booking report screen. It filters by company, date range, time type and
 * optional department, person-in-charge and meeting id lists. initData fires seven independent
 * requests, six to getBoxForm with a different "type" value (1, 2, 3, 4, 5, 9) and one to
 * queryBoxIndustry. Each response fills its own views: summary text, two pie charts, two bar
 * charts or two expandable lists. A MeetingParamsEvent replaces the filter fields and calls
 * initData again. The tag dialogs re-send only the type 3 or type 4 request, with tag1 or tag2.
 * Views must exist before any request runs, so onCreateView calls initView before initData, and
 * the EventBus registration made in onCreate is released in onDestroy.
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
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.MeetingIncomeInfo;
import com.ralrevia.salesmanagement.entity.MeetingIncomeStatistics;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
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
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.MyPieChartValueFormatter2;
import com.ralrevia.salesmanagement.utils.dialog.FormInfoDiaolog;
import com.ralrevia.salesmanagement.utils.dialog.FormTagDialog;
import com.ralrevia.salesmanagement.utils.view.AssetKcPie;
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
 * Implements OnClickListener itself, so the two tag rows and the two expand buttons wired in
 * initView all route to onClick.
 */
public class BoxReportFragment extends BaseMvpFragment implements View.OnClickListener {

    private TextView tv_totalSum,tv_bookedNum,tv_cancelNum,tv_bookedSum,tv_cancelSum;
    private com.github.mikephil.charting.charts.PieChart pieChart1 , pieChart2 ;
    private RecyclerView rv_industry;
    private BarChart chart2,chart3;
    private RecyclerView rv_revoke;
    private AssetKcPie chart5;

    /**
     * Fallback company id, used until onCreateView reads a "companyId" extra from the activity
     * intent or a MeetingParamsEvent supplies one.
     */
    private int companyId=23;
    /**
     * Filter id lists; an empty or null list is left out of every request map, so no filter is
     * applied for it.
     */
    private List<Integer> deptIds=new ArrayList<>();
    private List<Integer> chargeIds=new ArrayList<>();
    private List<Integer> meetIds=new ArrayList<>();
    private List<CommonData> charges=new ArrayList<>();
    private List<CommonData> depts=new ArrayList<>();

    private TextView tv_totalNum1,tv_totalNum2,tv_totalNum_pieChart1 ,tv_totalNum_pieChart2;

    private ProgressChartAdapter adapter;
    private ProgressChartAdapter adapter_revoke;
    private TextView open;
    private TextView open_revoke;

    private List<MeetingInfo> meetingInfos=new ArrayList<>();
    /**
     * Latest type 3 result; kept as a field because chart2's x-axis formatter reads it at draw
     * time, so labels always follow the most recent response.
     */
    List<MeetingIncomeInfo> char2Data1=new ArrayList<>();
    private RelativeLayout rl_tag2,rl_tag3;
    private TextView tv_tag2 ,tv_tag3;
    private FormTagDialog dialog2;
    private FormInfoDiaolog infoDiaolog;
    /**
     * Choices for the chart2 tag dialog; changeTag2 turns the picked text into tag1.
     */
    private List<String> pop2Data = Arrays.asList("收入金额","场次");
    /**
     * Choices for the chart3 tag dialog; changeTag turns the picked text into tag2.
     */
    private List<String> pop3Data = Arrays.asList("按年","按月","按日");


    /**
     * Backing lists handed to the two adapters; later data arrives through replaceData rather than
     * through these fields.
     */
    private List<AssetKcData> assetKcPies =new ArrayList<>();
    private List<AssetKcData> assetKcPies_revoke =new ArrayList<>();



    /**
     * Overwritten on every initChart call, so after initView they hold chart3's components;
     * setBarChartData uses its own local rightAxis instead.
     */
    private XAxis barAxis;
    private Legend legend;
    private YAxis leftAxis;
    private YAxis rightAxis;
    /**
     * Sent as "timeType" in every request; set only from the fragment arguments.
     */
    private int type;
    private String startDate;
    private String endDate;
    /**
     * The system re-creates the fragment with this constructor after a rotation or a process
     * restore; onCreate then reads the values from the arguments.
     */
    public BoxReportFragment(){
    }

    /**
     * The three arguments seed the request filters and are kept in the fragment's arguments.
     * startDate and endDate are replaced later by MeetingParamsEvent, but type is never
     * reassigned, so every request keeps sending this value as timeType.
     */
    public BoxReportFragment(String startDate,String endDate,int type){
        Bundle args=new Bundle();
        args.putString("startDate",startDate);
        args.putString("endDate",endDate);
        args.putInt("type",type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment starts again from the range it was built with, the same default
        // range and unfiltered drawer the re-created activity shows.
        startDate=getArguments().getString("startDate");
        endDate=getArguments().getString("endDate");
        type=getArguments().getInt("type");
        // Paired with unregister in onDestroy; from here on, each MeetingParamsEvent posted on the
        // default bus reaches getParams.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boxreport, container, false);
        // The current companyId is the default, so the field keeps 23 when the intent carries no
        // such extra.
        companyId = getActivity().getIntent().getIntExtra("companyId", companyId);

        // initView must run first: every request callback writes straight into the views and
        // adapters it creates.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {

        tv_totalSum=(TextView)view.findViewById(R.id.tv_totalSum);
        tv_bookedNum=(TextView)view.findViewById(R.id.tv_bookedNum);
        tv_cancelNum=(TextView)view.findViewById(R.id.tv_cancelNum);
        tv_bookedSum=(TextView)view.findViewById(R.id.tv_bookedSum);
        tv_cancelSum=(TextView)view.findViewById(R.id.tv_cancelSum);

        rv_industry=(RecyclerView)view.findViewById(R.id.rv_industry);

        pieChart1 = (PieChart) view.findViewById(R.id.pieChart1_1);
        pieChart2=(PieChart)view.findViewById(R.id.pieChart1_2);
        tv_totalNum_pieChart1=(TextView) view.findViewById(R.id.tv_totalNum_pieChart1);
        tv_totalNum_pieChart2=(TextView) view.findViewById(R.id.tv_totalNum_pieChart2);

        rv_revoke=(RecyclerView)view.findViewById(R.id.rv_revoke);
        chart2 = (BarChart) view.findViewById(R.id.barChart2);
        chart3 = (BarChart) view.findViewById(R.id.barChart3);
        chart5 = (AssetKcPie) view.findViewById(R.id.pieChart5);

        rl_tag2 =(RelativeLayout)view.findViewById(R.id.rl_tag2);
        tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
        rl_tag3 =(RelativeLayout)view.findViewById(R.id.rl_tag3);
        tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);

        tv_totalNum1=(TextView)view.findViewById(R.id.tv_totalNum1);
        tv_totalNum2=(TextView)view.findViewById(R.id.tv_totalNum2);
        open=(TextView)view.findViewById(R.id.open);
        open_revoke=(TextView)view.findViewById(R.id.open_revoke);
        // All four clicks go to this fragment's onClick, which tells them apart by view id.
        rl_tag2.setOnClickListener(this);
        rl_tag3.setOnClickListener(this);
        open.setOnClickListener(this);
        open_revoke.setOnClickListener(this);

        // Applies the shared axis, legend and scaling setup; data is attached later by
        // setBarChartData and setBarChartData2.
        initChart(chart2);
        initChart(chart3);


        // Each adapter is created once here, and each response swaps its rows via replaceData, so
        // the RecyclerView never needs a new adapter.
        adapter = new ProgressChartAdapter(assetKcPies);
        rv_industry.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_industry.setAdapter(adapter);

        adapter_revoke = new ProgressChartAdapter(assetKcPies_revoke);
        rv_revoke.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_revoke.setAdapter(adapter_revoke);


    }


    /**
     * Requests type 2 and draws pieChart1 from the returned items, one slice per item with its sum
     * as the slice value, and shows the summed total beside it.
     */
    private void getBoxFormType2() {

        Map<String ,Object> map =new HashMap<>();
        map.put("type",2);
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);
        map.put("timeType",type);

        // The null check is needed because getParams assigns these lists straight from the event.
        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getBoxForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        // Throws if the response has no "meetingIncomeInfo" array, so the chart
                        // and total then stay unchanged.
                        List<MeetingIncomeInfo> meetingIncomeInfo=GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>(){}.getType());


                        List<PieEntry> entries = new ArrayList<>();
                        BigDecimal meetNum=BigDecimal.ZERO;
                        for (  MeetingIncomeInfo meetingIncomeInfo1 : meetingIncomeInfo  ){
                            // The sum string becomes the slice size and the type description
                            // becomes the entry's data object, which getColors later reads to pick
                            // the slice color.
                            entries.add(new PieEntry(Float.parseFloat(meetingIncomeInfo1.getSum()), meetingIncomeInfo1.getPercent(),meetingIncomeInfo1.getTypeDesc()));
                            // Every sum counts toward the total shown, decimals included: "12"
                            // adds 12 and "12.5" adds 12.5. A sum that is not a number at all
                            // already fails in Float.parseFloat above.
                            meetNum=meetNum.add(new BigDecimal(meetingIncomeInfo1.getSum()));

                        }
                        // Slice colors are assigned by entry position in initPieChart1, so entries
                        // must stay in the same order as the items.
                        initPieChart1(entries,pieChart1);

                        // Written as the app writes money elsewhere: "1100.5", and "1100" for a
                        // whole amount.
                        tv_totalNum_pieChart1.setText(meetNum.stripTrailingZeros().toPlainString());

                    }
                });
    }


    /**
     * Requests type 3 and redraws chart2 as grouped bars; the request's tag comes from the chart2
     * dialog choice.
     */
    private void getBoxFormType3() {

        Map<String ,Object> map =new HashMap<>();
        map.put("type",3);
        map.put("timeType",type);
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);

        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }
        // tag1 starts at 1, the value changeTag2 gives for the first dialog choice, so the first
        // load matches the default tag text.
        map.put("tag",tag1);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getBoxForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        // Stored in the field before setBarChartData runs, because that method and
                        // its axis formatter read char2Data1 rather than a parameter.
                        char2Data1=GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>(){}.getType());

                        // chart2's legend is hidden, so its two series are told apart only by the
                        // bar colors.
                        chart2.getLegend().setEnabled(false);
                        setBarChartData(chart2);


                    }
                });
    }

    /**
     * Requests type 4 and draws chart3 as stacked bars per time period, grouped by the tag2
     * choice.
     */
    private void getBoxFormType4() {

        Map<String ,Object> map =new HashMap<>();
        map.put("type",4);
        // tag2 defaults to 4, the value changeTag gives for the month choice.
        map.put("tag",tag2);
        map.put("timeType",type);
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);

        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getBoxForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        List<MeetingIncomeStatistics> meetingIncomeStatistics=GsonUtils.fromJson(jsonObject.getAsJsonArray("incomeStatistics").toString(),
                                new TypeToken<List<MeetingIncomeStatistics>>(){}.getType());
                        // Steep rotation keeps the time labels readable when eight periods share
                        // the visible width.
                        chart3.getXAxis().setLabelRotationAngle(-80f);
                        setBarChartData2(chart3,meetingIncomeStatistics);

                    }
                });
    }

    /**
     * Requests type 5 and draws pieChart2; an empty result hides the pie and shows 0 instead of
     * drawing an empty chart.
     */
    private void getBoxFormType5() {

        Map<String ,Object> map =new HashMap<>();
        map.put("type",5);
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);
        map.put("timeType",type);


        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getBoxForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        List<MeetingIncomeInfo> meetingIncomeInfo=GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>(){}.getType());

                        // Copied into a new list so the emptiness check and the loop work on this
                        // response's items only.
                        List<MeetingIncomeInfo> meetingIncomeInfos=new ArrayList<>();
                        meetingIncomeInfos.addAll(meetingIncomeInfo);



                        // INVISIBLE rather than GONE keeps the pie's space in the layout, so the
                        // page does not shift when data comes back later.
                        if (meetingIncomeInfos.size()==0){
                            pieChart2.setVisibility(View.INVISIBLE);
                            tv_totalNum_pieChart2.setText("0");
                            return;
                        }
                        // the chart may have been hidden by an earlier empty result
                        pieChart2.setVisibility(View.VISIBLE);
                        // The total shown is taken from the first item alone, not summed over the
                        // items as in getBoxFormType2.
                        tv_totalNum_pieChart2.setText(meetingIncomeInfos.get(0).getTotal()+"");
                        List<PieEntry> entries = new ArrayList<>();
                        for (  MeetingIncomeInfo meetingIncomeInfo1 : meetingIncomeInfos  ){
                            entries.add(new PieEntry(Float.parseFloat(meetingIncomeInfo1.getSum()), meetingIncomeInfo1.getPercent(),meetingIncomeInfo1.getTypeDesc()));
                        }
                        initPieChart1(entries,pieChart2 );
                    }
                });
    }


    /**
     * 会议数据统计 行业分布
     */
    private void getMeetingIndustryData(){

        Map<String ,Object> map =new HashMap<>();
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);
        map.put("timeType",type);

        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }

        // Uses the queryBoxIndustry endpoint, which returns the list itself, so no JSON unwrapping
        // is needed.
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .queryBoxIndustry(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<AssetKcData>>(getActivity(),true) {
                    @Override
                    protected void onSuccess(List<AssetKcData> assetKcPie) {
                        // The expand button only appears when there are more than five rows; with
                        // five or fewer there is nothing to expand.
                        open.setVisibility(assetKcPie.size()<=5?View.GONE:View.VISIBLE);
                        for (int i=0;i<assetKcPie.size();i++){
                            // Colors cycle through colors4 by position: with 18 rows, row 16 gets
                            // colors4.get(0) and row 17 gets colors4.get(1).
                            assetKcPie.get(i).setColor(colors4.get(i % colors4.size()));
                        }
                        // The button's text and icon are not reset here, so they keep their last
                        // state while the adapter's open flag decides how many rows show.
                        adapter.replaceData(assetKcPie);
                    }
                });
    }

    /**
     * Requests type 9 and shows each item as a row in the revoke list, with the same coloring and
     * expand rule as the industry list.
     */
    private void getMeetingRevokeData2() {


        Map<String ,Object> map =new HashMap<>();
        // The per-row value is the item's total rather than its sum, which is what the other pie
        // requests chart.
        map.put("type",9);
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);
        map.put("timeType",type);

        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }


        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getBoxForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        List<MeetingIncomeInfo>  meetingIncomeInfo=GsonUtils.fromJson(jsonObject.getAsJsonArray("meetingIncomeInfo").toString(),
                                new TypeToken<List<MeetingIncomeInfo>>(){}.getType());

                        List<AssetKcData> assetKcPie=new ArrayList<>();
                        for(int i=0;i<meetingIncomeInfo.size();i++){
                            MeetingIncomeInfo incomeInfo= meetingIncomeInfo.get(i);
                            // Percent goes into the constructor and is also set as rate on the
                            // next line, so both fields carry the same value.
                            AssetKcData dataTemp=new AssetKcData(incomeInfo.getTotal().floatValue(), incomeInfo.getTypeDesc(),colors4.get(i % colors4.size()),incomeInfo.getPercent());
                            dataTemp.setRate(incomeInfo.getPercent());
                            dataTemp.setName(incomeInfo.getTypeDesc());
                            assetKcPie.add(dataTemp);
                        }
                        // Visibility is decided from the converted list, so the button tracks this
                        // response's row count.
                        open_revoke.setVisibility(assetKcPie.size()<=5?View.GONE:View.VISIBLE);
                        adapter_revoke.replaceData(assetKcPie);
                    }
                });
    }



    /**
     * Builds chart5 from a list of items: sums are parsed, added into a float total for
     * tv_totalNum2, and each item's color comes from the palette picked by fromType (1, 2, or
     * anything else).
     */
    private  void setAssetKcPie(List<MeetingIncomeInfo> result ,int fromType) {
        List<PieEntry> entries = new ArrayList<>();
        List<AssetKcData> assetKcPie=new ArrayList<>();
        float sum=0f;
        for(int i=0;i<result.size();i++){

            // Each sum is parsed with Float.parseFloat, so a non-numeric sum throws before chart5
            // is updated.
            sum=sum+Float.parseFloat(result.get(i).getSum());

            entries.add(new PieEntry(Float.parseFloat(result.get(i).getSum())  , result.get(i).getTypeDesc() ));
            if (fromType==1){
                assetKcPie.add(new AssetKcData(Float.parseFloat(result.get(i).getSum()), result.get(i).getTypeDesc(),colors1.get(i%16),result.get(i).getPercent()));

            }else  if (fromType==2){
                assetKcPie.add(new AssetKcData(Float.parseFloat(result.get(i).getSum()), result.get(i).getTypeDesc(),colors2.get(i%16),result.get(i).getPercent()));
            }else {
                assetKcPie.add(new AssetKcData(Float.parseFloat(result.get(i).getSum()), result.get(i).getTypeDesc(),colors3.get(i%16),result.get(i).getPercent()));

            }
        }
        // The same float total is shown as text and passed to chart5 as the whole, against which
        // it sizes the items.
        tv_totalNum2.setText(AppUtils.big(sum));
        chart5.setData(assetKcPie,sum);

    }

    /**
     * Styles a full pie with values drawn outside the slices on leader lines; used for both
     * pieChart1 and pieChart2, and each call replaces the chart's data.
     */
    public  void  initPieChart1(List<PieEntry> entries,PieChart piechart) {

        PieDataSet dataSet = new PieDataSet(entries, "");
        // One color per entry in entry order, which PieDataSet matches to the slices by index.
        dataSet.setColors(getColors(entries));

        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        // A zero transparent circle together with the zero hole radius below makes a solid pie
        // instead of a ring.
        piechart.setTransparentCircleRadius(0f);

        // Leader line geometry: the first segment starts at 70% of the slice radius, and the two
        // segments scale by 1.2 and 0.6.
        dataSet.setValueLinePart1OffsetPercentage(70.f);
//设置线的颜色
        dataSet.setValueLineColor(Color.BLACK);
//设置折线的宽度
        dataSet.setValueLineWidth(0.5f);
        dataSet.setValueLinePart1Length(1.2f);
        dataSet.setValueLinePart2Length(0.6f);

        dataSet.setValueTextColor(0xff666666);
        dataSet.setValueTextSize(8f);
        // Values sit outside the slices so small slices stay readable; the leader lines connect
        // them back.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        Description description = new Description();
        description.setEnabled(false);

        // The value text comes entirely from MyPieChartValueFormatter2, since legend, entry labels
        // and center text are all turned off below.
        dataSet.setValueFormatter(new MyPieChartValueFormatter2());
        piechart.setDescription(description);
        piechart.getLegend().setEnabled(false);
        piechart.setExtraOffsets(20, 15, 20, 15);
        // Entry labels are off, so the label given to each PieEntry is never drawn on the chart.
        piechart.setDrawEntryLabels(false);
        piechart.setDrawCenterText(false);
        piechart.setHoleRadius(0f);
        piechart.setData(data);
        piechart.invalidate(); // 更新图表
    }



    /**
     * Maps each slice to one of two colors from its data string: the two listed descriptions get
     * blue, and every other description gets green.
     */
    public List<Integer> getColors(List<PieEntry> entries) {
        List<Integer> colors=new ArrayList<>();
        for (PieEntry pieEntrie: entries
        ) {
            // Every entry needs a non-null String data object, or the cast or the equals call
            // throws and no colors are returned.
            String key=(String)pieEntrie.getData();
            if(key.equals("现结")||key.equals("单位预订")){
                colors.add(0xff5c8ff9);
            }else {
                colors.add(0xff61dda9);
            }
        }
        return colors;
    }

    /**
     * Palettes for setAssetKcPie, chosen by its fromType argument.
     */
    List<Integer> colors1 = Arrays.asList(
            0xff5c8ff9,
            0xff61dda9,
            0xff65798b,
            0xfff6bd15);

    List<Integer> colors2 = Arrays.asList(
            0xff5c8ff9,
            0x505c8ff9,
            0xff61dda9,
            0x5061dda9);

    List<Integer> colors3 = Arrays.asList(
            0xfffad773,
            0x50fad773,
            0xff7362fd,
            0x507362fd);


    /**
     * Sixteen colors for the industry and revoke lists, indexed by row position modulo the list
     * size, so from row 16 onward the colors repeat from the start.
     */
    List<Integer> colors4 = Arrays.asList(
            0xff5c8ff9,
            0xff61dda9,
            0xff65798b,
            0xfff6bd15,
            0xff7362fd,
            0xff78d4f8,
            0xff9661bc,
            0xfff6903d,
            0xff008685,
            0xfff08bb4,
            0xff65798b,
            0xfff6bd15,
            0xff5c8ff9,
            0xff61dda9,
            0xff65798b,
            0xfff6bd15);

    /**
     * Draws chart2 as two grouped series per category from char2Data1: the sum on the left axis
     * and the total on the right axis, with categories labelled by type description.
     */
    private void setBarChartData(BarChart barChart) {


        // Bar colors cycle by entry index, so category i gets colors.get(i % 3); colors2 holds the
        // same hues at alpha 0x99 for the total bars.
        List<Integer> colors=Arrays.asList(0xff5c8ff9,0xff61dda9,0xffceddfd);

        List<Integer> colors2=Arrays.asList(0x995c8ff9,0x9961dda9,0x99ceddfd);




        // xData carries the category names as stack labels; sumX is allocated but never filled, so
        // its slots stay null.
        final String[] xData = new String[char2Data1.size()];
        final String[] sumX = new String[char2Data1.size()];

        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();

        for (int i = 0; i < char2Data1.size(); i++) {
            MeetingIncomeInfo info = char2Data1.get(i);

            xData[i] = info.getTypeDesc();


            // Entry x is the list position, which the axis formatter maps back to a description.
            values1.add(new BarEntry(i, Float.parseFloat(info.getSum())));
            values2.add(new BarEntry(i, info.getTotal().floatValue() ));

        }

        // Reads char2Data1 at draw time, so each redraw labels the axis from whatever the field
        // holds then.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // Positions with no item, such as axis labels past the last category, throw in get
                // and fall back to an empty label.
                try {
                    return char2Data1.get((int)value).getTypeDesc();
                }catch (Exception e){
                    return "";
                }

            }
        });




        BarDataSet set1;
        set1 = new BarDataSet(values1, "111");
        set1.setDrawIcons(false);
        set1.setDrawValues(true);
        set1.setColors(colors);
        set1.setStackLabels(xData);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);


        BarDataSet set2;
        set2 = new BarDataSet(values2, "222");
        set2.setDrawIcons(false);
        set2.setDrawValues(true);
        set2.setColors(colors2);
        set2.setStackLabels(sumX);
        // The total is plotted against the right axis, which is turned back on below after
        // initChart disabled it.
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        // Built from set1 and set2 directly; the dataSets list above is not passed in.
        BarData data = new BarData(set1,set2);


        // Two bars of 0.25 each, plus the spacing set in groupBars, make up each category's group.
        data.setBarWidth(0.25f);
        barChart.setData(data);

        // groupBars needs the data already set, or the library throws. Group width is 2 × (0.25 +
        // 0.02) + 0.45 = 0.99, and groups start at x = -0.45, so group i starts at -0.45 + 0.99·i.
        barChart.groupBars(-0.45f, 0.45f, 0.02f);


        // Minimum 0 on this axis was already set by initChart; here grid and zero lines stay off
        // so only the left axis draws grid lines.
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setEnabled(true);



        barChart.invalidate();

    }


    /**
     * Draws chart3 as one stacked bar per period (booked then cancelled sum) and opens a detail
     * dialog when a bar is tapped; the list is captured by both the formatter and the listener.
     */
    private void setBarChartData2(BarChart barChart, List<MeetingIncomeStatistics> meetingIncomeStatistics) {



        List<Integer> colors2=Arrays.asList(0xff61dda9,0xff65789b);



        // An index outside the list, such as positions past the last period, yields an empty label
        // instead of throwing.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                try {
                    return meetingIncomeStatistics.get((int)value).getTime();
                }catch (Exception e){
                    return "";
                }

            }
        });
        // The listener is replaced on every call, so taps always read the list from the latest
        // type 4 response.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                try {
                    // chart3's entries are not grouped, so x equals the list position given when
                    // each entry was built.
                    int index=(int) ((BarEntry) e).getX();
                    List<String> strData=new ArrayList<>();
                    MeetingIncomeStatistics statistics=meetingIncomeStatistics.get(index);
                    final String title=statistics.getTime();
                    strData.add("预订："+meetingIncomeStatistics.get(index).getBookedSum());
                    strData.add("取消预订："+meetingIncomeStatistics.get(index).getCancelSum());

                    // Any exception in this block, such as an index outside the list or a missing
                    // activity, is swallowed and no dialog appears.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInfoDialog(title,strData);
                        }
                    });
                }catch (Exception ex){

                }

            }

            @Override
            public void onNothingSelected() {

            }
        });



        ArrayList<BarEntry> values1 = new ArrayList<>();

        for (int i = 0; i < meetingIncomeStatistics.size(); i++) {
            MeetingIncomeStatistics info = meetingIncomeStatistics.get(i);
            // Each stack has two values in fixed order, which matches the two colors and the two
            // stack labels set below.
            values1.add(new BarEntry( i,  new float[]{Float.parseFloat(info.getBookedSum()), Float.parseFloat(info.getCancelSum())}));

        }


        BarDataSet set1;
        set1 = new BarDataSet(values1, "");
        set1.setDrawIcons(false);
        set1.setColors(colors2);
        // setDrawValues(false) hides the numbers on the bars; the values appear only in the tap
        // dialog.
        set1.setStackLabels(new String[]{"预订", "取消预订"});
        set1.setDrawValues(false);


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);

        barChart.setData(data);

        // With both bounds at 8, exactly eight periods are in view; scaling is off, so more
        // periods are reached by dragging. These calls use the x range of the data just set, so
        // they must follow setData.
        barChart.setVisibleXRangeMinimum(8f);
        barChart.setVisibleXRangeMaximum(8f);

        barChart.invalidate();

    }





    /**
     * Fires all seven requests at once with the current filters; responses may return in any
     * order, and each writes only its own views.
     */
    private void initData() {

        // The summary values come from the type 1 request and fill the five text views through
        // bindInfoView.
        getMeetingInfoData();
        getBoxFormType2();
        getBoxFormType3();
        getBoxFormType4();
        getBoxFormType5();
        getMeetingIndustryData();
        getMeetingRevokeData2();
    }



    /**
     * Requests type 1 and shows the five headline numbers from the returned "meetingInfo" object.
     */
    private void getMeetingInfoData() {

        Map<String ,Object> map =new HashMap<>();
        map.put("type",1);
        map.put("timeType",type);
        map.put("startDate",startDate);
        map.put("endDate",endDate);
        map.put("companyId",companyId);

        if (deptIds!=null && deptIds.size()>0){
            map.put("deptIds",deptIds);
        }
        if (chargeIds!=null && chargeIds.size()>0){
            map.put("chargeIds",chargeIds);
        }
        if (meetIds!=null && meetIds.size()>0){
            map.put("meetingIds",meetIds);
        }

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getBoxForm(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),true) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                        // Throws if "meetingInfo" is not a JSON object, and the summary views then
                        // keep their previous text.
                        MeetingStatisticsInfo info=GsonUtils.fromJson(jsonObject.getAsJsonObject("meetingInfo").toString(),
                                new TypeToken<MeetingStatisticsInfo>(){}.getType());

                        bindInfoView(info);
                    }
                });
    }

    /**
     * Common setup for chart2 and chart3: white background, no borders or bar shadows, one-second
     * axis animations, bottom x-axis with unit steps, both y-axes starting at 0, top-centered
     * legend, and no pinch scaling.
     */
    private void initChart(BarChart barChart) {

        barChart.setBackgroundColor(Color.WHITE);

        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);

        // The two calls drive separate X and Y animation phases, so both run together over the
        // same second.
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);

        Description description = new Description();
        description.setEnabled(false);//设置是否可见


        barChart.setDescription(description);

        // Granularity 1 keeps x labels on whole positions, matching the integer indexes the axis
        // formatters look up.
        barAxis = barChart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barAxis.setGranularity(1f);

        leftAxis = barChart.getAxisLeft();
        rightAxis =  barChart.getAxisRight();


        // Both y-axes start at 0, so negative values are cut off rather than drawn below zero.
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMinimum(0);

        legend = barChart.getLegend();
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
//        //是否绘制在图表里面
        legend.setDrawInside(true);


        rightAxis.setDrawAxisLine(false);

        // Hidden for both charts here; setBarChartData turns it back on for chart2, where the
        // setDrawAxisLine(true) below makes its line draw.
        rightAxis.setEnabled(false);
        barAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        rightAxis.setDrawAxisLine(true);



        // With scaling off in both directions, the visible range set in setBarChartData2 cannot be
        // changed by pinching.
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);

    }

    /**
     * Writes each summary value as its string form; a null getter result shows the text "null".
     */
    private void bindInfoView(MeetingStatisticsInfo info) {
        tv_totalSum.setText(info.getTotalSum()+"");
        tv_bookedNum.setText(info.getBookedNum()+"");
        tv_cancelNum.setText(info.getCancelNum()+"");
        tv_bookedSum.setText(info.getBookedSum()+"");
        tv_cancelSum.setText(info.getCancelSum()+"");

    }

    /**
     * Runs on the main thread because initData ends in view updates; each event replaces the whole
     * filter set and reloads every section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  getParams(MeetingParamsEvent event) {

        companyId=event.getCompanyId();
        startDate=event.getStartDate();
        endDate=event.getEndDate();
        // Lists are taken from the event as they are, so a null list means no filter and later
        // event changes to the same list objects show up in later requests.
        deptIds=event.getDeptIds();
        chargeIds=event.getChargeIds();
        meetIds=event.getMeetIds();
        // tag1 and tag2 are left as they were, so the bar charts keep the user's tag choices
        // across filter changes.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so the bus no longer holds
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * The parameter type here shadows the timeType field: 1 opens the chart2 choices and 2 opens
     * the chart3 choices. A new dialog is built on each call.
     */
    private void showTag2Dialog(int type) {
        dialog2 = new FormTagDialog();
        dialog2.setSelectBack(new FormTagDialog.SelectBack() {
            @Override
            public void onStart() {
                // The choice list is supplied from the dialog's onStart callback, so it is set
                // when the dialog begins rather than before show.
                if(type==1){
                    dialog2.setData(pop2Data);
                }else {
                    dialog2.setData(pop3Data);
                }
            }

            @Override
            public void select(String title) {
                // A pick updates the label and tag, then reloads only the matching chart with the
                // other filters unchanged.
                if(type==1){
                    tv_tag2.setText(title);
                    tag1=changeTag2(title);
                    getBoxFormType3();
                }else {
                    tag2=changeTag(title);
                    tv_tag3.setText(title);
                    getBoxFormType4();
                }
            }
        });

        // The empty tag means FragmentManager cannot later find this dialog by tag.
        dialog2.show(getFragmentManager(),"");
    }


    /**
     * Creates the dialog on first use and reuses it, so repeated taps update one dialog rather
     * than stacking new ones.
     */
    private void showInfoDialog(String title,List<String> data) {
        if(infoDiaolog==null){
            infoDiaolog=new FormInfoDiaolog(getActivity());
        }
        infoDiaolog.show();
        // The window exists once show has run, so the dim amount is set afterward; 0 leaves the
        // chart behind undimmed.
        infoDiaolog.getWindow().setDimAmount(0);
        infoDiaolog.setData(title,data);
    }


    /**
     * Maps the chart2 choice to tag1: the sessions choice gives 2, and anything else, including
     * the income amount choice, gives 1.
     */
    private int changeTag2(String title) {

        if(TextUtils.equals(title,"场次")){
            return 2;
        }
        return 1;

    }
    /**
     * Tag defaults; tag1 = 1 and tag2 = 4 match the first-load requests before any dialog pick.
     */
    private int tag1=1;
    private int tag2=4;

    /**
     * Maps the chart3 choice to tag2: by year gives 5, by day gives 3, and anything else,
     * including by month, gives 4.
     */
    private int changeTag(String title) {

        if(TextUtils.equals(title,"按年")){
            return 5;
        }
        if(TextUtils.equals(title,"按日")){
            return 3;
        }
        return 4;

    }

    @Override
    public void onClick(View v) {

        // The two expand cases differ only in adapter and button: toggle the open flag, then set
        // the text and arrow icon from the new state.
        switch (v.getId()){
            case R.id.rl_tag2:
                showTag2Dialog(1);
                break;
            case R.id.rl_tag3:
                showTag2Dialog(2);
                break;

            case R.id.open:
                // The adapter owns the open state; the button text and icon are derived from it
                // right after the toggle.
                adapter.setIsOpen();
                open.setText(adapter.getIsOpen()?"关闭更多":"展开更多");
                if(adapter.getIsOpen()){
                    Drawable drawable= getActivity().getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
                    // setCompoundDrawables draws a drawable only with bounds set, so they are set
                    // to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                    open.setCompoundDrawables(null, null, drawable, null);
                }else {
                    Drawable drawable= getActivity().getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                    open.setCompoundDrawables(null, null, drawable, null);
                }

                break;
            case R.id.open_revoke:
                adapter_revoke.setIsOpen();
                open_revoke.setText(adapter_revoke.getIsOpen()?"关闭更多":"展开更多");
                if(adapter_revoke.getIsOpen()){
                    Drawable drawable= getActivity().getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                    open_revoke.setCompoundDrawables(null, null, drawable, null);
                }else {
                    Drawable drawable= getActivity().getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                    open_revoke.setCompoundDrawables(null, null, drawable, null);
                }
                break;
        }


    }

    /**
     * This fragment makes its requests straight through RetrofitServiceManager, and returns null
     * for each of the three MVP parts.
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
