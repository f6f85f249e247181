/*
 * Shows a paged list of box orders (every list request carries productType 2) beside a right-side
 * drawer of filters. The drawer's selections feed both the list request and a live count printed
 * on the confirm button. initView builds the list, the drawer's chip grids and the refresh
 * callbacks, then auto-refresh loads page 1 while getOrderCompanyData loads the companies. Filter
 * state lives in scalar fields (company, status, customer type, two date ranges) and in the shared
 * filterParams map (department, charger, period, fees), and getOrderList and getDataSize both read
 * it. Each chip tap or date pick updates that state before calling getDataSize, and confirm
 * reloads from page 1. Company, department and charger choices cascade: a new company reloads
 * departments and clears chargers, and a new department loads its chargers.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.app.Activity;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.OrderSearchActivity;
import com.ralrevia.salesmanagement.adapter.BoxOrderAdapter;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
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
import com.google.gson.JsonArray;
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

public class BoxOrderActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private DrawerLayout drawerLayout;
    private BoxOrderAdapter orderAdapter;
    /**
     * The list given to BoxOrderAdapter when it is created; later pages reach the screen through
     * the adapter's replaceData and addData.
     */
    private List<Order> data = new ArrayList<>();
    /**
     * 1-based page index sent as pageNum. Load-more increments it before requesting, refresh,
     * confirm and detail return set it to 1, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    /**
     * Request code for opening order details; onActivityResult reloads the list only when this
     * code returns with RESULT_OK.
     */
    private static int request_add = 101;

    /**
     * Each adapter drives one chip grid in the drawer and keeps one highlighted position; the
     * click handlers use -1 to mean no chip is selected.
     */
    private CommonDataAdapter statusAdapter;
    private CommonDataAdapter typeAdapter;
    private CommonDataAdapter chargeAdapter;
    private CommonDataAdapter deptAdapter;
    private CommonDataAdapter peroidAdapter;
    private CommonDataAdapter companyAdapter;


    private RecyclerView statusRecycler;
    private RecyclerView custTypeRecycler;
    private RecyclerView chargeRecycler;
    private RecyclerView deptRecycler;
    private RecyclerView peroidRecycler;
    private RecyclerView companyRecycler;


    private TextView tv_startTime;
    private TextView tv_endTime;
    private EditText et_minFee;
    private EditText et_maxFee;

    private TextView tv_activity_startTime;
    private TextView tv_activity_endTime;

    /**
     * status and types are filled locally by initScreenData, while depts and companys are cleared
     * and refilled in place by the department and company requests.
     */
    private List<CommonData> status = new ArrayList<>();
    private List<CommonData> types = new ArrayList<>();
    private List<CommonData> charges = new ArrayList<>();
    private List<CommonData> depts = new ArrayList<>();
    private List<CommonData> companys = new ArrayList<>();

    /**
     * id of the first company returned by getOrderCompanyData; reset puts companyId back to it. If
     * that list is empty it stays 0, and both request builders skip companyId because they only
     * send it when it is above 0.
     */
    private int defaultCompanyId;

    private List<CommonData> peroids = new ArrayList<>();


    /**
     * Filters kept as ready-made request entries under the keys deptId, chargerId, period, minFee
     * and maxFee. Both request builders merge them in with putAll after the explicit keys.
     */
    private Map<String, Object> filterParams = new HashMap<>();

    /**
     * -1 here and the empty string for the dates mean no filter; the request builders leave those
     * keys out of the request.
     */
    private int custType = -1;
    private int orderStatus = -1;
    private int companyId = -1;
    private String endDate = "";
    private String startDate = "";

    /**
     * Separate activity-date range, sent as activityStartDate and activityEndDate and independent
     * of startDate and endDate.
     */
    private String activity_endDate = "";
    private String activity_startDate = "";

    private TextView confirm;
    private TextView tv_reset;
    /**
     * ids of the departments last returned by getDeptData, rebuilt on every load.
     */
    private List<Integer> deptIds = new ArrayList<>();
    /**
     * Backing list for chargeAdapter; getChargeData clears and refills it with the chargers of the
     * picked department.
     */
    private List<CommonData> chargeData = new ArrayList<>();


    /**
     * initScreenData runs before initDrawer so the status, type and period lists already hold
     * their items when their adapters are built. The final autoRefresh call fires the refresh
     * listener, so the first page is fetched through the same path as pull-to-refresh.
     */
    @Override
    public void initView() {
        setTitle("订单列表");

        // Search and filter icons in the title bar; onClick handles their ids iv_titleRight and
        // iv_titleRight2.
        GlideUtils.loadDrawImg(R.mipmap.icon_com_search_y, iv_titleRight);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y, iv_titleRight2);

        initScreenData();

        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);

        tv_activity_startTime = findViewById(R.id.tv_activity_startTime);
        tv_activity_endTime = findViewById(R.id.tv_activity_endTime);


        smartRefreshLayout = findViewById(R.id.refreshLayout);

        confirm = findViewById(R.id.tv_confirm);

        confirm.setOnClickListener(this);


        tv_activity_startTime.setOnClickListener(this);
        tv_activity_endTime.setOnClickListener(this);

        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawerLayout);

        iv_titleRight.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        orderAdapter = new BoxOrderAdapter(data);
        recyclerView.setAdapter(orderAdapter);

        // Opens the tapped order's details, passing only its id; a RESULT_OK return is handled in
        // onActivityResult.
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = (Order) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", order.getId());
                startActivityForResult(BoxOrderDetailsActivity.class, bundle, request_add);
            }
        });

        initDrawer();

        // The page is advanced before the request. If that page fails, getOrderList's onError
        // steps it back so the next load-more asks for the same page again.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                getOrderList();
            }
        });

        // Resetting to page 1 makes onSuccess replace the list instead of appending to it.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getOrderList();
            }
        });

        smartRefreshLayout.autoRefresh();
        // Fills the company chips and sets the default companyId used by later list and count
        // requests.
        getOrderCompanyData();
    }

    /**
     * Builds the request from the filter fields and filterParams, with a fixed page size of 10 and
     * productType 2. Example: pageNum 3, orderStatus 1, custType -1, companyId -1 and filterParams
     * {deptId=5} produce {pageNum=3, pageSize=10, orderStatus=1, productType=2, deptId=5}.
     */
    private void getOrderList() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);


        if (companyId > 0) {
            params.put("companyId", companyId);
        }

        if (orderStatus != -1) {
            params.put("orderStatus", orderStatus);
        }
        if (custType != -1) {
            params.put("custType", custType);
        }

        if (!TextUtils.isEmpty(activity_startDate)) {
            params.put("activityStartDate", activity_startDate);
        }

        if (!TextUtils.isEmpty(activity_endDate)) {
            params.put("activityEndDate", activity_endDate);
        }
        if (!TextUtils.isEmpty(startDate)) {
            params.put("startDate", startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }

        params.put("productType", 2);

        params.putAll(filterParams);
        // Remembers which page this request is for, because pageNum can change while the request
        // is in flight.
        final int requestPage = pageNum;

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getBoxOrderList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject json) {
                        // Both spinners stop before the staleness check, so a discarded response
                        // still ends the loading animation.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        // If pageNum moved on, for example a refresh set it to 1 while page 3 was
                        // loading, this response is dropped so an old page is never appended out
                        // of order.
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<Order> list;
                        // A "data" value that is not an array, such as JSON null, becomes an empty
                        // list, so the adapter is still updated and load-more is switched off.
                        if (json.get("data").isJsonArray()) {
                            JsonArray jsonArray = json.getAsJsonArray("data");
                            list = GsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<Order>>() {
                            }.getType());
                        } else {
                            list = new ArrayList<>();
                        }

                        // Fewer items than the page size of 10 marks the last page. Exactly 10
                        // keeps load-more on, so a final full page is followed by one more request
                        // that comes back short and then disables it.
                        if (list.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces the shown orders (refresh, confirm, detail return);
                        // later pages are appended after them.
                        if (pageNum == 1) {
                            orderAdapter.replaceData(list);
                        } else {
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
                        // Only a failed load-more page that is still current is rolled back.
                        // Example: page 4 fails with pageNum 4, so pageNum becomes 3 and the next
                        // load-more requests 4 again. A failed page 1 stays at 1, and a superseded
                        // page leaves pageNum alone.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Asks the count endpoint how many orders the current filters match, so the user sees the
     * result before confirming. It sends the same filter fields and filterParams as getOrderList,
     * but without pageNum, pageSize or productType. It is called after every drawer change and
     * when the drawer opens.
     */
    public void getDataSize() {
        Map<String, Object> params = new HashMap<>();
        if (companyId > 0) {
            params.put("companyId", companyId);
        }
        if (orderStatus != -1) {
            params.put("orderStatus", orderStatus);
        }
        if (custType != -1) {
            params.put("custType", custType);
        }
        if (!TextUtils.isEmpty(startDate)) {
            params.put("startDate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        if (!TextUtils.isEmpty(activity_startDate)) {
            params.put("activityStartDate", activity_startDate);
        }

        if (!TextUtils.isEmpty(activity_endDate)) {
            params.put("activityEndDate", activity_endDate);
        }


        params.putAll(filterParams);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getBoxOrderListSize(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(this, false) {
                    @Override
                    protected void onSuccess(Integer json) {
                        // The returned total goes in brackets after the confirm label; for
                        // example, 42 gives the label followed by "(42)".
                        confirm.setText("确定(" + json + ")");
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
     * Wires the drawer: the two fee fields and six chip grids, with two columns for companies and
     * three for the rest. Each grid's click handler updates the filter state first and then calls
     * getDataSize.
     */
    private void initDrawer() {
        et_maxFee = findViewById(R.id.et_maxFee);
        et_minFee = findViewById(R.id.et_minFee);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Shared by both fee fields, so an edit in either one rereads both. Non-empty values
            // are copied into filterParams and the count refreshes. Emptied fees are removed by
            // the confirm handler, which rereads both fields.
            @Override
            public void afterTextChanged(Editable s) {
                String minFee = et_minFee.getText().toString();
                String maxFee = et_maxFee.getText().toString();
                if (!TextUtils.isEmpty(minFee)) {
                    filterParams.put("minFee", minFee);
                    getDataSize();
                }
                if (!TextUtils.isEmpty(maxFee)) {
                    filterParams.put("maxFee", maxFee);
                    getDataSize();
                }
            }
        };


        et_minFee.addTextChangedListener(textWatcher);
        et_maxFee.addTextChangedListener(textWatcher);


        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        // Companies are single-select with no toggle-off, so tapping the highlighted company keeps
        // it. Departments and chargers belong to a company, so their keys and highlights are
        // cleared, the charger grid is emptied and the new company's departments are requested.
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData commonData = companyAdapter.getItem(position);
                companyId = commonData.getId();

                filterParams.remove("deptId");
                filterParams.remove("chargerId");


                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);

                chargeAdapter.replaceData(new ArrayList<CommonData>());
                getDeptData(commonData.getId());
                getDataSize();
            }
        });


        statusRecycler = findViewById(R.id.statusRecycler);
        statusRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        statusRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        statusAdapter = new CommonDataAdapter(-1, status);
        statusRecycler.setAdapter(statusAdapter);


        // Tapping the highlighted chip again deselects it and returns orderStatus to -1, meaning
        // no filter; any other tap takes that chip's id. Example: with initScreenData's items,
        // tapping position 1 sets orderStatus to 1, and tapping it again sets -1.
        statusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (statusAdapter.getCurrentPosition() == position) {
                    statusAdapter.setCurrentPosition(-1);
                    orderStatus = -1;
                } else {
                    statusAdapter.setCurrentPosition(position);
                    CommonData bean = statusAdapter.getItem(position);
                    orderStatus = bean.getId();
                }

                getDataSize();
            }
        });

        custTypeRecycler = findViewById(R.id.custTypeRecycler);
        custTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        custTypeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        typeAdapter = new CommonDataAdapter(-1, types);
        custTypeRecycler.setAdapter(typeAdapter);


        // Same toggle as the status grid, writing custType (1 or 2 from initScreenData, -1 when
        // deselected).
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (typeAdapter.getCurrentPosition() == position) {
                    typeAdapter.setCurrentPosition(-1);
                    custType = -1;
                } else {
                    typeAdapter.setCurrentPosition(position);
                    CommonData bean = typeAdapter.getItem(position);
                    custType = bean.getId();
                }
                getDataSize();
            }
        });


        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        // Starts from a copy of the app-wide MyApp.depts list until getDeptData loads the
        // departments of a chosen company.
        deptAdapter = new CommonDataAdapter(-1, new ArrayList<>(MyApp.depts));
        deptRecycler.setAdapter(deptAdapter);

        // Every department tap first drops the charger choice, because chargers depend on the
        // department. Deselecting also removes deptId and empties the charger grid. Selecting
        // stores deptId and loads that department's chargers through getChargeData.
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                filterParams.remove("chargerId");
                chargeAdapter.setCurrentPosition(-1);
                if (deptAdapter.getCurrentPosition() == position) {
                    deptAdapter.setCurrentPosition(-1);
                    filterParams.remove("deptId");
                    chargeAdapter.replaceData(new ArrayList<CommonData>());
                } else {
                    CommonData bean = (CommonData) adapter.getItem(position);
                    deptAdapter.setCurrentPosition(position);
                    filterParams.put("deptId", bean.getId());
                    getChargeData(bean.getId());
                }

                getDataSize();
            }
        });


        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(-1, chargeData);
        chargeRecycler.setAdapter(chargeAdapter);
        // Until a department is picked, the charger grid shows the app-wide MyApp.charges list.
        chargeAdapter.replaceData(MyApp.charges);
        // Toggle like the status grid, but the chosen charger id goes into filterParams as
        // chargerId rather than into a field.
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (chargeAdapter.getCurrentPosition() == position) {
                    chargeAdapter.setCurrentPosition(-1);
                    filterParams.remove("chargerId");
                } else {
                    chargeAdapter.setCurrentPosition(position);
                    CommonData bean = chargeAdapter.getItem(position);
                    filterParams.put("chargerId", bean.getId());
                }

                getDataSize();
            }
        });

        peroidRecycler = findViewById(R.id.periodRecycler);
        peroidRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        peroidRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        peroidAdapter = new CommonDataAdapter(-1, peroids);
        peroidRecycler.setAdapter(peroidAdapter);

        // Toggle like the status grid, storing the meal period id (1 to 3 from initScreenData) in
        // filterParams as period.
        peroidAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                if (peroidAdapter.getCurrentPosition() == position) {
                    peroidAdapter.setCurrentPosition(-1);
                    filterParams.remove("period");
                } else {
                    peroidAdapter.setCurrentPosition(position);
                    CommonData bean = peroidAdapter.getItem(position);
                    filterParams.put("period", bean.getId());
                }
                getDataSize();
            }
        });
    }

    /**
     * Loads the chargers of department id using the classify value dept_charge_list. The id is
     * sent as text, for example 7 becomes "7", and -1 is sent as an empty string. The result
     * refills chargeData, the charger grid's backing list.
     */
    private void getChargeData(int id) {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData("dept_charge_list", id != -1 ? id + "" : "")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> json) {
                        chargeData.clear();
                        chargeData.addAll(json);
                        chargeAdapter.replaceData(chargeData);
                    }
                });
    }

    /**
     * Loads the company list and treats the first entry as the default. It sets both
     * defaultCompanyId, the target for reset, and companyId, the active filter. An empty response
     * replaces the chips but leaves both ids unchanged.
     */
    private void getOrderCompanyData() {
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "user_tenant_list");
        params.put("type", 6);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> json) {

                        companys.clear();
                        companys.addAll(json);
                        companyAdapter.replaceData(companys);
                        if (!json.isEmpty()) {
                            defaultCompanyId = json.get(0).getId();
                            companyId = json.get(0).getId();
                        }
                    }
                });
    }

    /**
     * Loads the departments of company id, leaving the id out of the request when it is -1. The
     * result refills depts for the grid and rebuilds deptIds. It is called after a company tap and
     * after reset, the latter with defaultCompanyId.
     */
    private void getDeptData(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "tenant_dept_list");
        params.put("type", 6);
        if (id != -1) {
            params.put("id", id);
        }
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> json) {
                        depts.clear();
                        depts.addAll(json);
                        deptAdapter.replaceData(depts);

                        deptIds.clear();
                        for (int i = 0; i < json.size(); i++) {
                            deptIds.add(json.get(i).getId());
                        }
                    }
                });


    }


    /**
     * Handles the title icons and the drawer buttons after the base class's own click handling.
     * The search icon opens OrderSearchActivity with type 1. The filter icon refreshes the count
     * before the drawer slides in from the end edge.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleRight:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                startActivty(OrderSearchActivity.class, bundle);
                break;
            case R.id.iv_titleRight2:

                getDataSize();
                drawerLayout.openDrawer(Gravity.END);

                break;
            // The fee fields are reread here because the text watcher only ever adds keys; an
            // empty field removes its key. The list then reloads from page 1 with all current
            // filters.
            case R.id.tv_confirm:
                drawerLayout.closeDrawer(Gravity.END);
                if(TextUtils.isEmpty(et_maxFee.getText())){
                    filterParams.remove("maxFee");
                }else{
                    filterParams.put("maxFee",et_maxFee.getText().toString());
                }
                if(TextUtils.isEmpty(et_minFee.getText())){
                    filterParams.remove("minFee");
                }else{
                    filterParams.put("minFee",et_minFee.getText().toString());
                }
                pageNum = 1;
                getOrderList();
                break;
            // Returns every filter to its no-filter value. The company goes back to
            // defaultCompanyId and the highlight to position 0, the first company, matching the
            // default chosen in getOrderCompanyData. The list itself is not reloaded; only the
            // count refreshes until confirm is pressed.
            case R.id.tv_reset:
                custType = -1;
                orderStatus = -1;
                companyId = defaultCompanyId;
                endDate = "";
                startDate = "";
                tv_endTime.setText("");
                tv_startTime.setText("");
                et_minFee.setText("");
                et_maxFee.setText("");

                tv_activity_startTime.setText("");
                tv_activity_endTime.setText("");

                activity_endDate = "";
                activity_startDate = "";

                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                companyAdapter.setCurrentPosition(0);
                statusAdapter.setCurrentPosition(-1);
                typeAdapter.setCurrentPosition(-1);
                peroidAdapter.setCurrentPosition(-1);

                // A single clear drops the department, charger, period and fee keys; the count
                // request after it then reflects the reset state.
                filterParams.clear();
                getDataSize();

                // Restores the default company's departments and empties the charger grid, since
                // no department is selected any more.
                getDeptData(companyId);
                chargeAdapter.replaceData(new ArrayList<CommonData>());
                break;

            // Each of the four date cases shows a picker with only the year, month and day columns
            // enabled. It writes the chosen day as yyyy-MM-dd to both its label and its filter
            // field, then refreshes the count. This case fills activity_startDate, which is sent
            // as activityStartDate.
            case R.id.tv_activity_startTime:
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_activity_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                        activity_startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");

                        getDataSize();

                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)//滚轮文字大小
                        .setLineSpacingMultiplier(2.0f)
                        .setCancelColor(0xff999999)
                        .build()
                        .show();
                break;
            // Fills activity_endDate, sent as activityEndDate.
            case R.id.tv_activity_endTime:
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_activity_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                        activity_endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");

                        getDataSize();

                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)//滚轮文字大小
                        .setLineSpacingMultiplier(2.0f)
                        .setCancelColor(0xff999999)
                        .build()
                        .show();
                break;
            // Fills startDate, sent under the key startDate.
            case R.id.tv_startTime:
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");

                        getDataSize();

                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)//滚轮文字大小
                        .setLineSpacingMultiplier(2.0f)
                        .setCancelColor(0xff999999)
                        .build()
                        .show();
                break;
            // Fills endDate, sent under the key endDate.
            case R.id.tv_endTime:
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));

                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        getDataSize();

                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18)//滚轮文字大小
                        .setLineSpacingMultiplier(2.0f)
                        .setCancelColor(0xff999999)
                        .build()
                        .show();
                break;
        }
    }


    /**
     * When the details screen returns OK, the page goes back to 1 and customer type, status,
     * company and the startDate and endDate range are cleared before reloading. With companyId at
     * -1, no company is sent. The activity dates and filterParams are not touched here, so they
     * still apply to this reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_add && resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            custType = -1;
            orderStatus = -1;
            companyId = -1;
            endDate = "";
            startDate = "";

            getOrderList();
        }

    }

    /**
     * Fixed chip options: two customer types (ids 1 and 2), two statuses (ids 0 and 1) and three
     * meal periods (ids 1 to 3). Status id 0 is a real value, distinct from the -1 that means no
     * filter, so choosing it sends orderStatus 0.
     */
    private void initScreenData() {
        CommonData type = new CommonData();
        type.setId(1);
        type.setName("单位");

        CommonData type2 = new CommonData();
        type2.setId(2);
        type2.setName("个人");

        types.add(type);
        types.add(type2);

        // This local variable hides the status field, which is why the list is reached through
        // this.status.
        CommonData status = new CommonData();
        status.setId(0);
        status.setName("预订");

        CommonData status2 = new CommonData();
        status2.setId(1);
        status2.setName("撤销");

        this.status.add(status);
        this.status.add(status2);

        this.peroids.add(new CommonData(1, "早餐"));
        this.peroids.add(new CommonData(2, "中餐"));
        this.peroids.add(new CommonData(3, "晚餐"));


    }


    /**
     * Layout for this screen; it must contain every view id looked up in initView and initDrawer.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_boxorderlist;
    }

    /**
     * This screen uses no MVP model, view or presenter and returns null for all three; its network
     * calls are made directly in this class.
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
