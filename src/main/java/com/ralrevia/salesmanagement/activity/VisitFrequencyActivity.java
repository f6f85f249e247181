/*
 * Shows a paged list of visit-frequency records with a right-hand filter drawer for company,
 * customer, person in charge and a date range. initView wires the views, pull-to-refresh,
 * load-more and the drawer, then requests the first page and the customer options. Drawer taps and
 * date pickers only store values in fields; getData reads those fields into each query, and
 * onClick's confirm branch resets to page 1 and fetches. A filter id of -1 or an empty date string
 * means that filter is left out. pageNum is shared by refresh, load-more, confirm and the response
 * callbacks, which decide whether to replace or append rows.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.VisitFrequencyAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.VisitFrequency;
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
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitFrequencyActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private RecyclerView companyRecycler;
    private RecyclerView customerRecycler;
    private RecyclerView chargeRecycler;
    private RelativeLayout rl_topView;
    private TextView tv_company;
    private TextView tv_charger;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list handed to the adapter at construction; rows arrive through replaceData and
     * addData rather than by editing this list here.
     */
    private List<VisitFrequency> visitFrequencyList = new ArrayList<>();
    private VisitFrequencyAdapter visitFrequencyAdapter;

    /**
     * One-based page index. Refresh and confirm set it to 1, load-more increments it before
     * requesting, and onError steps it back when a later page fails.
     */
    private int pageNum = 1;
    private CommonDataAdapter customerAdapter;
    private CommonDataAdapter companyAdapter;
    private CommonDataAdapter chargeAdapter;

    /**
     * -1 means no selection, so getData sends no key for that filter; reset restores all three ids
     * to -1.
     */
    private int custId = -1;
    private int chargeId = -1;
    private int companyId = -1;
    /**
     * Empty means no bound on that side; the pickers store dates as yyyy-MM-dd strings.
     */
    private String endDate = "";
    private String startDate="";
    private String companyName;
    private String chargeName;
    /**
     * Customer options for the drawer, filled by getPersonData and used as customerAdapter's
     * initial data.
     */
    private List<CommonData> custData=new ArrayList<>();
    private List<PlanSelectInfo> resultData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visitfrequency;
    }

    @Override
    public void initView() {
        setTitle("拜访频率");
        // The title's right icon opens the filter drawer through the R.id.iv_titleRight case in
        // onClick.
        iv_titleRight.setImageDrawable(getResources().getDrawable(R.mipmap.icon_com_screen_y));
        iv_titleRight.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycleView);
        drawerLayout = findViewById(R.id.drawerLayout);
        rl_topView = findViewById(R.id.rl_topView);
        tv_company = findViewById(R.id.tv_company);
        tv_charger = findViewById(R.id.tv_charger);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        tv_endTime.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        visitFrequencyAdapter = new VisitFrequencyAdapter(visitFrequencyList);
        recyclerView.setAdapter(visitFrequencyAdapter);

        // Pull-to-refresh reuses whatever filter fields hold now, including drawer picks that have
        // not been confirmed yet.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if it fails, onError rolls it back so
                // the next load-more asks for the same page again.
                pageNum += 1;
                getData();
            }
        });
        // initDrawer must run before getPersonData, because that request's success handler calls
        // customerAdapter, which initDrawer creates.
        initDrawer();
        getData();
        getPersonData();
    }

    private void initDrawer() {
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Company options come from MyApp.companys; the initial -1 is the same value reset passes
        // to clear the highlight.
        companyAdapter = new CommonDataAdapter(-1, MyApp.companys);
        // The decoration's span count of 2 matches the grid's two columns; the 16dp gap is
        // converted to pixels for this screen.
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only records the id and name and highlights the cell; nothing is fetched
                // until confirm. Tapping again does not deselect, only reset clears it.
                companyAdapter.setCurrentPosition(position);
                CommonData item = (CommonData) adapter.getItem(position);
                 companyId = item.getId();
                 companyName = item.getName();
            }
        });

        customerRecycler = findViewById(R.id.customerRecycler);
        // Customer picks set custId alone; no name is kept, so the top bar never shows the
        // customer.
        customerRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        customerRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        customerAdapter = new CommonDataAdapter(-1, custData);
        customerRecycler.setAdapter(customerAdapter);
        customerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                customerAdapter.setCurrentPosition(position);
                CommonData item = (CommonData) adapter.getItem(position);
                custId = item.getId();
            }
        });

        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        // Person-in-charge options come from MyApp.charges; the name is kept for the top bar.
        chargeAdapter = new CommonDataAdapter(-1, MyApp.charges);
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chargeAdapter.setCurrentPosition(position);
                CommonData item = (CommonData) adapter.getItem(position);
                chargeId = item.getId();
                chargeName = item.getName();
            }
        });
    }

    /**
     * Builds a fresh query map each call, so the remove branches only keep an unset filter's key
     * absent; a filter with -1 or an empty date never reaches the request.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // Page size 10 pairs with the size check in onSuccess that decides whether more pages may
        // exist.
        map.put("pageSize", 10);
        map.put("pageNum", pageNum);

        if (chargeId != -1){
            map.put("chargeId",chargeId);
        }else {
            map.remove("chargeId");
        }

        if (companyId != -1){
            map.put("companyId",companyId);
        }else {
            map.remove("companyId");
        }

        if (custId != -1){
            map.put("custId",custId);
        }else {
            map.remove("custId");
        }

        if (!TextUtils.isEmpty(endDate)){
            map.put("endDate",endDate);
        }else {
            map.remove("endDate");
        }

        if (!TextUtils.isEmpty(startDate)){
            map.put("startDate",startDate);
        }else {
            map.remove("startDate");
        }
        // Snapshot of the page this request asks for. If a refresh sets pageNum to 1 while page 3
        // is still loading, the late page-3 response sees 3 != 1 and is dropped instead of
        // appended.
        final int requestPage = pageNum;

        RetrofitServiceManager.getInstance(VisitFrequencyActivity.this)
                .creat(ApiService.class)
                .getPlanFrequency(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(VisitFrequencyActivity.this,true) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        // Both indicators are stopped because this observer serves refresh,
                        // load-more and confirm alike, and a stale response must still end the
                        // spinner.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<VisitFrequency> resultData;
                        try {
                            // Parses the "data" array; a missing or malformed array lands in the
                            // catch and becomes an empty page.
                            resultData = GsonUtils.fromJson(data.getAsJsonArray("data").toString(),
                                    new TypeToken<List<VisitFrequency>>() {
                                    }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        // A short page marks the end: 7 rows disables load-more, while exactly 10
                        // keeps it on, so the next request may return 0 rows and disable it then.
                        if (resultData.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 (initial load, refresh or confirm) replaces the list; later pages
                        // append.
                        if (pageNum == 1) {
                            visitFrequencyAdapter.replaceData(resultData);
                        } else {
                            visitFrequencyAdapter.addData(resultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rolls back only a failed load-more that is still the latest request:
                        // pageNum 3 failing returns it to 2, while a failed page 1 or a superseded
                        // request leaves pageNum alone.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum -= 1;
                        }
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleRight:
                // The drawer slides in from the end edge, matching the open and close calls in the
                // confirm branch.
                drawerLayout.openDrawer(Gravity.END);
                break;
            // Reset clears the filter fields, date labels and grid highlights but neither fetches
            // nor closes the drawer; the list and top bar keep their old state until confirm.
            case R.id.tv_reset:
                chargeId=-1;
                custId=-1;
                companyId=-1;
                endDate="";
                startDate="";
                tv_endTime.setText("");
                tv_startTime.setText("");
                companyAdapter.setCurrentPosition(-1);
                customerAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                companyName="";
                chargeName="";
                break;
            case R.id.tv_confirm:
                // The top bar appears when a company or a person in charge is chosen; customer and
                // dates alone leave it hidden.
                if (companyId==-1&&chargeId==-1){
                    rl_topView.setVisibility(View.GONE);
                }else {
                    tv_company.setText(companyName);
                    tv_charger.setText(chargeName);
                    rl_topView.setVisibility(View.VISIBLE);
                }
                drawerLayout.closeDrawer(Gravity.END);
                // Back to page 1 so the confirmed filter's results replace the list in onSuccess.
                pageNum=1;
                getData();
                break;
            case R.id.tv_startTime:
                // Start-date picker showing only year, month and day; the chosen date becomes both
                // the label and the startDate query value.
                TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The label and startDate are formatted the same way, so the shown text
                        // and the query value stay identical.
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        startDate=DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xFF999999)
                        .build();
                timePickerView.show();
                break;
            case R.id.tv_endTime:
                // End-date picker, built the same way as the start one but writing the label and
                // endDate.
                TimePickerView timePickerView1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        endDate=DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")//标题文字
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xFF999999)
                        .build();
                timePickerView1.show();
                break;
        }
    }

    /**
     * Loads every selectable customer in one request by asking for page 1 with size 10000, then
     * maps each PlanSelectInfo's customer id and name into a CommonData option. Entries are
     * appended to custData, so a second call would list each customer twice.
     */
    private void getPersonData() {
        Map<String,Object> params=new HashMap<>();
        params.put("pageNum",1);
        params.put("pageSize",10000);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getSelectMemberList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.<JsonObject>handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,true) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        try {
                            // A missing or malformed "data" array falls back to an empty list,
                            // leaving the customer grid with no options.
                            resultData = GsonUtils.fromJson(data.getAsJsonArray("data").toString(), new TypeToken<List<PlanSelectInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        CommonData commonData;
                        for (int i = 0; i < resultData.size(); i++) {
                            PlanSelectInfo planSelectInfo = resultData.get(i);
                            commonData=new CommonData();
                            commonData.setId(planSelectInfo.getCustomerId());
                            commonData.setName(planSelectInfo.getCustomerName());
                            custData.add(commonData);
                        }
                        // Refreshes the customer grid with the appended options; custData is also
                        // the list the adapter was built with.
                        customerAdapter.replaceData(custData);
                    }
                });
    }
    /**
     * No model, view or presenter is supplied; this screen issues its requests directly in getData
     * and getPersonData.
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
}
