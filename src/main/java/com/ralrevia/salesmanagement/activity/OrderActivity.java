/*
 * Shows a paged list of orders with a right-side filter drawer, and loads all data directly
 * through the Retrofit ApiService with Rx observers. Filter choices live in four int fields that
 * use -1 for "not set", four date strings that use "" for "not set", and the filterParams map,
 * which holds fee, department and charger. getOrderList and getDataSize both build their query
 * from this shared state. Each drawer change calls getDataSize to show the matching count on the
 * confirm button, but the list itself reloads only on pull-to-refresh, load-more, confirm or a
 * result from the detail screen. The company, department and charger grids cascade: companies load
 * first, the first company loads its departments, and picking a department loads its chargers.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.OrderAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.Order;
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
import com.ralrevia.salesmanagement.utils.GlideUtils;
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

/**
 * 订单列表
 */
public class OrderActivity extends BaseActiviy {
    /**
     * Request code used when opening OrderDetailsActivity. onActivityResult reloads only when this
     * code comes back with RESULT_OK.
     */
    private static int request_add=101;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    /**
     * Backing list handed to OrderAdapter at creation. Later pages reach the screen through
     * replaceData and addData on the adapter.
     */
    private List<Order> data=new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based page for the next getOrderList request. Load-more increments it; refresh, confirm
     * and detail results reset it to 1; a failed request rolls it back.
     */
    private int pageNum=1;

    private DrawerLayout drawerLayout;
    private EditText et_minFee;
    private EditText et_maxFee;
    private RecyclerView companyRecycler;
    private RecyclerView statusRecycler;
    private CommonDataAdapter companyAdapter;
    private CommonDataAdapter statusAdapter;
    private RecyclerView custTypeRecycler;
    private CommonDataAdapter typeAdapter;
    private List<CommonData> companys=new ArrayList<>();
    private List<CommonData> status=new ArrayList<>();
    private List<CommonData> types=new ArrayList<>();
    private List<CommonData> activityTypes=new ArrayList<>();
    private List<CommonData> charges=new ArrayList<>();
    private List<CommonData> depts=new ArrayList<>();

    /**
     * Holds minFee, maxFee, deptId and chargerId. Both query builders merge it in last with
     * putAll, and reset clears it.
     */
    private Map<String ,Object> filterParams=new HashMap<>();
    private RecyclerView deptRecycler;
    private RecyclerView chargeRecycler;
    private CommonDataAdapter deptAdapter;
    private CommonDataAdapter chargeAdapter;

    /**
     * -1 marks "no filter" for these ids, because 0 is a real value: order status 预订 has id 0.
     */
    private int custType=-1;
    private int activityType=-1;
    private int orderStatus=-1;
    private int companyId=-1;
    /**
     * An empty string means no date bound. Otherwise the field holds a yyyy-MM-dd string set by a
     * picker.
     */
    private String endDate="";
    private String startDate="";
    private String activity_endDate="";
    private String activity_startDate="";

    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_activity_endTime;
    private TextView tv_activity_startTime;
    private TextView confirm;
    private TextView tv_reset;
    private RecyclerView activityTypeRecycler;
    private CommonDataAdapter activityTypeAdapter;
    /**
     * Id of the first company returned by getOrderCompanyData. Reset puts companyId back to this
     * value.
     */
    private int defaultCompanyId;
    /**
     * Backing list for chargeAdapter. Both getChargeData variants clear and refill it.
     */
    private List<CommonData> chargeData=new ArrayList<>();

