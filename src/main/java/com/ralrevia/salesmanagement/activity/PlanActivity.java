/*
 * Shows a paged list of plans and a right-side filter drawer that narrows it by company,
 * department, person in charge, plan type and date range. Pull-to-refresh and load-more call
 * getData, which sends the shared params map with pageNum to queryPlan and then replaces or
 * appends adapter rows. Drawer taps set the filter fields, where -1 means unset, and call
 * getDataSize. getDataSize copies the filters into that same params map and shows the matching
 * count on the confirm button; confirm copies them again and reloads from page 1. Picking a
 * company reloads its departments and then their chargers, while picking a department reloads only
 * its chargers.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.PlanAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.PlanList;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanActivity extends BaseActiviy {
    private DrawerLayout drawerLayout;
    private RecyclerView deptRecycler, chargeRecycler, planTypeRecycler, companyRecycler;
    private CommonDataAdapter companyAdapter, chargeAdapter, typeAdapter, deptAdapter;
    private TextView tv_startTime, tv_endTime;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PlanAdapter planAdapter;
    /**
     * Backing list given to planAdapter when it is built; after that, rows change only through
     * replaceData and addData.
     */
    private List<Plan> data = new ArrayList<>();
    /**
     * Empty list used to clear the adapter when the first page comes back without data.
     */
    private List<Plan> planList = new ArrayList<>();
    /**
     * Page number for queryPlan, starting at 1. Refresh and confirm reset it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    /**
     * Request map shared by the count query, the list query and the date watcher, so any filter
     * written by getDataSize also goes out with later refresh and load-more requests. Reset swaps
     * in a new map instead of clearing this one.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Department options for the drawer, rebuilt by getDeptData behind a leading
     * AppUtils.getCommonData() entry; because it is static, every instance of this activity shares
     * it.
     */
    public static List<CommonData> depts = new ArrayList<>();
    /**
     * Filter ids use -1 as "not set"; while an id is -1, getDataSize and confirm remove both its
     * id key and its name key from params.
     */
    private int planType = -1;
    private int deptId = -1;
    private int companyId = -1;
    private int chargerId = -1;
    /**
     * Display names sent alongside their ids; reset does not clear them, but they leave params
     * because their ids go back to -1.
     */
    private String chargerName, deptName, companyName, planTypeDesc;
    /**
     * Dates as yyyy-MM-dd strings from the pickers; an empty string keeps the key out of params.
     */
    private String endDate = "", startDate = "";
    /**
     * Company options as loaded by getPlanCompanyData, with a leading entry at position 0.
     */
    private List<CommonData> companys = new ArrayList<>();
    /**
     * Ids of the departments in the last getDeptData response, without the leading entry; the
     * no-argument getChargeData fetches chargers for all of them.
     */
    private List<Integer> deptIds = new ArrayList<>();

    /**
     * No model, view or presenter is created; every request in this class goes straight through
     * RetrofitServiceManager.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_plan;
    }

    /**
     * Builds the list and the drawer, then starts the first page load and the company request.
     * initScreenView runs first so that companyAdapter exists before the callback of
     * getPlanCompanyData replaces its data.
     */
    @Override
    public void initView() {
        setTitle("查看计划");
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y, iv_titleRight);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The title-bar icon opens the filter drawer through onClick.
        iv_titleRight.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        planAdapter = new PlanAdapter(data);
        recyclerView.setAdapter(planAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.addBtn).setOnClickListener(this);
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                getData();
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getData();
            }
        });

        // Opens the detail screen for the tapped plan, passing only its id.
        planAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Plan plan = planAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", plan.getId());
                startActivty(PlanDetailsActivity.class, bundle);
            }
        });

        initScreenView();
        getData();
        getPlanCompanyData();
    }

    /**
     * Wires the filter drawer: the two date fields, four option grids of three columns each, and
     * the reset and confirm buttons, whose clicks arrive in onClick.
     */
    private void initScreenView() {
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);

        // Runs on every change to either date field, including a picker writing a date and reset
        // clearing it.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // These locals shadow the fields. They read what the picker just wrote, and
                // because onTimeSelect sets the field before the text, getDataSize sees the same
                // date.
                String startDate = tv_startTime.getText().toString();
                String endDate = tv_endTime.getText().toString();
                // The count is requested only once both fields hold text, so clearing them, as
                // reset does, sends no request.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    params.put("startDate", startDate);
                    params.put("endDate", endDate);
                    getDataSize();
                }
            }
        };
        tv_startTime.addTextChangedListener(textWatcher);
        tv_endTime.addTextChangedListener(textWatcher);

        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts with MyApp.companys and is replaced by the list from getPlanCompanyData once it
        // arrives.
        companyAdapter = new CommonDataAdapter(0, MyApp.companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        // A new company makes the department and charger choices stale, so both ids return to -1
        // before its departments are fetched. getDataSize runs at once with the cleared ids and
        // does not wait for that fetch.
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData data = companyAdapter.getItem(position);
                companyId = data.getId();
                companyName = data.getName();
                chargerId = -1;
                deptId = -1;
                getDeptData(data.getId());
                getDataSize();

            }
        });

        planTypeRecycler = findViewById(R.id.planTypeRecycler);
        planTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        typeAdapter = new CommonDataAdapter(0, MyApp.planTypes);
        planTypeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        planTypeRecycler.setAdapter(typeAdapter);
        // Plan type has no dependent grids, so a tap only stores the choice and refreshes the
        // count.
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeAdapter.setCurrentPosition(position);
                CommonData data = typeAdapter.getItem(position);
                planType = data.getId();
                planTypeDesc = data.getName();
                getDataSize();
            }
        });

        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptAdapter = new CommonDataAdapter(0, MyApp.depts);
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptRecycler.setAdapter(deptAdapter);
        // A new department clears the charger choice and reloads that department's chargers
        // through dept_charge_list; the company choice stays as it is.
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                deptAdapter.setCurrentPosition(position);
                CommonData data = deptAdapter.getItem(position);
                deptId = data.getId();
                deptName = data.getName();
                chargerId = -1;
                getChargeData(data.getId());
                getDataSize();
            }
        });

        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // chargeData is declared further down but, as a field initializer, already exists here.
        // The adapter then shows MyApp.charges until a charger request replaces its data with
        // chargeData.
        chargeAdapter = new CommonDataAdapter(0, chargeData);
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.replaceData(MyApp.charges);

        // A charger choice changes no other filter, so only the count is refreshed.
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chargeAdapter.setCurrentPosition(position);
                CommonData data = chargeAdapter.getItem(position);
                chargerId = data.getId();
                chargerName = data.getName();
                getDataSize();
            }
        });
    }

    private List<CommonData> chargeData = new ArrayList<>();

    /**
     * Loads the chargers of one department; with -1 the parameter goes out as an empty string. On
     * success chargeData becomes a leading entry plus the response, and the grid moves its
     * selection to position 0 without changing chargerId.
     */
    private void getChargeData(int deptId) {
        String param = "";
        if (deptId != -1) {
            param = deptId + "";
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData("dept_charge_list", param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        chargeData.clear();
                        chargeData.add(AppUtils.getCommonData());
                        chargeData.addAll(list);
                        chargeAdapter.replaceData(chargeData);
                        chargeAdapter.setCurrentPosition(0);
                    }
                });
    }

    /**
     * Fetches companies with classify user_tenant_list and type 1 and puts them in companys behind
     * a leading entry; the current selection is not moved.
     */
    private void getPlanCompanyData() {
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "user_tenant_list");
        params.put("type", 1);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        companys.clear();
                        companys.add(AppUtils.getCommonData());
                        companys.addAll(list);
                        companyAdapter.replaceData(companys);
                    }
                });
    }


    /**
     * Loads departments, for one company when id is not -1 and without an id key otherwise. It
     * then rebuilds depts, selects position 0, records the returned ids and chains into
     * getChargeData() so the charger grid follows. Example: a reply holding departments 3 and 7
     * gives deptIds [3, 7] and a charger request for ids [3, 7].
     */
    private void getDeptData(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "tenant_dept_list");
        params.put("type", 1);
        if (id != -1) {
            params.put("id", id);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        depts.clear();
                        depts.add(AppUtils.getCommonData());
                        depts.addAll(list);
                        deptAdapter.replaceData(depts);
                        deptAdapter.setCurrentPosition(0);
                        deptIds.clear();
                        for (int i = 0; i < list.size(); i++) {
                            deptIds.add(list.get(i).getId());
                        }
                        getChargeData();
                    }
                });
    }

    /**
     * Loads chargers for every id in deptIds; when deptIds is empty the request carries no ids key
     * at all. The result replaces chargeData in the same way as the single-department variant.
     */
    private void getChargeData() {
        Map<String, Object> params = new HashMap<>();
        if (deptIds != null && deptIds.size() > 0) {
            params.put("ids", deptIds);
        }

        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getChargesData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {
                    @Override
                    protected void onSuccess(List<CommonData> list) {
                        chargeData.clear();
                        chargeData.add(AppUtils.getCommonData());
                        chargeData.addAll(list);
                        chargeAdapter.replaceData(chargeData);
                        chargeAdapter.setCurrentPosition(0);
                    }
                });
    }

    /**
     * Writes each filter into params: an id and its name together when set, both removed when -1,
     * and each date when non-empty. It then asks queryPlanSize for the match count. pageNum and
     * pageSize left by the last getData go along unchanged. Example: companyId 5 with planType -1
     * leaves companyId 5 and companyName in params, with no planType keys.
     */
    public void getDataSize() {
        if (companyId != -1) {
            params.put("companyId", companyId);
            params.put("companyName", companyName);
        } else {
            params.remove("companyId");
            params.remove("companyName");
        }
        if (deptId != -1) {
            params.put("deptId", deptId);
            params.put("deptName", deptName);
        } else {
            params.remove("deptId");
            params.remove("deptName");
        }
        if (chargerId != -1) {
            params.put("chargerId", chargerId);
            params.put("chargerName", chargerName);
        } else {
            params.remove("chargerId");
            params.remove("chargerName");
        }
        if (planType != -1) {
            params.put("planType", planType);
            params.put("planTypeDesc", planTypeDesc);
        } else {
            params.remove("planType");
            params.remove("planTypeDesc");
        }
        if (!TextUtils.isEmpty(startDate)) {
            params.put("startDate", startDate);
        } else {
            params.remove("startDate");
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        } else {
            params.remove("endDate");
        }


        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryPlanSize(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(this, false) {

                    @Override
                    protected void onSuccess(Integer integer) {
                        // The count appears on the confirm button as 确定（n）, so the user sees how
                        // many plans match before applying the filters.
                        TextView textView = findViewById(R.id.tv_confirm);
                        textView.setText("确定（" + integer + "）");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the double-click check, so the base class gets every click;
        // only the cases below are debounced.
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_startTime:
                // The picker shows only the year, month and day columns. The chosen date goes into
                // startDate first and is then written to the text field, whose watcher may request
                // a new count.
                TimePickerBuilder startPickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {


                    @Override
                    public void onTimeSelect(Date date, View v) {// 选中事件回调
                        startDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false});
                startPickerBuilder.setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.tv_endTime:
                // Works like the start picker, but stores the date in endDate and tv_endTime.
                TimePickerBuilder endPickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {// 选中事件回调
                        endDate = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd");
                        tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                    }
                }).setType(new boolean[]{true, true, true, false, false, false});
                endPickerBuilder.setTitleText("请选择时间")
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2)
                        .setCancelColor(0xff999999)
                        .build().show();

                break;
            // Opens the edit screen with type 1 in its extras.
            case R.id.addBtn:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                startActivty(PlanEditActivity.class, bundle);
                break;
            // The filter icon refreshes the count first, so the confirm button matches the current
            // filters when the drawer opens.
            case R.id.iv_titleRight:
                getDataSize();
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            // Repeats the filter sync from getDataSize without the count request, then reloads
            // from page 1 so the filtered rows replace the current ones.
            case R.id.tv_confirm:
                drawerLayout.closeDrawer(GravityCompat.END);
                if (companyId != -1) {
                    params.put("companyId", companyId);
                    params.put("companyName", companyName);
                } else {
                    params.remove("companyId");
                    params.remove("companyName");
                }
                if (deptId != -1) {
                    params.put("deptId", deptId);
                    params.put("deptName", deptName);
                } else {
                    params.remove("deptId");
                    params.remove("deptName");
                }
                if (chargerId != -1) {
                    params.put("chargerId", chargerId);
                    params.put("chargerName", chargerName);
                } else {
                    params.remove("chargerId");
                    params.remove("chargerName");
                }
                if (planType != -1) {
                    params.put("planType", planType);
                    params.put("planTypeDesc", planTypeDesc);
                } else {
                    params.remove("planType");
                    params.remove("planTypeDesc");
                }
                if (!TextUtils.isEmpty(startDate)) {
                    params.put("startDate", startDate);
                } else {
                    params.remove("startDate");
                }
                if (!TextUtils.isEmpty(endDate)) {
                    params.put("endDate", endDate);
                } else {
                    params.remove("endDate");
                }
                pageNum = 1;
                getData();
                break;
            // Reset puts a new empty map in params, clears both dates, returns every grid to
            // position 0 and sets all ids to -1. It neither reloads the list nor recounts, so the
            // rows and the confirm label stay as they are until the next request. The department
            // and charger grids keep the options of the last company or department chosen.
            case R.id.tv_reset:
                params = new HashMap<>();
                endDate = "";
                startDate = "";
                tv_endTime.setText("");
                tv_startTime.setText("");
                companyAdapter.setCurrentPosition(0);
                deptAdapter.setCurrentPosition(0);
                chargeAdapter.setCurrentPosition(0);
                typeAdapter.setCurrentPosition(0);
                deptId = -1;
                companyId = -1;
                chargerId = -1;
                planType = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Sends params with pageNum and a pageSize of 10 to queryPlan. requestPage holds the page this
     * call asked for, so a reply that arrives after a refresh or another load-more has moved
     * pageNum is ignored. Example: page 3 is loading when the user pulls to refresh; pageNum
     * becomes 1, so the page 3 reply is dropped and not appended to the new first page.
     */
    private void getData() {
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .queryPlan(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<PlanList>(this, false) {
                    @Override
                    protected void onSuccess(PlanList list) {
                        // The indicators stop before the stale check, so a dropped reply still
                        // ends the spinner.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (requestPage != pageNum) {
                            return;
                        }
                        // Page 1 replaces all rows and shows an empty list when the body or its
                        // data is null; later pages append rows and skip a null body.
                        if (pageNum == 1) {
                            if (list == null || list.getData() == null) {
                                planList.clear();
                                planAdapter.replaceData(planList);
                            } else {
                                planAdapter.replaceData(list.getData());
                            }

                        } else {
                            if (list != null && list.getData() != null) {
                                planAdapter.addData(list.getData());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed load-more steps pageNum back so the next load-more asks for the
                        // same page: a failure on page 3 returns pageNum to 2, and the next
                        // load-more requests 3 again. A failure on page 1, or on a page already
                        // superseded, leaves pageNum alone.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                    }
                });
    }


}
