/*
 * Builds a customer statistics report for one company out of nine expandable progress lists and
 * three bar charts, all filled from network queries keyed by companyId. initView sets up every
 * list and chart before queryDataForNetWork starts the twelve requests, because each success
 * callback writes straight into an adapter or calls setChart1 on a chart. List responses become
 * AssetKcData rows coloured from the 16-entry palette, and chart responses go through setChart1
 * with a type code that picks the value, label and colour. A CustomerRportEvent replaces companyId
 * and reruns every query, and each "open_" text view toggles its list's expanded state through
 * setTextLabel.
 */
package com.ralrevia.salesmanagement.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ProgressChartAdapter;
import com.ralrevia.salesmanagement.dialogfragment.CityReportFragmentDialog;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.CustInfoStatistics;
import com.ralrevia.salesmanagement.event.CustomerRportEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerReportFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Six-colour palette that setChart1 applies per bar only for a type other than 2, 3, 4, 7 or
     * 8; the three shown calls pass 7, 4 and 8.
     */
    private List<Integer> colors;
    /**
     * Configured once by initBarChart in initView, then repopulated by setChart1 whenever the
     * money, age or birthday query succeeds.
     */
    private BarChart customerAgeChar, customerBirthdayStaticsChar, customerConsumeMoneyChar;
    /**
     * Holds the X axis of whichever chart initBarChart configured last, so after initView it
     * refers to customerBirthdayStaticsChar's axis; it is only read inside initBarChart.
     */
    private XAxis barAxis;
    /**
     * Row palette indexed as colors4.get(i % 16), so a list with more than 16 rows wraps around:
     * row index 16 gets the first colour again. Several colours appear more than once.
     */
    private List<Integer> colors4;
    /**
     * leftAxis and rightAxis are overwritten on every initBarChart call and refer to the last
     * configured chart's axes afterwards.
     */
    private YAxis leftAxis, rightAxis, hleftAxis, hrightAxis;
    private Legend legend;
    /**
     * Each adapter is paired with one RecyclerView and one "open_" toggle, and all of them start
     * with an empty list that replaceData swaps out when the matching query succeeds.
     */
    private ProgressChartAdapter adapter_consumeType, adapter_hobby, adapter_province;
    private ProgressChartAdapter adapter_political, adapter_positionStatics, adapter_industry, adapter_nation, adapter_religion, adapter_nationality;
    private RecyclerView rv_consumeType, rv_hobby, rv_province;
    private RecyclerView rv_political, rv_positionStatics, rv_industry, rv_nation, rv_religion, rv_nationality;
    /**
     * Toggles are shown only when their list has more than five rows, and a click routes through
     * onClick to setTextLabel with the matching adapter.
     */
    private TextView open_consumeType, open_hobby, open_province, open_industry;
    private TextView open_religion, open_political, open_positionStatics, open_nation, open_nationality;

    /**
     * Copied from the arguments in onCreate and replaced by getData; every query map sends it
     * under "companyId", and the province dialog receives it too.
     */
    private int companyId;

    /**
     * The system re-creates the fragment with this constructor after a rotation or a process
     * restore, then hands it the saved arguments, which onCreate reads.
     */
    public CustomerReportFragment() {
        // Delegating matters because both palettes are assigned only in the main constructor, so
        // without it colors4 would be null in every list callback; it also leaves an arguments
        // bundle in place, which onCreate depends on.
        this(0);
    }

    /**
     * companyId goes into the arguments bundle rather than a field so that it survives recreation,
     * and onCreate copies it back into the field.
     */
    public CustomerReportFragment(int companyId) {
        colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15, 0xFF7362FD, 0xFF78D4F8);
        colors4 = Arrays.asList(
                0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15,
                0xFF7362FD, 0xFF78D4F8, 0xFF9661BC, 0xFFF6903D,
                0xFF008685, 0xFFF08BB4, 0xFF65798B, 0xFFF6BD15,
                0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15
        );
        Bundle args = new Bundle();
        args.putInt("companyId", companyId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null here because both constructors call setArguments.
        companyId = getArguments().getInt("companyId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must provide every chart, RecyclerView and toggle id that initView looks up.
        View view = inflater.inflate(R.layout.fragment_personcustomerreport, container, false);
        // The check prevents a second registration when the view is created again for the same
        // instance, since EventBus throws on registering an already registered subscriber;
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // initView also starts all queries, so every view creation fetches the report again.
        initView(view);
        return view;
    }

    /**
     * The MVP hooks all return null, so this fragment calls the network layer directly instead of
     * going through a presenter.
     */
    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }


    /**
     * Each list block follows the same steps: find the RecyclerView and its toggle, attach an
     * empty ProgressChartAdapter with a vertical LinearLayoutManager, and route the toggle's
     * clicks to onClick.
     */
    public void initView(View view) {
        customerConsumeMoneyChar = view.findViewById(R.id.customerConsumeMoneyChar);
        customerAgeChar = view.findViewById(R.id.customerAgeChar);
        customerBirthdayStaticsChar = view.findViewById(R.id.customerBirthdayStaticsChar);
        rv_hobby = view.findViewById(R.id.rv_hobby);
        open_hobby = view.findViewById(R.id.open_hobby);
        adapter_hobby = new ProgressChartAdapter(new ArrayList<>());
        rv_hobby.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_hobby.setAdapter(adapter_hobby);
        open_hobby.setOnClickListener(this);

        rv_positionStatics = view.findViewById(R.id.rv_positionStatics);
        open_positionStatics = view.findViewById(R.id.open_positionStatics);
        adapter_positionStatics = new ProgressChartAdapter(new ArrayList<>());
        rv_positionStatics.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_positionStatics.setAdapter(adapter_positionStatics);
        open_positionStatics.setOnClickListener(this);

        rv_industry = view.findViewById(R.id.rv_industry);
        open_industry = view.findViewById(R.id.open_industry);
        adapter_industry = new ProgressChartAdapter(new ArrayList<>());
        rv_industry.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_industry.setAdapter(adapter_industry);
        open_industry.setOnClickListener(this);

        rv_nationality = view.findViewById(R.id.rv_nationality);
        open_nationality = view.findViewById(R.id.open_nationality);
        adapter_nationality = new ProgressChartAdapter(new ArrayList<>());
        rv_nationality.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_nationality.setAdapter(adapter_nationality);
        open_nationality.setOnClickListener(this);

        rv_consumeType = view.findViewById(R.id.rv_consumeType);
        open_consumeType = view.findViewById(R.id.open_consumeType);
        adapter_consumeType = new ProgressChartAdapter(new ArrayList<>());
        rv_consumeType.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_consumeType.setAdapter(adapter_consumeType);
        open_consumeType.setOnClickListener(this);

        rv_nation = view.findViewById(R.id.rv_nation);
        open_nation = view.findViewById(R.id.open_nation);
        adapter_nation = new ProgressChartAdapter(new ArrayList<>());
        rv_nation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_nation.setAdapter(adapter_nation);
        open_nation.setOnClickListener(this);

        rv_political = view.findViewById(R.id.rv_political);
        open_political = view.findViewById(R.id.open_political);
        adapter_political = new ProgressChartAdapter(new ArrayList<>());
        rv_political.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_political.setAdapter(adapter_political);
        open_political.setOnClickListener(this);

        rv_religion = view.findViewById(R.id.rv_religion);
        open_religion = view.findViewById(R.id.open_religion);
        adapter_religion = new ProgressChartAdapter(new ArrayList<>());
        rv_religion.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_religion.setAdapter(adapter_religion);
        open_religion.setOnClickListener(this);

        rv_province = view.findViewById(R.id.rv_province);
        open_province = view.findViewById(R.id.open_province);
        adapter_province = new ProgressChartAdapter(new ArrayList<>());
        rv_province.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_province.setAdapter(adapter_province);
        open_province.setOnClickListener(this);
        //初始化图表配置
        initBarChart(customerConsumeMoneyChar, 0);
        // All three charts use type 0, which rotates X labels by -60 degrees and keeps only the
        // left Y axis.
        initBarChart(customerAgeChar, 0);
        initBarChart(customerBirthdayStaticsChar, 0);
        // Queries come last because their callbacks need the adapters and charts that have just
        // been set up.
        queryDataForNetWork();
    }

    /**
     * The requests are asynchronous and independent, so responses can arrive in any order; each
     * callback writes only to its own list or chart.
     */
    private void queryDataForNetWork() {
        queryHobbyCustStatics();//客户爱好分布占比统计
        queryCustPositionStatics();//客户职位分布占比统计
        queryCustIndustryStatics();//客户行业分布占比统计
        queryNationalityCustStatics();//客户国籍分布占比统计
        queryCustConsumeTypeStatics();//客户消费类型分布占比统计
        queryCustConsumeMoneyStatics();//客户消费金额统计
        queryCustAgeStatics();   //客户年龄统计
        queryCustBirthdayStatics();//客户生日月份统计
        queryCustNationStatics();//客户民族分布占比统计
        queryCustPoliticalStatusStatics();//客户政治面貌分布占比统计
        queryCustReligionStatics();//客户宗教信仰分布占比统计
        queryProvinceCityStatics(1);//省市区统计
    }

    /**
     * 爱好
     */
    private void queryHobbyCustStatics() {
        // Every query builds a parameter map, applies the two RxUtils transformers and handles the
        // result in BaseObserver.onSuccess; only onSuccess is overridden, so failures go to
        // BaseObserver's own handling.
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryHobbyCustStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        // Hobby rows take getCustNum as the value and getHobbyName as both label
                        // and name, with the colour chosen by position. An empty response clears
                        // the list and hides the toggle.
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            AssetKcData assetKcData = new AssetKcData(info.getCustNum(),
                                    info.getHobbyName(), colors4.get(i % 16), info.getHobbyName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getHobbyName());
                            assetKcDatas.add(assetKcData);
                        }
                        // The toggle appears only past five rows, so six rows show it and five
                        // rows hide it.
                        open_hobby.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_hobby.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户职位分布占比
     */
    private void queryCustPositionStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustPositionStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            // Position rows, like nation, political and religion rows, use getNum
                            // and getName, while hobby, industry, nationality and province rows
                            // use getCustNum with a field-specific name getter.
                            AssetKcData assetKcData = new AssetKcData(info.getNum(),
                                    info.getName(), colors4.get(i % 16), info.getName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_positionStatics.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_positionStatics.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户行业分布占比
     */
    private void queryCustIndustryStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        // customerType 2 is sent only by the industry, nationality, province, consume-type and
        // nation queries.
        map.put("customerType", 2);//客户分类
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustIndustryStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            AssetKcData assetKcData = new AssetKcData(info.getCustNum(),
                                    info.getIndustryName(), colors4.get(i % 16), info.getIndustryName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getIndustryName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_industry.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_industry.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户国籍分布占比
     */
    private void queryNationalityCustStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("customerType", 2);//客户分类
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryNationalityCustStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            // Nationality rows label themselves with getCountryName.
                            AssetKcData assetKcData = new AssetKcData(info.getCustNum(),
                                    info.getCountryName(), colors4.get(i % 16), info.getCountryName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getCountryName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_nationality.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_nationality.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户省市区分布占比
     */
    private void queryProvinceCityStatics(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        // The region query is scoped by the fixed name "中国" and by the type argument, which
        // queryDataForNetWork always passes as 1.
        map.put("name", "中国");
        map.put("type", type);
        map.put("customerType", 2);//客户分类
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).queryCustProvinceCityStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            // Province rows also read getCountryName for their label.
                            AssetKcData assetKcData = new AssetKcData(info.getCustNum(),
                                    info.getCountryName(), colors4.get(i % 16), info.getCountryName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getCountryName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_province.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_province.replaceData(assetKcDatas);
                        //设置省市区弹框
                        adapter_province.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The dialog receives the clicked row's name, the current
                                // companyId and 2, the same value this query sends as
                                // customerType.
                                CityReportFragmentDialog partnerItemDialog = new CityReportFragmentDialog(assetKcDatas.get(position).getName(), companyId, 2);
                                partnerItemDialog.setStyle(CityReportFragmentDialog.STYLE_NORMAL, R.style.Dialog_FullScreen);
                                partnerItemDialog.show(getFragmentManager(), "city");
                            }
                        });
                    }
                });
    }

    /**
     * 客户消费类型分布占比
     */
    public void queryCustConsumeTypeStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("customerType", 2);//客户分类
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustConsumeTypeStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<AssetKcData>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<AssetKcData> assetKcDatas) {
                        // This endpoint already returns AssetKcData rows, so only their colours
                        // are assigned, again cycling through colors4 by index.
                        open_consumeType.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        for (int i = 0; i < assetKcDatas.size(); i++) {
                            assetKcDatas.get(i).setColor(colors4.get(i % 16));
                        }
                        adapter_consumeType.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户消费金额统计
     */
    private void queryCustConsumeMoneyStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustConsumeMoneyStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        // Type 7 plots getCustNum per row, labels bars with getMoneyRange and
                        // colours them 0xFFF6BD15.
                        setChart1(customerConsumeMoneyChar, custInfoStatistics, 7);
                    }
                });
    }

    /**
     * 客户年龄统计
     */
    private void queryCustAgeStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustAgeStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        // Type 4 plots getNum, labels bars with getName and colours them
                        // 0xFF78D4F8.
                        setChart1(customerAgeChar, custInfoStatistics, 4);
                    }
                });
    }

    /**
     * 客户生日月份统计
     */
    private void queryCustBirthdayStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustBirthdayStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        // Type 8 plots getCustNum, labels bars with getBirthDayMonth and colours
                        // them 0xFF5C8FF9.
                        setChart1(customerBirthdayStaticsChar, custInfoStatistics, 8);
                    }
                });
    }

    /**
     * 客户民族分布占比
     */
    private void queryCustNationStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("customerType", 2);//客户分类
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustNationStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            AssetKcData assetKcData = new AssetKcData(info.getNum(),
                                    info.getName(), colors4.get(i % 16), info.getName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_nation.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_nation.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户政治面貌
     */
    private void queryCustPoliticalStatusStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustPoliticalStatusStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            AssetKcData assetKcData = new AssetKcData(info.getNum(),
                                    info.getName(), colors4.get(i % 16), info.getName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_political.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_political.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * 客户宗教信仰
     */
    private void queryCustReligionStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustReligionStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> custInfoStatistics) {
                        List<AssetKcData> assetKcDatas = new ArrayList<>();
                        for (int i = 0; i < custInfoStatistics.size(); i++) {
                            CustInfoStatistics info = custInfoStatistics.get(i);
                            AssetKcData assetKcData = new AssetKcData(info.getNum(),
                                    info.getName(), colors4.get(i % 16), info.getName());
                            assetKcData.setRate(info.getRate());
                            assetKcData.setName(info.getName());
                            assetKcDatas.add(assetKcData);
                        }
                        open_religion.setVisibility(assetKcDatas.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_religion.replaceData(assetKcDatas);
                    }
                });
    }

    /**
     * @param barChart
     * @param list     集合数据
     * @param type     客户金额为7，客户年龄统计为4（用getName），生日月份为8，决定X轴标签取值和柱子颜色
     */
    private void setChart1(BarChart barChart, final List<CustInfoStatistics> list, final int type) {
        // Bars are placed at x = 0, 1, 2 and so on in list order, so an x value converts straight
        // back to a list index for labelling.
        ArrayList<BarEntry> values1 = new ArrayList<>();
        barChart.getXAxis().setLabelCount(list.size());
        for (int i = 0; i < list.size(); i++) {
            CustInfoStatistics info = list.get(i);
            // Types 1 and 4 plot getNum and every other type plots getCustNum.
            float val = (type == 1 || type == 4) ? info.getNum() : info.getCustNum();

            // The CustInfoStatistics row is attached to its entry as data.
            values1.add(new BarEntry(i, val, info));
        }

        // The formatter truncates the axis value to an index and returns the label for the current
        // type; for example, 2.0 gives the third row's label. Any exception, such as an index past
        // the end, and any unlisted type both give an empty label.
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    int index = (int) value;
                    if (type == 1 || type == 4) {
                        return list.get(index).getName();
                    } else if (type == 2) {
                        return list.get(index).getIndustryName();
                    } else if (type == 3) {
                        // For type 3 the -60 degree rotation from initBarChart is set back to 0
                        // each time a label is formatted.
                        barChart.getXAxis().setLabelRotationAngle(0);
                        return list.get(index).getIndustryName();
                    } else if (type == 5) {
                        return list.get(index).getHobbyName();
                    } else if (type == 6) {
                        return list.get(index).getCountryName();
                    } else if (type == 7) {
                        return list.get(index).getMoneyRange();
                    } else if (type == 8) {
                        return list.get(index).getBirthDayMonth();
                    }
                } catch (Exception e) {
                    return "";
                }
                return "";
            }
        });

        // The data set label is empty; the legend is disabled in initBarChart anyway.
        BarDataSet barDataSet1 = new BarDataSet(values1, "");
        barDataSet1.setDrawIcons(false);
        // Types 2, 3, 4, 7 and 8 get one colour for every bar, while any other type colours the
        // bars from colors in turn, wrapping after six.
        if (type == 3) {
            barDataSet1.setColor(0xFF61DDA9);
        } else if (type == 2) {
            barDataSet1.setColor(0xFF61DDA9);
        } else if (type == 4) {
            barDataSet1.setColor(0xFF78D4F8);
        } else if (type == 7) {
            barDataSet1.setColor(0xFFF6BD15);
        } else if (type == 8) {
            barDataSet1.setColor(0xFF5C8FF9);
        } else {
            barDataSet1.setColors(colors);
        }
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        BarData data = new BarData(dataSets);
        if (list.size() < 2 && type == 3) {
            data.setBarWidth(0.8f);
        }
        barChart.getXAxis().setLabelCount(list.size());
        // The axis runs from -0.5 to size - 0.5 so that each bar is centred on its index with half
        // a unit of margin; three rows give a range of -0.5 to 2.5 with bars at 0, 1 and 2.
        barChart.getXAxis().setAxisMinimum(-0.5f);
        barChart.getXAxis().setAxisMaximum((float) (list.size() - 0.5));
        // Each bar takes 0.6 of its x unit, which leaves a 0.4 gap between neighbours.
        data.setBarWidth(0.6f);
        barChart.setData(data);

        if (type != 3) {
            // Exactly 8 x units are visible at a time. For example, 12 entries show 8 bars and the
            // rest are reached by dragging. Scaling is turned off in initBarChart, so the user can
            // pan but not zoom.
            barChart.setVisibleXRangeMinimum(8);
            barChart.setVisibleXRangeMaximum(8);
        }
        // The chart has to recompute after setData on every refresh, and invalidate then redraws
        // it with the new bars and labels.
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    /**
     * @param barChart 图表
     * @param type     type==0时X轴标签旋转-60度，type==1时隐藏左Y轴并显示右Y轴
     */
    private void initBarChart(BarChart barChart, int type) {
        // 设置图表的背景颜色
        barChart.setBackgroundColor(0x00FFFFFF);
        // 是否显示grid背景
        barChart.setDrawGridBackground(false);
        // 不绘制柱子的阴影
        barChart.setDrawBarShadow(false);
        // 是否高亮整个条图
        barChart.setHighlightFullBarEnabled(false);
        // 显示边框
        barChart.setDrawBorders(false);

        // 动画效果
        barChart.animateY(1000, Easing.Linear);
        // Both axes animate over 1000 ms with linear easing.
        barChart.animateX(1000, Easing.Linear);
        // A disabled Description removes the default description text from the chart.
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);

        barAxis = barChart.getXAxis();
        // X轴显示在底部
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps X labels on whole values, so each label maps to exactly one row in
        // setChart1's formatter.
        barAxis.setGranularity(1f);

        // Type 0 tilts labels so that long text fits under narrow bars; setChart1 resets this to 0
        // for type 3.
        if (type == 0) {
            barAxis.setLabelRotationAngle(-60);
        }

        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        // Both Y axes start at 0, so bars grow from a zero baseline even when every value is
        // large.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        // 底部数据说明位置

        legend = barChart.getLegend();
        // The legend is styled but then disabled a few lines down, so none of these settings
        // shows.
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setXEntrySpace(1.2f);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
        rightAxis.setDrawAxisLine(false);
        // The right axis stays hidden unless the type 1 branch below enables it again.
        rightAxis.setEnabled(false);
        barAxis.setDrawGridLines(false);
        float gridDistance = 10f;
        // Horizontal grid lines are drawn dashed, 10 units on and 10 units off, starting with
        // phase 0.
        leftAxis.enableGridDashedLine(gridDistance, gridDistance, 0f);
        rightAxis.setDrawAxisLine(false);

        // With scaling turned off in both directions the user can only pan, and setChart1's fixed
        // eight-unit window relies on that.
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        // Type 1 swaps to a right-hand Y axis; none of the calls in initView uses it.
        if (type == 1) {
            barChart.getDescription().setEnabled(false);
            barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.getAxisLeft().setEnabled(false);

            rightAxis.setEnabled(true);
        }

    }


    /**
     * 切换公司后重新加载统计数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(CustomerRportEvent event) {
        // The event runs on the main thread, and the new companyId must be set before the queries
        // read it; only the field is updated, not the arguments bundle.
        companyId = event.getCompanyId();
        queryDataForNetWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreateView and ends event delivery for this
        // instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Each toggle id maps to its own adapter, so a click changes only that list.
        switch (v.getId()) {
            case R.id.open_consumeType:
                setTextLabel((TextView) v, adapter_consumeType);
                break;
            case R.id.open_hobby:
                setTextLabel((TextView) v, adapter_hobby);
                break;
            case R.id.open_political:
                setTextLabel((TextView) v, adapter_political);
                break;
            case R.id.open_positionStatics:
                setTextLabel((TextView) v, adapter_positionStatics);
                break;
            case R.id.open_industry:
                setTextLabel((TextView) v, adapter_industry);
                break;
            case R.id.open_nation:
                setTextLabel((TextView) v, adapter_nation);
                break;
            case R.id.open_religion:
                setTextLabel((TextView) v, adapter_religion);
                break;
            case R.id.open_nationality:
                setTextLabel((TextView) v, adapter_nationality);
                break;
            case R.id.open_province:
                setTextLabel((TextView) v, adapter_province);
                break;
        }
    }

    /**
     * The adapter state is flipped first and then read back, so the text and arrow always show the
     * new state: "关闭更多" with an up arrow when the list is open, and "展开更多" with a down arrow when
     * it is closed.
     */
    public void setTextLabel(TextView textView, ProgressChartAdapter progressChartAdapter) {
        progressChartAdapter.setIsOpen();
        textView.setText(progressChartAdapter.getIsOpen() ? "关闭更多" : "展开更多");
        Drawable arrow;
        if (progressChartAdapter.getIsOpen()) {
            arrow = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
        } else {
            arrow = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum dimensions first.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        textView.setCompoundDrawables(null, null, arrow, null);
    }
}
