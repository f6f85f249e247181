/*
 * Builds a company's customer-analysis screen from two pie charts (customer type and scale), two
 * bar charts (customer profile and consumption frequency) and four expandable progress lists
 * (industry, nationality, region and consumption type). After initView binds the views and styles
 * the bar charts, queryDataForNetWork sends eight independent requests, all keyed by companyId.
 * Each success callback fills only its own chart or adapter, so the responses may arrive in any
 * order. A CustomerRportEvent from EventBus replaces companyId and sends all eight requests again.
 * Any list with more than five rows shows its expand TextView, and a click on it toggles the
 * adapter's open state along with the button's label and arrow.
 */
package com.ralrevia.salesmanagement.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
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
import com.ralrevia.salesmanagement.utils.MyPieChartValueFormatter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 企业 客户分析
 */
@SuppressLint("ValidFragment")
public class CompanyCustomerReportFragment extends BaseMvpFragment implements View.OnClickListener {

    private BarChart customerAttributeStaticsChar, custConsumeFrequencyChar; //客户画像 和 消费频次
    private RecyclerView rv_industry, rv_nationality, rv_province, rv_consumeType;
    private TextView open_industry, open_nationality, open_province, open_consumeType; //3个展开按钮 + 消费方式 共计4个
    private PieChart pieChart1, pieChart2; //客户分类 和  客户规模
    /**
     * Each initBarChart call overwrites leftAxis and rightAxis with that chart's axes, so after
     * initView they hold the axes of custConsumeFrequencyChar, the last chart set up.
     */
    private YAxis leftAxis, rightAxis, hleftAxis, hrightAxis;
    private TextView tv_totalNum_pieChart1, tv_totalNum_pieChart2;
    /**
     * Like barAxis below, this is reassigned on every initBarChart call and only serves as a
     * handle while that call configures the chart.
     */
    private Legend legend;
    private XAxis barAxis;
    private ProgressChartAdapter  adapter_consumeType, adapter_industry, adapter_nationality, adapter_province;

    //カラーーリスト
    private List<Integer> colors;
    /**
     * Sixteen colours, some of them repeated. The list builders index it with i % 16, so row 16
     * reuses the colour of row 0.
     */
    List<Integer> colors4;
    /**
     * Read from the arguments in onCreate, replaced by getData when an event arrives, and sent as
     * "companyId" in every request.
     */
    private int companyId;

    /**
     * The system re-creates the fragment with this constructor after a rotation or a process
     * restore, then hands it the saved arguments, which onCreate reads.
     */
    public CompanyCustomerReportFragment() {
        // Delegating to this(0) also builds colors and colors4, which only the other constructor
        // sets. Without it those lists would be null on a re-created fragment.
        this(0);
    }

