/*
 * Shows the yearly performance targets as a paged, expandable list, with a right-side drawer that
 * filters by company, department, person in charge and year. One shared `params` map holds the
 * filter. Drawer taps edit it, and confirm reloads page 1 with it; `getPerformanceData` also
 * writes `pageNum` and `pageSize` into it. Picking a company reloads departments, and each
 * department reply then reloads the charge list for all of those departments; picking a department
 * reloads charges for that department only. `onResume` refetches page 1, the year options and the
 * company list. The target-setting and edit entries appear only when `MyApp.permissionsMap` has
 * the `TARGET_SET` key.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.PerformanceExpandAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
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
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.dialog.PerformanceYearDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceActivity extends BaseActiviy {

    /**
     * Groups are `PerformanceYearofMonth` records; a child click opens the details screen for the
     * record of its group.
     */
    private PerformanceExpandAdapter performanceAdapter;
    /**
     * Year label on the main screen; the confirm button copies the drawer's `tv_year` text into
     * it.
     */
    private TextView tv_yearMonth;
    private RecyclerView companyRecycler, deptRecycler, chargeRecycler;
    private CommonDataAdapter companyAdapter, deptAdapter, chargeAdapter;
    /**
     * Option lists for the drawer grids. After a successful load, each starts with the entry from
     * `AppUtils.getCommonData()`, followed by the server rows. The click handlers drop a filter
     * key whenever the chosen item's id is -1.
     */
    private List<CommonData> companys = new ArrayList<>(), charges = new ArrayList<>(), depts = new ArrayList<>();
    private DrawerLayout drawerLayout;
    /**
     * 1-based page index. It is reset to 1 on refresh, confirm, main-bar year change and resume.
     * It is incremented before a load-more request and decremented again if that request fails.
     */
    private int pageNum = 1;
    private SmartRefreshLayout smartRefreshLayout;
    private ExpandableListView expandableListView;
    /**
     * Rows shown so far: a page-1 reply replaces this list, and later pages append to it.
     */
    private List<PerformanceYearofMonth> data = new ArrayList<>();
    private TextView tv_year;
    private RelativeLayout ll_target, ll_entry, ll_edit;
    /**
     * Options for the year wheel, filled by `getPerfromanceData`; it stays null until that request
     * succeeds.
     */
    private List<String> yearData;
    /**
     * Selected year as a string; it is passed as the `year` extra to the save and edit screens.
     */
    private String year;
    /**
     * Query for `getYearPerformance`. It is mutated in place by drawer clicks and by
     * `getPerformanceData`, so keys persist across requests until reset or a main-bar year pick
     * replaces the map.
     */
    private Map<String, Object> params;
    /**
     * Ids of the departments in the last `getDeptData` reply; they are sent as `ids` to
     * `getChargesData`.
     */
    private List<Integer> deptIds = new ArrayList<>();
    /**
     * Backing list of `chargeAdapter`; each charge load clears it and refills it with the leading
     * common entry first.
     */
    private List<CommonData> chargeData = new ArrayList<>();

    /**
     * No presenter, model or view is created; every request below goes straight through
     * `RetrofitServiceManager`.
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
        return R.layout.activity_performance;
    }

    @Override
    public void initView() {
        setTitle("业绩目标");
        tv_yearMonth = findViewById(R.id.tv_yearMonth);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Clicks on this icon are handled in the `iv_titleRight` case of `onClick`, which opens
        // the drawer from the end side.
        iv_titleRight.setImageDrawable(getResources().getDrawable(R.mipmap.icon_com_screen_y));
        iv_titleRight.setVisibility(View.VISIBLE);
        performanceAdapter = new PerformanceExpandAdapter(this);
        expandableListView = findViewById(R.id.expandView);
        expandableListView.setAdapter(performanceAdapter);
        // Only `groupPosition` is used, so every child of a group opens the same group record;
        // returning false leaves the click unconsumed.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                PerformanceYearofMonth bean = performanceAdapter.getGroup(groupPosition);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                startActivty(PerformanceDetailsActivity.class, bundle);
                return false;
            }
        });
        tv_year = findViewById(R.id.tv_year);
        tv_year.setOnClickListener(this);
        ll_target = findViewById(R.id.ll_target);
        ll_entry = findViewById(R.id.ll_entry);
        ll_edit = findViewById(R.id.ll_edit);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.ll_target).setOnClickListener(this);
        findViewById(R.id.ll_entry).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        tv_yearMonth.setOnClickListener(this);
        // Both year labels and `year` start at the current year, and `params` holds only `year`
        // before the first load.
        tv_yearMonth.setText((DateUtils.getYear()) + "年");
        year = (DateUtils.getYear()) + "";
        tv_year.setText((DateUtils.getYear()) + "年");
        params = new HashMap<>();
        params.put("year", year);
        getPerformanceData(params);
        initDrawer();
        // Load more bumps `pageNum` before requesting; `onError` rolls it back if the request
        // fails.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getPerformanceData(params);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getPerformanceData(params);
            }
        });

        // Visibility of the target-setting and edit entries depends only on the presence of the
        // `TARGET_SET` key, not on its value.
        if (MyApp.permissionsMap.containsKey("TARGET_SET")) {
            ll_target.setVisibility(View.VISIBLE);
        } else {
            ll_target.setVisibility(View.GONE);
        }

        if (MyApp.permissionsMap.containsKey("TARGET_SET")) {
            ll_edit.setVisibility(View.VISIBLE);
        } else {
            ll_edit.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNum = 1;
        getPerformanceData(params);
        getPerfromanceData();
        getPerformanceCompanyData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The drawer year picker (type 1) only stores the year in `params`; the list is
            // reloaded on confirm.
            case R.id.tv_year:
                showYearDialog(1);
                break;
            case R.id.ll_target:
                Bundle y = new Bundle();
                y.putString("year", year);
                startActivty(PerformanceSaveActivity.class, y);
                break;
            case R.id.ll_entry:
                startActivty(PerformanceEntryActivity.class);
                break;
            case R.id.ll_edit:
                Bundle b = new Bundle();
                b.putString("year", year);
                startActivty(PerformanceEditListActivity.class, b);
                break;
            case R.id.iv_titleRight:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            // Confirm copies the drawer year text to the main label and reloads page 1 with every
            // filter collected in `params`.
            case R.id.tv_confirm:
                tv_yearMonth.setText(tv_year.getText().toString());
                drawerLayout.closeDrawer(GravityCompat.END);
                pageNum = 1;
                getPerformanceData(params);
                break;
            // Reset builds a fresh map holding only the current year and moves all three grids
            // back to position 0. The option lists keep their contents, and nothing is reloaded
            // until confirm.
            case R.id.tv_reset:
                params = new HashMap<>();
                companyAdapter.setCurrentPosition(0);
                chargeAdapter.setCurrentPosition(0);
                deptAdapter.setCurrentPosition(0);
                tv_year.setText((DateUtils.getYear()) + "年");
                year = (DateUtils.getYear()) + "";
                params.put("year", year);
                break;
            case R.id.tv_yearMonth:
                showYearDialog(2);
                break;
        }
    }

    /**
     * Type 2 is the main-bar picker: it replaces `params` with only the year, dropping any
     * company, department or charge filter, and reloads page 1. Any other type writes the year
     * into the existing `params` and waits for confirm. For example, with `companyId` 4 set,
     * choosing 2023 from the main bar sends only `year`, `pageNum` 1 and `pageSize` 10.
     */
    private void showYearDialog(int type) {
        PerformanceYearDialog performanceYearDialog = new PerformanceYearDialog(PerformanceActivity.this);
        performanceYearDialog.setSelectBack(new PerformanceYearDialog.SelectBack() {
            @Override
            public void select(String s) {
                if (type == 2) {
                    tv_yearMonth.setText(s + "年");
                    year = s;
                    pageNum = 1;
                    params = new HashMap<>();
                    params.put("year", year);
                    getPerformanceData(params);
                } else {
                    tv_year.setText(s + "年");
                    params.put("year", s);
                    year = s;
                }
            }
        });
        performanceYearDialog.show();
        // The wheel gets `yearData` after `show()`; it is still null if the year request has not
        // succeeded yet.
        performanceYearDialog.setWheelData(yearData);
    }

    /**
     * Fetches the selectable years and stores the list for `showYearDialog`.
     */
    private void getPerfromanceData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPerformanceYear()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<String>>(this, false) {
                    @Override
                    protected void onSuccess(List<String> list) {
                        yearData = list;
                    }
                });
    }

    private void getPerformanceData(Map<String, Object> param) {
        // Writes paging into the caller's map, which is `params` at every call site, so these keys
        // stay in `params` afterwards.
        param.put("pageNum", pageNum);
        param.put("pageSize", 10);
        // Captures the page this request was made for. A reply whose page no longer matches
        // `pageNum` is dropped after the spinners stop. For example, if refresh is pulled while
        // page 3 is loading, `pageNum` becomes 1, and the page-3 reply (`requestPage` 3 ≠ 1) is
        // ignored.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getYearPerformance(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, pageNum == 1) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<PerformanceYearofMonth> oldList;
                        // A missing or malformed `data` array becomes an empty list instead of an
                        // error, so page 1 then shows nothing.
                        try {
                            oldList = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<PerformanceYearofMonth>>() {
                            }.getType());
                        } catch (Exception e) {
                            oldList = new ArrayList<>();
                        }
                        // Fewer rows than the page size of 10 marks the last page and turns load
                        // more off. Exactly 10 keeps it on, so the next request may return 0 rows
                        // and then turn it off.
                        if (oldList.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        if (pageNum == 1) {
                            data = oldList;
                        } else {
                            data.addAll(oldList);
                        }
                        performanceAdapter.setPerformanceYearofMonths(data);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }

                    // Undoes the load-more increment so the next pull retries the same page; page
                    // 1 is never decremented below 1.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    private void getDataSize() {
    }


    /**
     * Builds the three drawer grids: companies in 2 columns, departments and charges in 3. Spacing
     * is 16dp converted to pixels.
     */
    private void initDrawer() {
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        companyAdapter = new CommonDataAdapter(0, companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(2, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        // Highlights the tapped company and loads its departments, or departments for no company
        // id when the id is -1. It sets or removes `companyId` and always drops `deptId` and
        // `chargeId`, which belonged to the previous choice.
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData data = (CommonData) adapter.getItem(position);
                getDeptData(data.getId());
                if (data.getId() == -1) {
                    params.remove("companyId");
                } else {
                    params.put("companyId", data.getId());
                }
                params.remove("deptId");
                params.remove("chargeId");
            }
        });
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        // Shows `MyApp.depts` until the first `getDeptData` reply replaces the adapter data with
        // `depts`.
        deptAdapter = new CommonDataAdapter(0, MyApp.depts);
        deptRecycler.setAdapter(deptAdapter);
        // Sets or removes `deptId`, drops `chargeId`, and reloads the charge grid for the tapped
        // department (-1 included).
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                deptAdapter.setCurrentPosition(position);
                CommonData data = (CommonData) adapter.getItem(position);
                if (data.getId() == -1) {
                    params.remove("deptId");
                } else {
                    params.put("deptId", data.getId());
                }
                params.remove("chargeId");
                getChargeData(data.getId());
            }
        });
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeAdapter = new CommonDataAdapter(0, chargeData);
        chargeRecycler.setAdapter(chargeAdapter);
        // Shows `MyApp.charges` until a charge request replaces it with `chargeData`.
        chargeAdapter.replaceData(MyApp.charges);
        // Charge taps only set or remove `chargeId`; they trigger no request.
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chargeAdapter.setCurrentPosition(position);
                CommonData data = (CommonData) adapter.getItem(position);
                if (data.getId() == -1) {
                    params.remove("chargeId");
                } else {
                    params.put("chargeId", data.getId());
                }
            }
        });
    }

    /**
     * 获取部门负责人数据
     */
    private void getChargeData(int deptId) {
        // An id of -1 is sent as an empty string instead of a number. The reply rebuilds the grid
        // and selects position 0, matching the `chargeId` removal done by the caller.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData("dept_charge_list", deptId == -1 ? "" : deptId + "")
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
     * 获取部门负责人数据
     */
    private void getChargeData() {
        // Called after a department reply. `ids` is added only when at least one department id was
        // collected; otherwise the request goes out with an empty map.
        Map<String, Object> param = new HashMap<>();
        if (deptIds != null && deptIds.size() > 0) {
            param.put("ids", deptIds);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getChargesData(param)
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
     * 获取公司数据
     */
    private void getPerformanceCompanyData() {
        // Company options are rebuilt with the common entry first. Unlike the department and
        // charge loads, the highlighted position is not reset here.
        Map<String, Object> param = new HashMap<>();
        param.put("classify", "user_tenant_list");
        param.put("type", 7);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(param)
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
     * 获取部门数据
     */
    private void getDeptData(int companyId) {
        // The `id` key is left out when `companyId` is -1. On success this records the new
        // department ids and chains into `getChargeData()`, so the charge grid follows the new
        // department set.
        Map<String, Object> param = new HashMap<>();
        param.put("classify", "tenant_dept_list");
        param.put("type", 7);
        if (companyId != -1) {
            param.put("id", companyId);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCommonData(param)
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
}