    /**
     * Returns no presenter, model or view to the base class. This screen calls ApiService itself.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_orderlist;
    }

    @Override
    public void initView() {
        setTitle("订单列表");
        GlideUtils.loadDrawImg(R.mipmap.icon_com_search_y,iv_titleRight);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y,iv_titleRight2);
        // Fills the fixed status, customer type and activity type options before initDrawer wraps
        // those lists in adapters.
        initScreenData();

        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_activity_startTime = findViewById(R.id.tv_activity_startTime);
        tv_activity_endTime = findViewById(R.id.tv_activity_endTime);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_activity_startTime.setOnClickListener(this);
        tv_activity_endTime.setOnClickListener(this);

        confirm = findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(this);

        tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawerLayout);

        iv_titleRight.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        orderAdapter = new OrderAdapter(data);
        recyclerView.setAdapter(orderAdapter);

        // Opens the detail screen for the tapped order by its id and expects a result under
        // request_add.
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order item = (Order) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id",item.getId());
                startActivityForResult(OrderDetailsActivity.class,bundle,request_add);
            }
        });


        // Must run before the TextWatcher below is attached, because initDrawer is what assigns
        // et_minFee and et_maxFee.
        initDrawer();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty values are written, so emptying a field leaves its previous value
                // in filterParams until confirm removes it. With both fields filled, one keystroke
                // sends two count requests.
                String min = et_minFee.getText().toString();
                String max = et_maxFee.getText().toString();
                if (!TextUtils.isEmpty(min)){
                    filterParams.put("minFee",min);
                    getDataSize();
                }

                if (!TextUtils.isEmpty(max)){
                    filterParams.put("maxFee",max);
                    getDataSize();
                }

            }
        };
        et_minFee.addTextChangedListener(watcher);
        et_maxFee.addTextChangedListener(watcher);

        // Load-more asks for the next page. If that request fails, onError rolls pageNum back.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum=pageNum+1;
                getOrderList();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum=1;
                getOrderList();
            }
        });

        // autoRefresh fires the refresh listener, so the first page loads through the same path as
        // pull-to-refresh.
        smartRefreshLayout.autoRefresh();
        // Loads companies, which in turn sets the default company and loads its departments.
        getOrderCompanyData();
    }

    /**
     * Builds one page query from the shared filter state, with a fixed page size of 10.
     */
    private void getOrderList() {
        Map<String,Object> map=new HashMap<>();
        map.put("pageNum",pageNum);
        map.put("pageSize",10);
        // companyId is tested with > 0, so both -1 and 0 leave it out. The other ids use != -1
        // because 0 is a valid value for them.
        if (companyId>0) map.put("companyId",companyId);
        if (orderStatus!=-1) map.put("orderStatus",orderStatus);
        if (activityType!=-1) map.put("activityType",activityType);
        if (custType!=-1) map.put("custType",custType);
        if (!TextUtils.isEmpty(activity_startDate)) map.put("activityStartDate",activity_startDate);
        if (!TextUtils.isEmpty(activity_endDate)) map.put("activityEndDate",activity_endDate);
        if (!TextUtils.isEmpty(startDate)) map.put("startDate",startDate);
        if (!TextUtils.isEmpty(endDate)) map.put("endDate",endDate);
        // putAll runs last, so a filterParams key would replace a same-named entry added above.
        map.putAll(filterParams);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getOrderList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(OrderActivity.this,false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // Both finish calls are made because the same callback serves refresh and
                        // load-more.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        List<Order> list;
                        // A data value that is not an array is treated as an empty page.
                        if (jsonObject.get("data").isJsonArray()){
                            list=GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(),new TypeToken<List<Order>>(){}.getType());
                        }else {
                            list=new ArrayList<>();
                        }

                        // A short page means the end was reached: page 3 returning 7 orders
                        // disables load-more. A page of exactly 10 keeps load-more on, so an empty
                        // next page may still be requested.
                        if (list.size()<10){
                            smartRefreshLayout.setEnableLoadMore(false);
                        }else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces the whole list, as on refresh or confirm. Later pages
                        // are appended.
                        if (pageNum==1){
                            orderAdapter.replaceData(list);
                        }else {
                            orderAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the load-more increment. A failed page 3 sets pageNum back to 2,
                        // so the next load-more asks for page 3 again; page 1 is never
                        // decremented.
                        if (pageNum>1) pageNum=pageNum-1;
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Sends the same filters as getOrderList, without paging. It writes the returned count into
     * the confirm button, e.g. 确定(42), so the user sees how many orders match before applying.
     */
    public void getDataSize() {
        Map<String,Object> map=new HashMap<>();

        if (companyId>0) map.put("companyId",companyId);
        if (orderStatus!=-1) map.put("orderStatus",orderStatus);
        if (activityType!=-1) map.put("activityType",activityType);
        if (custType!=-1) map.put("custType",custType);
        if (!TextUtils.isEmpty(activity_startDate)) map.put("activityStartDate",activity_startDate);
        if (!TextUtils.isEmpty(activity_endDate)) map.put("activityEndDate",activity_endDate);
        if (!TextUtils.isEmpty(startDate)) map.put("startDate",startDate);
        if (!TextUtils.isEmpty(endDate)) map.put("endDate",endDate);
        map.putAll(filterParams);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getOrderListSize(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(OrderActivity.this,false) {
                    @Override
                    protected void onSuccess(Integer integer) {
                        confirm.setText("确定("+integer+")");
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
     * Wires the drawer grids and the fee fields. Every grid except company toggles: tapping the
     * selected item clears it, tapping another item selects it, and every tap refreshes the count.
     */
    private void initDrawer() {
        et_maxFee = findViewById(R.id.et_maxFee);
        et_minFee = findViewById(R.id.et_minFee);

        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this,2));
        companyAdapter = new CommonDataAdapter(0,companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this,16)));
        companyRecycler.setAdapter(companyAdapter);

        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A company choice can't be cleared. Changing it drops the department and charger
                // filters, empties the charger grid and reloads departments for the new company.
                companyAdapter.setCurrentPosition(position);
                CommonData item = companyAdapter.getItem(position);
                companyId = item.getId();
                filterParams.remove("deptId");
                filterParams.remove("chargerId");
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                chargeAdapter.replaceData(new ArrayList<CommonData>());
                getDeptData(item.getId());
                getDataSize();
            }
        });