    /**
     * companyId comes in through this constructor, which keeps it in the fragment arguments. The
     * ValidFragment lint check, which flags any constructor with parameters, is suppressed on the
     * class.
     */
    public CompanyCustomerReportFragment(int companyId) {
        // Six colours used by setChart1 for type-1 bars. The chart cycles them by bar index, so
        // the seventh bar takes the first colour again.
        colors = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15, 0xFF7362FD, 0xFF78D4F8);
        colors4 = Arrays.asList(0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15, 0xFF7362FD, 0xFF78D4F8, 0xFF9661BC, 0xFFF6903D, 0xFF008685, 0xFFF08BB4, 0xFF65798B, 0xFFF6BD15, 0xFF5C8FF9, 0xFF61DDA9, 0xFF65798B, 0xFFF6BD15);
        Bundle args = new Bundle();
        args.putInt("companyId", companyId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both constructors call setArguments, so getArguments() here is not null for a fragment
        // created through either of them.
        companyId = getArguments().getInt("companyId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_companycustomerreport, container, false);
        // onCreateView can run more than once for the same fragment instance. EventBus throws if
        // the same subscriber registers twice, and this guard prevents that.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    public void initView(View view) {
        customerAttributeStaticsChar = view.findViewById(R.id.customerAttributeStaticsChar); //客户画像
        rv_industry = view.findViewById(R.id.rv_industry);
        open_industry = view.findViewById(R.id.open_industry); //行业分布 TextView
        pieChart1 = view.findViewById(R.id.pieChart1_1);
        pieChart2 = view.findViewById(R.id.pieChart1_2);
        tv_totalNum_pieChart1 = view.findViewById(R.id.tv_totalNum_pieChart1);
        tv_totalNum_pieChart2 = view.findViewById(R.id.tv_totalNum_pieChart2);
        rv_nationality = view.findViewById(R.id.rv_nationality);
        open_nationality = view.findViewById(R.id.open_nationality); //客户国籍归属 TextView
        rv_province = view.findViewById(R.id.rv_province);
        open_province = view.findViewById(R.id.open_province); //地区分布 TextView
        rv_consumeType = view.findViewById(R.id.rv_consumeType);
        open_consumeType = view.findViewById(R.id.open_consumeType); //消费方式 TextView
        custConsumeFrequencyChar = view.findViewById(R.id.custConsumeFrequencyChar);
        // Each list adapter starts empty, and replaceData fills it when its response arrives.
        adapter_industry = new ProgressChartAdapter(new ArrayList<>());
        rv_industry.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_industry.setAdapter(adapter_industry);
        open_industry.setOnClickListener(this);   //行业分布
        adapter_nationality = new ProgressChartAdapter(new ArrayList<>());
        rv_nationality.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_nationality.setAdapter(adapter_nationality);
        open_nationality.setOnClickListener(this); //客户国籍归属

        adapter_province = new ProgressChartAdapter(new ArrayList<>());
        rv_province.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_province.setAdapter(adapter_province);
        open_province.setOnClickListener(this); //地区分布

        adapter_consumeType = new ProgressChartAdapter(new ArrayList<>());
        rv_consumeType.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_consumeType.setAdapter(adapter_consumeType);
        open_consumeType.setOnClickListener(this); //消费方式 TextView

        // The charts are styled before any request is sent, so setChart1 only has to install data
        // and axis ranges when a response comes back.
        initBarChart(customerAttributeStaticsChar, 0); //客户画像
        initBarChart(custConsumeFrequencyChar, 0); //消费频次
        // The requests are sent from initView, so each time the view is re-created all eight
        // statistics are fetched again.
        queryDataForNetWork();
    }

    public void queryDataForNetWork() {
        queryCustTypeStatics(); //客户分类
        queryCustAttributeStatics(); //客户画像
        queryCustIndustryStatics(); //客户行业分布
        queryCustScaleStatics(); //客户规模
        queryNationalityCustStatics(); //客户国籍归属
        queryProvinceCityStatics(1); //客户分布
        queryCustConsumeTypeStatics(); //客户消费方式
        queryCustConsumeFrequencyStatics(); ///消费频次
    }

    //客户分类统计
    public void queryCustTypeStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        // The customer-type pie is filled from this response, and the slices are summed to give
        // the total shown beside the chart.
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustTypeStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<AssetKcData>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<AssetKcData> data) {
                        List<PieEntry> pieEntries = new ArrayList();
                        float sum = 0;
                        for (int i = 0; i < data.size(); i++) {
                            // The entry takes num as its slice size, rate as its label and name as
                            // its data object. getColors later reads that name to pick the slice
                            // colour.
                            pieEntries.add(new PieEntry(data.get(i).getNum(), data.get(i).getRate(), data.get(i).getName()));
                            sum += data.get(i).getNum();
                        }
                        // sum is a float, so the concatenation shows a decimal: rows with num 3
                        // and 5 produce "8.0".
                        tv_totalNum_pieChart1.setText(sum + "");
                        initPieChart1(pieEntries, pieChart1);
                    }
                });
    }

    //客户画像统计
    private void queryCustAttributeStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustAttributeStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> data) {
                        // Type 1 makes setChart1 use getNum for the bar height, getName for the
                        // axis label and the multi-colour list colors.
                        setChart1(customerAttributeStaticsChar, data, 1);
                    }
                });
    }

    //客户行业分布统计
    private void queryCustIndustryStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        // Only the industry, nationality, region and consumption-type queries send customerType 1.
        // The type, profile, scale and frequency queries send companyId alone.
        map.put("customerType", 1);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustIndustryStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> data) {
                        List<AssetKcData> kcDataList = new ArrayList();
                        for (int i = 0; i < data.size(); i++) {
                            CustInfoStatistics stat = data.get(i);
                            // Row i takes colour i of colors4, so rows are coloured by position.
                            AssetKcData item = new AssetKcData(stat.getCustNum(), stat.getIndustryName(), colors4.get(i % 16), stat.getIndustryName());
                            item.setRate(stat.getRate());
                            item.setName(stat.getIndustryName());
                            kcDataList.add(item);
                        }
                        // The expand control appears only when there are more than five rows: six
                        // rows make it VISIBLE, five or fewer make it GONE.
                        open_industry.setVisibility(kcDataList.size() > 5 ? View.VISIBLE : View.GONE);
                        // BaseQuickAdapter.replaceData swaps the adapter's list and refreshes the
                        // RecyclerView, dropping any rows from an earlier company.
                        adapter_industry.replaceData(kcDataList);
                    }
                });
    }

    //客户规模统计
    public void queryCustScaleStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustScaleStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<AssetKcData>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<AssetKcData> data) {
                        List<PieEntry> pieEntries = new ArrayList();
                        float sum = 0;
                        for (int i = 0; i < data.size(); i++) {
                            pieEntries.add(new PieEntry(data.get(i).getNum(), data.get(i).getRate(), data.get(i).getName()));
                            sum += data.get(i).getNum();
                        }
                        tv_totalNum_pieChart2.setText(sum + "");
                        // Runs the same pie setup as the customer-type chart, but against
                        // pieChart2 and its own total TextView.
                        initPieChart1(pieEntries, pieChart2);
                    }
                });
    }

    //客户国籍归属统计
    private void queryNationalityCustStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("customerType", 1);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryNationalityCustStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> data) {
                        List<AssetKcData> kcDataList = new ArrayList();
                        for (int i = 0; i < data.size(); i++) {
                            CustInfoStatistics stat = data.get(i);
                            // The country name fills both string fields of the row and is also set
                            // as its name. Rows are coloured by position, the same way as the
                            // industry list.
                            AssetKcData item = new AssetKcData(stat.getCustNum(), stat.getCountryName(), colors4.get(i % 16), stat.getCountryName());
                            item.setRate(stat.getRate());
                            item.setName(stat.getCountryName());
                            kcDataList.add(item);
                        }
                        open_nationality.setVisibility(kcDataList.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_nationality.replaceData(kcDataList);
                    }
                });
    }

    //客户地区分布统计
    private void queryProvinceCityStatics(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("name", "中国");
        // The type argument, always 1 when called from queryDataForNetWork, is sent along with the
        // fixed "name" value and customerType.
        map.put("type", type);
        map.put("customerType", 1);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).queryCustProvinceCityStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> data) {
                        List<AssetKcData> kcDataList = new ArrayList();
                        for (int i = 0; i < data.size(); i++) {
                            CustInfoStatistics stat = data.get(i);
                            AssetKcData item = new AssetKcData(stat.getCustNum(), stat.getCountryName(), colors4.get(i % 16), stat.getCountryName());
                            item.setRate(stat.getRate());
                            item.setName(stat.getCountryName());
                            kcDataList.add(item);
                        }
                        open_province.setVisibility(kcDataList.size() > 5 ? View.VISIBLE : View.GONE);
                        adapter_province.replaceData(kcDataList);
                        // The listener is set inside the success callback so it captures this
                        // response's kcDataList. Each new response installs a fresh listener, so a
                        // clicked position always maps to the latest list.
                        adapter_province.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The dialog receives the clicked row's name, the companyId
                                // current at click time, and the constant 1.
                                CityReportFragmentDialog dialog = new CityReportFragmentDialog(kcDataList.get(position).getName(), companyId, 1);
                                dialog.setStyle(0, R.style.Dialog_FullScreen);
                                dialog.show(getFragmentManager(), "city");
                            }
                        });
                    }
                });
    }

    //客户消费种类统计
    public void queryCustConsumeTypeStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("customerType", 1);

        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustConsumeTypeStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<AssetKcData>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<AssetKcData> data) {
                        // The expand control's visibility depends only on the row count, using the
                        // same more-than-five rule as the other lists.
                        open_consumeType.setVisibility(data.size() > 5 ? View.VISIBLE : View.GONE);
                        // Colours are written into the server's own list objects before it goes to
                        // the adapter. Item i gets colors4 entry i, repeating after 16.
                        for (int i = 0; i < data.size(); i++) data.get(i).setColor(colors4.get(i % 16));
                        adapter_consumeType.replaceData(data);
                    }
                });
    }

    //消费频次统计
    private void queryCustConsumeFrequencyStatics() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).queryCustConsumeFrequencyStatics(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getContext(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> data) {
                        // Type 4 makes setChart1 use getNum and getName, as type 1 does, but
                        // paints every bar in one colour instead of cycling colors.
                        setChart1(custConsumeFrequencyChar, data, 4);
                    }
                });
    }

    /**
     * Both pies share this setup: a full disc with no hole, no legend, no entry labels, and values
     * drawn outside the slices on leader lines. Because colours come from getColors by category
     * name, a category keeps its colour whatever its position in the response.
     */
    public void initPieChart1(List<PieEntry> datas, PieChart pieChart) {
        PieDataSet pieDataSet = new PieDataSet(datas, "");
        pieDataSet.setColors(getColors(datas));
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        pieChart.setTransparentCircleRadius(0f);
        pieDataSet.setValueLinePart1OffsetPercentage(70.f);//偏移百分比
        pieDataSet.setValueLineColor(Color.BLACK); //线的颜色
        pieDataSet.setValueLineWidth(0.5f); //线宽
        pieDataSet.setValueLinePart1Length(1.2f); //线长
        pieDataSet.setValueLinePart2Length(0.6f); //线长
        pieDataSet.setValueTextColor(0xFF666666);
        pieDataSet.setValueTextSize(8f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);//显示在外边
        Description description = new Description();
        description.setEnabled(false);
        pieDataSet.setValueFormatter(new MyPieChartValueFormatter2());
        pieChart.setDescription(description);
        pieChart.getLegend().setEnabled(false);
        pieChart.setExtraOffsets(20, 15, 20, 15);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawCenterText(false);
        pieChart.setHoleRadius(0f);
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    /**
     * Gives one colour per entry, in entry order, so the result lines up with the data set's
     * slices. Each category name maps to a colour, and the two pies share the same blue and green
     * for their matching categories. Any unmatched name, including every third or later category,
     * gets the grey-blue fallback.
     */
    public List<Integer> getColors(List<PieEntry> data) {
        List<Integer> colors = new ArrayList<>();
        for (PieEntry bean : data) {
            // The cast relies on the data object being the name string stored when the PieEntry
            // was built in the query callbacks.
            String type = (String) bean.getData();
            int color;

            if (type.equals("重点客户")) {
                color = 0xFF5C8FF9;
            } else if (type.equals("小型")) {
                color = 0xFF5C8FF9;
            } else if (type.equals("普通客户")) {
                color = 0xFF61DDA9;
            } else if (type.equals("中型")) {
                color = 0xFF61DDA9;
            } else {
                color = 0xFF65789B;
            }

            colors.add(color);
        }
        return colors;
    }

    //1 画像
    //4 消费频次
    private void setChart1(BarChart barChart, List<CustInfoStatistics> custInfoStatistics, int type) {
        // Builds one bar per row, with row i at x = i, then maps each x back to its row for the
        // label. Only types 1 and 4 are passed from this class, so the other branches below are
        // not reached from here.
        ArrayList<BarEntry> values = new ArrayList<>();
        // Setting the label count to the row count, together with granularity 1 from initBarChart,
        // asks for one label per bar.
        barChart.getXAxis().setLabelCount(custInfoStatistics.size());

        for (int i = 0; i < custInfoStatistics.size(); i++) {
            CustInfoStatistics obj = custInfoStatistics.get(i);
            // The row object is attached as the entry's data. Types 1 and 4 chart getNum, and
            // every other type charts getCustNum.
            values.add(new BarEntry(i, (type == 1 || type == 4) ? obj.getNum() : obj.getCustNum(), obj));
        }

        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // (int) truncates the axis value to a row index, so 2.0 labels row 2. An index
                // outside the list throws, the exception is caught, and the label falls back to
                // "".
                try {
                    if (type == 1) {
                        return custInfoStatistics.get((int) value).getName(); //画像
                    } else if (type == 2) {
                        return custInfoStatistics.get((int) value).getIndustryName(); //行业
                    } else if (type == 3) {
                        barChart.getXAxis().setLabelRotationAngle(0);
                        return custInfoStatistics.get((int) value).getIndustryName(); //客户行业，
                    } else if (type == 4) {
                        return custInfoStatistics.get((int) value).getName(); //消费频次
                    } else if (type == 5) {
                        return custInfoStatistics.get((int) value).getMaintainTimes(); //维护频次
                    } else if (type == 6) {
                        return custInfoStatistics.get((int) value).getCountryName(); //国籍
                    } else {
                        return "";
                    }
                } catch (Exception e) {
                }
                return "";
            }
        });

        BarDataSet set1;
        set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);

        if (type == 3) {
            set1.setColor(0xFF61DDA9);
        } else if (type == 2) {
            set1.setColor(0xFF61DDA9);
        } else if (type == 4) {
            set1.setColor(0xFF78D4F8);
        } else if (type == 5) {
            set1.setColor(0xFF78D4F8);
        } else {
            // The bars cycle through the six colours by index, so bar 6 takes colors[0] again.
            set1.setColors(colors);
        }

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        if (custInfoStatistics.size() < 2 && type == 3) data.setBarWidth(0.8f);

        barChart.getXAxis().setLabelCount(custInfoStatistics.size());
        // Padding half a unit on each side centres the bars in the axis. With 3 rows the range is
        // -0.5 to 2.5, and the bars sit at 0, 1 and 2 with width 0.6.
        barChart.getXAxis().setAxisMinimum(-0.5f);
        barChart.getXAxis().setAxisMaximum(custInfoStatistics.size() - 0.5f);
        data.setBarWidth(0.6f);
        barChart.setData(data);
        // Fixing both the minimum and maximum visible range to 8 units sets the viewport to eight
        // x units. With twelve rows, eight bars show at a time and the rest are reached by moving
        // the chart, since scaling is turned off in initBarChart.
        if (type != 3) {
            barChart.setVisibleXRangeMinimum(8f);
            barChart.setVisibleXRangeMaximum(8f);
        }
        // notifyDataSetChanged makes the chart recompute its ranges from the new data. This
        // matters when an event calls setChart1 again on a chart that already holds data.
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    /**
     * 柱状图的基本设置
     *
     * @param mode 0: X轴坐标倾斜 1: 隐藏左侧Y轴，显示右侧Y轴
     */
    private void initBarChart(BarChart mChart, int mode) {
        // Only mode 0 is passed from this class, so the labels are always tilted and the mode 1
        // branch at the end is not used here.
        mChart.setBackgroundColor(0x00FFFFFF);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setDrawBorders(false);
        mChart.animateY(1000, Easing.Linear);//设置Y轴的载入动画
        mChart.animateX(1000, Easing.Linear); //设置X轴的载入动画

        Description description = new Description();
        description.setEnabled(false);
        mChart.setDescription(description);//设置描述
        // barAxis is reassigned to this chart's X axis, and the settings below go through it.
        barAxis = mChart.getXAxis();
        barAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在底端位置
        barAxis.setGranularity(1f);//设置X轴坐标间隔
        if (mode == 0) barAxis.setLabelRotationAngle(-60);//设置X轴坐标倾斜角度

        leftAxis = mChart.getAxisLeft();
        rightAxis = mChart.getAxisRight();

        // Both Y axes start at zero, so bar heights are measured from a common base instead of
        // from the smallest value.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        legend = mChart.getLegend(); //设置的是统计图上面的标识 如 圆球
        legend.setTextSize(12f);//设置标识字体大小
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//设置标识在柱图顶端
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);//设置标识在水平方向的中间方向
        legend.setXEntrySpace(1.2f);//设置标识对象水平间距
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//设置标识对象水平显示
        legend.setDrawInside(false);//设置标识不在柱图内部显示
        // The legend is styled first and then disabled, so none of those legend settings show on
        // screen.
        legend.setEnabled(false);

        rightAxis.setDrawAxisLine(false);//设置侧边坐标轴线不显示
        rightAxis.setEnabled(false); //设置侧边坐标文字不显示
        barAxis.setDrawGridLines(false);//取消X轴的网格线
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false);

        // Pinch-zoom is off in both directions, which keeps the eight-unit viewport set in
        // setChart1 fixed.
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);
        if (mode == 1) {
            mChart.getDescription().setEnabled(false);//不显示描述
            mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//x轴文字位置
            mChart.getAxisLeft().setEnabled(false);//左侧y轴，不显示
            rightAxis.setEnabled(true);//右侧y轴数值
        }
    }

    /**
     * 接收修改数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(CustomerRportEvent event) {
        // Only the field changes, not the fragment arguments. Every response that arrives
        // afterwards replaces the contents of its chart or list with data for the new company.
        this.companyId = event.getCompanyId();
        queryDataForNetWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the guarded register in onCreateView, so the fragment stops receiving
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Each expand control hands itself and its own adapter to setTextLabel, so all four lists
        // share one toggle routine.
        switch (view.getId()) {
            case R.id.open_industry: //行业分布 展开
                setTextLabel((TextView) view, adapter_industry);
                break;

            case R.id.open_nationality: //客户国籍归属 展开
                setTextLabel((TextView) view, adapter_nationality);
                break;

            case R.id.open_province: //地区分布 展开
                setTextLabel((TextView) view, adapter_province);
                break;

            case R.id.open_consumeType: //消费方式 展开
                setTextLabel((TextView) view, adapter_consumeType);
        }
    }

    public void setTextLabel(TextView textView, ProgressChartAdapter percentAdapter) {
        // The state is toggled first and then read back, so the label and icon describe the new
        // state: when the list opens, the button offers to close it.
        percentAdapter.setIsOpen();
        textView.setText(percentAdapter.getIsOpen() ? "关闭更多" : "展开更多");
        Drawable nav_up = null;
        if (percentAdapter.getIsOpen()) nav_up = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_up_nor);
        else nav_up = getActivity().getResources().getDrawable(R.mipmap.icon_my_client_down_nor);
        // setCompoundDrawables draws with the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant. Without setBounds the icon would have zero size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        textView.setCompoundDrawables(null, null, nav_up, null);
    }

    @Override
    public BaseModel createModel() {
        // Returns null because the requests in this class call the API service directly, not
        // through a model, presenter or view.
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