        statusRecycler = findViewById(R.id.statusRecycler);
        statusRecycler.setLayoutManager(new GridLayoutManager(this,3));
        statusRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this,16)));
        statusAdapter = new CommonDataAdapter(-1,status);
        statusRecycler.setAdapter(statusAdapter);


        statusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping 购买 (id 1) sets orderStatus to 1. Tapping it again clears the selection
                // and sets orderStatus back to -1.
                if (statusAdapter.getCurrentPosition()==position){
                    statusAdapter.setCurrentPosition(-1);
                    orderStatus=-1;
                }else {
                    statusAdapter.setCurrentPosition(position);
                    CommonData item = statusAdapter.getItem(position);
                    orderStatus = item.getId();
                }
                getDataSize();
            }
        });

        custTypeRecycler = findViewById(R.id.custTypeRecycler);
        custTypeRecycler.setLayoutManager(new GridLayoutManager(this,3));
        custTypeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this,16)));
        typeAdapter = new CommonDataAdapter(-1,types);
        custTypeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle as status: 单位 gives custType 1, 个人 gives 2, and a second tap returns
                // custType to -1.
                if (typeAdapter.getCurrentPosition()==position){
                    typeAdapter.setCurrentPosition(-1);
                     custType=-1;
                }else {
                    typeAdapter.setCurrentPosition(position);
                    CommonData item = typeAdapter.getItem(position);
                     custType = item.getId();
                }
                getDataSize();
            }
        });


        activityTypeRecycler = findViewById(R.id.activityTypeRecycler);
        activityTypeRecycler.setLayoutManager(new GridLayoutManager(this,3));
        activityTypeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this,16)));
        activityTypeAdapter = new CommonDataAdapter(-1,activityTypes);
        activityTypeRecycler.setAdapter(activityTypeAdapter);
        activityTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle for activity type, with ids 1 and 2 from initScreenData.
                if (activityTypeAdapter.getCurrentPosition()==position){
                    activityTypeAdapter.setCurrentPosition(-1);
                    activityType=-1;
                }else{
                    activityTypeAdapter.setCurrentPosition(position);
                    CommonData item = activityTypeAdapter.getItem(position);
                    activityType = item.getId();
                }
                getDataSize();
            }
        });

        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this,3));

        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this,16)));

        deptAdapter = new CommonDataAdapter(-1,depts);
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any department tap drops the charger choice first, since the charger list
                // depends on the selected department.
                filterParams.remove("chargerId");
                chargeAdapter.setCurrentPosition(-1);
                if (deptAdapter.getCurrentPosition()==position){
                    deptAdapter.setCurrentPosition(-1);
                    filterParams.remove("deptId");
                    // Deselecting a department also empties the charger grid, since there is no
                    // department left to list chargers for.
                    chargeAdapter.replaceData(new ArrayList<CommonData>());
                }else {
                    CommonData item = (CommonData) adapter.getItem(position);
                    deptAdapter.setCurrentPosition(position);
                    filterParams.put("deptId",item.getId());
                    // Loads the chargers of the chosen department into the charger grid.
                    getChargeData(item.getId());
                }
                getDataSize();
            }

        });

        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this,3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this,16)));

        chargeAdapter = new CommonDataAdapter(-1,chargeData);
        chargeRecycler.setAdapter(chargeAdapter);

        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The charger filter lives in filterParams under chargerId rather than in its own
                // field.
                if (chargeAdapter.getCurrentPosition()==position){
                    chargeAdapter.setCurrentPosition(-1);
                    filterParams.remove("chargerId");
                }else {
                    chargeAdapter.setCurrentPosition(position);
                    CommonData item = chargeAdapter.getItem(position);
                    filterParams.put("chargerId",item.getId());
                }
                getDataSize();
            }
        });

    }

    /**
     * Fetches chargers through the dept_charge_list classify and replaces chargeData with the
     * result. When deptId is -1 it sends an empty id.
     */
    private void getChargeData(int deptId){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData("dept_charge_list",deptId!=-1?deptId+"":"")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(OrderActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        chargeData.clear();
                        chargeData.addAll(list);
                        chargeAdapter.replaceData(chargeData);
                    }
                });
    }

    /**
     * Requests the department list for a company, omitting id when it is -1. On success it
     * replaces depts and records their ids in deptIds.
     */
    private void getDeptData(int id){
        Map<String, Object> map = new HashMap<>();
        map.put("classify","tenant_dept_list");
        map.put("type",6);
        if (id!=-1){
            map.put("id",id);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(OrderActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        depts.clear();
                        depts.addAll(list);
                        deptAdapter.replaceData(depts);
                        deptIds.clear();
                        for (int i=0;i<list.size();i++){
                            deptIds.add(list.get(i).getId());
                        }
                    }

                });

    }
    /**
     * Ids of the departments last loaded by getDeptData. The no-argument getChargeData sends them
     * as ids.
     */
    private List<Integer> deptIds=new ArrayList<>();
    /**
     * Requests chargers across the departments in deptIds. It sends no ids key while that list is
     * empty.
     */
    private void getChargeData(){

        Map<String, Object> map = new HashMap<>();
        if (deptIds!=null && deptIds.size()>0){
            map.put("ids",deptIds);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getChargesData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(OrderActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        chargeData.clear();
                        chargeData.addAll(list);
                        chargeAdapter.replaceData(chargeData);
                    }
                });
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Opens the order search screen.
            case R.id.iv_titleRight:
                Bundle bundle=new Bundle();
                bundle.putInt("type",0);
                startActivty(OrderSearchActivity.class);
                break;

            // Confirm is the only drawer action that reloads the list. It syncs the fee fields
            // into filterParams, removing empty ones, then fetches page 1.
            case R.id.tv_confirm:
                drawerLayout.closeDrawer(Gravity.END);
                if (TextUtils.isEmpty(et_maxFee.getText())) filterParams.remove("maxFee");
                else filterParams.put("maxFee",et_maxFee.getText().toString());
                if (TextUtils.isEmpty(et_minFee.getText())) filterParams.remove("minFee");
                else filterParams.put("minFee",et_minFee.getText().toString());
                pageNum=1;
                getOrderList();
                break;
            // Refreshes the count before opening the drawer, so the button reflects the current
            // filters.
            case R.id.iv_titleRight2:
                getDataSize();
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.tv_startTime:
                // Date-only picker that shows year, month and day. The chosen day becomes
                // startDate as yyyy-MM-dd and the count refreshes. The three pickers below work
                // the same way for their own field.
                TimePickerView build = new TimePickerBuilder(OrderActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd"));
                        startDate=DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd");
                        getDataSize();
                    }
                }).setType(new boolean[]{true,true,true,false,false,false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xff999999)
                        .build();
                build.show();
                break;
            case R.id.tv_endTime:
                TimePickerView timeOut = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd"));
                        endDate=DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd");
                        getDataSize();
                    }
                }).setType(new boolean[]{true,true,true,false,false,false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xff999999)
                        .build();
                timeOut.show();
                break;
            case R.id.tv_activity_startTime:
                TimePickerView activity_start = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_activity_startTime.setText(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd"));
                        activity_startDate=DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd");
                        getDataSize();
                    }
                }).setType(new boolean[]{true,true,true,false,false,false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xff999999)
                        .build();
                activity_start.show();
                break;
            case R.id.tv_activity_endTime:
                TimePickerView activity_end = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_activity_endTime.setText(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd"));
                        activity_endDate=DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd");
                        getDataSize();
                    }
                }).setType(new boolean[]{true,true,true,false,false,false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setCancelColor(0xff999999)
                        .build();
                activity_end.show();
                break;

            // Puts every filter back to its unset value, except the company, which returns to the
            // default id and the first grid position. It refreshes the count and the departments
            // but not the order list, which reloads on confirm.
            case R.id.tv_reset:
                custType=-1;
                orderStatus=-1;
                activityType=-1;
                companyId=defaultCompanyId;
                endDate="";
                startDate="";
                tv_endTime.setText("");
                tv_startTime.setText("");
                et_minFee.setText("");
                et_maxFee.setText("");
                tv_activity_startTime.setText("");
                tv_activity_endTime.setText("");
                activity_startDate="";
                activity_endDate="";
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                companyAdapter.setCurrentPosition(0);
                statusAdapter.setCurrentPosition(-1);
                typeAdapter.setCurrentPosition(-1);
                activityTypeAdapter.setCurrentPosition(-1);
                // Removes the fee, department and charger filters in one step.
                filterParams.clear();
                getDataSize();
                getDeptData(companyId);
                // The charger grid is emptied because no department is selected after reset.
                chargeAdapter.replaceData(new ArrayList<CommonData>());
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the detail screen returns RESULT_OK, clears customer type, status, company and
        // order dates, then reloads page 1. activityType, the activity dates, filterParams and the
        // grid selections keep their current values.
        if (requestCode==request_add && resultCode==RESULT_OK) {
            pageNum = 1;
            custType=-1;
            orderStatus=-1;
            companyId=-1;
            endDate="";
            startDate="";
            getOrderList();
        }
    }

    /**
     * Loads the user's companies with type 6. The first company becomes both the default and the
     * current company.
     */
    private void getOrderCompanyData(){
        Map<String, Object> map = new HashMap<>();
        map.put("classify","user_tenant_list");
        map.put("type",6);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(OrderActivity.this,false) {
                    @Override
                    protected void onSuccess(List<CommonData> data) {
                        companys.clear();
                        companys.addAll(data);
                        companyAdapter.replaceData(companys);
                        // With no companies, defaultCompanyId stays 0 and no departments are
                        // loaded.
                        if (data.isEmpty()) return;
                        defaultCompanyId = data.get(0).getId();
                        companyId = data.get(0).getId();
                        getDeptData(data.get(0).getId());
                    }
                });

    }

    /**
     * Builds the fixed option lists for the drawer. Status ids start at 0 while customer and
     * activity type ids start at 1, which is why -1 serves as the unset value.
     */
    private void initScreenData() {
        CommonData commonData = new CommonData();
        commonData.setId(1);
        commonData.setName("单位");
        CommonData commonData1 = new CommonData();
        commonData1.setId(2);
        commonData1.setName("个人");
        types.add(commonData);
        types.add(commonData1);


        CommonData commonData2 = new CommonData();
        commonData2.setId(0);
        commonData2.setName("预订");
        CommonData commonData3 = new CommonData();
        commonData3.setId(1);
        commonData3.setName("购买");
        CommonData commonData4 = new CommonData();
        commonData4.setId(2);
        commonData4.setName("撤销");

        status.add(commonData2);
        status.add(commonData3);
        status.add(commonData4);

        CommonData commonData5 = new CommonData();
        commonData5.setId(1);
        commonData5.setName("会议");
        CommonData commonData6 = new CommonData();
        commonData6.setId(2);
        commonData6.setName("宴会");
        activityTypes.add(commonData5);
        activityTypes.add(commonData6);


    }

}
