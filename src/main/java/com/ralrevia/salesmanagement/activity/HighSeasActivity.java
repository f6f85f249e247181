/*
 * Shows a paged list of customers (the screen titled 公海池) and lets the user claim a row, assign it
 * to a charger, or assign several checked rows at once. One shared params map carries both the
 * filter choices and the paging values, and is sent with every list request and every count
 * request. Filter taps in the end-side drawer only refresh the match count on the confirm button;
 * the list reloads when confirm is pressed or a level is picked in the popup. A single assignment
 * stores the tapped row in bean and selectPosition before opening ChargeSelectActivity, and
 * onActivityResult reads them back when the picked charger returns. A batch assignment builds its
 * request from the positions in checkPosition and then restarts the activity.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CommonDataAdapter;
import com.ralrevia.salesmanagement.adapter.HighSeasAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.HighSeas;
import com.ralrevia.salesmanagement.entity.HighSeasSaveBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.SpaceItemDecoration;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.CostomerLevelPop;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HighSeasActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private HighSeasAdapter highSeasAdapter;
    /**
     * One-based page index: load more adds 1, a refresh or new filter resets it to 1, and a failed
     * load more takes it back by 1.
     */
    private int pageNum = 1;
    /**
     * Request map shared by getData and getDataSize, holding filter keys plus pageNum and
     * pageSize; reset swaps in a new empty map rather than clearing this one.
     */
    private Map<String, Object> params = new HashMap<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Handed to the adapter at creation, then reassigned in getData to the list parsed from each
     * response page.
     */
    private List<HighSeas> resultData = new ArrayList<>();
    private DrawerLayout drawerLayout;

    private TextView tv_level, tv_charge;

    private RecyclerView companyRecycler;
    private CommonDataAdapter companyAdapter;
    private RecyclerView deptRecycler;
    private CommonDataAdapter deptAdapter;

    private RecyclerView chargeRecycler;
    private CommonDataAdapter chargeAdapter;

    private RecyclerView typeRecycler;
    private CommonDataAdapter typeAdapter;

    private RecyclerView levelRecycler;
    private CommonDataAdapter levelAdapter;


    /**
     * Request codes that onActivityResult matches: request_charge is a single-row assignment and
     * request_charge_duo is the batch assignment.
     */
    private final int request_charge = 104, request_charge_duo = 106, request_selectCharge = 105;

    /**
     * Row last tapped for claim or assignment; onActivityResult reads it for a single assignment,
     * so it must be set before ChargeSelectActivity is opened.
     */
    private HighSeas bean;
    /**
     * Index last chosen in the level popup, passed back into the popup so it opens on that choice.
     */
    private int currentIndex = 0;
    /**
     * Adapter position removed once a claim or single assignment completes.
     */
    private int selectPosition;

    private int chargeId = -1, selectCustomerType;
    /**
     * Level code written into params by the level popup: 1, 2 or 3, depending on the popup index.
     */
    private int level = 4;

    /**
     * Positions checked in multi-select mode, replaced by the set the adapter reports on each
     * change and read when the batch result comes back.
     */
    private Set<Integer> checkPosition = new HashSet<>();

    /**
     * Backing list for the charger grid, refilled by getChargeData when a department is picked.
     */
    private List<CommonData> chargeData = new ArrayList<>();

    /**
     * Network calls are made directly in this activity through RetrofitServiceManager, so no
     * presenter, model or view is supplied to the base class.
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
        return R.layout.activity_highseas;
    }

    @Override
    public void initView() {
        // The right title icon opens the filter drawer and the second icon switches the list into
        // multi-select mode; both are handled in onClick.
        setTitle("公海池");

        GlideUtils.loadDrawImg(R.mipmap.icon_tab_com_pl, iv_titleRight2);
        GlideUtils.loadDrawImg(R.mipmap.icon_com_screen_y, iv_titleRight);
        iv_titleRight.setVisibility(View.VISIBLE);
        iv_titleRight2.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycleView);
        tv_level = findViewById(R.id.tv_level);
        tv_charge = findViewById(R.id.tv_charge);
        findViewById(R.id.batch).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        highSeasAdapter = new HighSeasAdapter(resultData);
        recyclerView.setAdapter(highSeasAdapter);
        highSeasAdapter.setEmptyView(ErrorViewUtils.getView(1, this));

        highSeasAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Claims the row, sending the customer id, customer type and current charger
                    // id; the position is kept so the row can be removed when the request
                    // completes.
                    case R.id.tv_receive: // 领取
                        bean = (HighSeas) adapter.getItem(position);
                        selectPosition = position;
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", bean.getCustomerId());
                        map.put("customerType", bean.getCustomerType());
                        map.put("origChargeId", bean.getChargerId());
                        receiveData(map);
                        break;
                    case R.id.tv_transfer: {
                        // In multi-select mode the per-row assign button does nothing, so
                        // assignment goes through the batch button instead.
                        if (highSeasAdapter.getDuo())return;
                        bean = (HighSeas) adapter.getItem(position);
                        selectPosition = position;
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        // The picked charger comes back in onActivityResult under request_charge
                        // and is combined with the stored bean.
                        startActivityForResult(ChargeSelectActivity.class, bundle, request_charge);
                        break;
                    }
                }

            }
        });
        highSeasAdapter.setListener(new HighSeasAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> set) {
               // The batch bar stays visible only while at least one row is checked, e.g.
               // unchecking the last row hides it.
               checkPosition=set;
               if ( checkPosition.size()>0){
                   findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
               }else {
                   findViewById(R.id.ll_batch).setVisibility(View.GONE);
               }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A failed page is not skipped, because onError in getData undoes this increment.
                pageNum++;
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        tv_level.setOnClickListener(this);
        tv_charge.setOnClickListener(this);

        // The first load runs with only the paging keys in params, so the list starts unfiltered.
        getData();

        initScreenView();
        findViewById(R.id.et_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivty(HighSeasSearchActivity.class);
            }
        });
    }

    /**
     * Builds the drawer's five three-column grids: company, department, charger, level and
     * customer type. Each tap updates params and calls getDataSize to refresh the count on the
     * confirm button. The list itself reloads only on confirm.
     */
    private void initScreenView() {
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // 选择公司
        companyRecycler = findViewById(R.id.companyRecycler);
        companyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        companyAdapter = new CommonDataAdapter(0, MyApp.companys);
        companyRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                companyAdapter.setCurrentPosition(position);
                CommonData item = companyAdapter.getItem(position);
                // Company is the only group that is not toggled by a second tap; an item whose id
                // is -1 removes both company keys, so it works as a no-company choice.
                if (item.getId() == -1) {
                    params.remove("companyId");
                    params.remove("companyName");
                } else {
                    params.put("companyId", item.getId());
                    params.put("companyName", item.getName());
                }
                companyAdapter.setCurrentPosition(position);
                getDataSize();
            }
        });


        // 选择部门
        deptRecycler = findViewById(R.id.deptRecycler);
        deptRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        deptAdapter = new CommonDataAdapter(-1, MyApp.depts);
        deptRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        deptRecycler.setAdapter(deptAdapter);
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any department tap drops the charger filter and selection first, because the
                // charger grid's contents depend on the department.
                params.remove("chargerId");
                chargeAdapter.setCurrentPosition(-1);
                // Tapping the selected department again clears it and empties the charger grid;
                // tapping another one selects it and loads that department's chargers.
                if (deptAdapter.getCurrentPosition() == position) {
                    deptAdapter.setCurrentPosition(-1);
                    params.remove("deptId");
                    chargeAdapter.replaceData(new ArrayList<>());
                } else {
                    deptAdapter.setCurrentPosition(position);
                    CommonData item = deptAdapter.getItem(position);
                    params.put("deptId", item.getId());
                    getChargeData(item.getId());
                }

                getDataSize();
            }
        });


        // 选择负责人
        chargeRecycler = findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Built on chargeData but immediately filled from MyApp.charges, so every charger is
        // listed until a department is picked.
        chargeAdapter = new CommonDataAdapter(-1, chargeData);
        chargeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        chargeRecycler.setAdapter(chargeAdapter);
        chargeAdapter.replaceData(MyApp.charges);
        chargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle rule as the other groups: tapping position 2 sets chargerId to that
                // item's id, and tapping position 2 again removes the key.
                if (chargeAdapter.getCurrentPosition() == position) {
                    chargeAdapter.setCurrentPosition(-1);
                    params.remove("chargerId");
                } else {
                    chargeAdapter.setCurrentPosition(position);
                    CommonData item = chargeAdapter.getItem(position);
                    params.put("chargerId", item.getId());
                }

                getDataSize();
            }
        });


        // 选择客户等级
        levelRecycler = findViewById(R.id.levelRecycler);
        levelRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        levelAdapter = new CommonDataAdapter(-1, MyApp.levelTypes);
        levelRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        levelRecycler.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (levelAdapter.getCurrentPosition() == position) {
                    levelAdapter.setCurrentPosition(-1);
                    params.remove("level");
                } else {
                    levelAdapter.setCurrentPosition(position);
                    CommonData item = levelAdapter.getItem(position);
                    params.put("level", item.getId());
                }
                getDataSize();
            }
        });


        // Customer type filter, written to params under customerType with the same toggle rule.
        typeRecycler = findViewById(R.id.typeRecycler);
        typeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new CommonDataAdapter(-1, MyApp.customerTypes);
        typeRecycler.addItemDecoration(new SpaceItemDecoration(3, DensityUtil.dip2px(this, 16)));
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (typeAdapter.getCurrentPosition() == position) {
                    typeAdapter.setCurrentPosition(-1);
                    params.remove("customerType");
                } else {
                    typeAdapter.setCurrentPosition(position);
                    CommonData item = typeAdapter.getItem(position);
                    params.put("customerType", item.getId());
                }
                getDataSize();
            }
        });
    }

    // 获取负责人
    private void getChargeData(int deptId) {
        // A deptId of -1 is sent as an empty string; otherwise the id is sent as text. The
        // response replaces the contents of chargeData, which then becomes the adapter's data.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData("dept_charge_list", deptId == -1 ? "" : deptId + "")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {

                    @Override
                    protected void onSuccess(List<CommonData> data) {
                        chargeData.clear();
                        chargeData.addAll(data);
                        chargeAdapter.replaceData(chargeData);
                    }
                });
    }

    /**
     * Sends the current params, which can include a pageNum and pageSize left over from the last
     * getData, to the count endpoint. A result of 25 turns the confirm button text into 确定（25）.
     */
    private void getDataSize() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPublicMemberSize(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Integer>(this, true) {

                    @Override
                    protected void onSuccess(Integer integer) {
                        ((TextView) findViewById(R.id.tv_confirm)).setText("确定（" + integer + "）");
                    }
                });
    }

    /**
     * Writes the page number and a page size of 10 into params, so the filters and the paging go
     * out in one request.
     */
    private void getData() {
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getPublicMember(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {

                    @Override
                    protected void onSuccess(JsonObject result) {
                        // Both calls are needed because either a pull-to-refresh or a load more
                        // may have started this request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        try {
                            // Parses the response's data array into rows; a missing or malformed
                            // array falls back to an empty list instead of failing.
                            resultData = GsonUtils.fromJson(result.getAsJsonArray("data").toString(), new TypeToken<List<HighSeas>>() {
                            }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<HighSeas>();
                        }

                        // A short page marks the end: if page 3 returns 7 rows, load more is
                        // turned off, and a full page of 10 turns it back on.
                        if (resultData.size() < 10) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces the list, as after a refresh, confirm or level change;
                        // later pages are appended.
                        if (pageNum == 1) highSeasAdapter.replaceData(resultData);
                        else highSeasAdapter.addData(resultData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again; page 1 stays at 1.
                        if (pageNum > 1) pageNum--;
                    }
                });
    }


    /**
     * Handles the views that registered this activity as their click listener, after the base
     * class has seen the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.batch:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                // Opens the charger picker for the batch; the rows to assign are taken from
                // checkPosition when the result arrives.
                startActivityForResult(ChargeSelectActivity.class, bundle1, request_charge_duo);
                break;
            case R.id.iv_titleRight:
                // Refreshes the count before the drawer opens, so the confirm button matches the
                // current filters.
                getDataSize();
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.tv_reset:
                // 重置
                params = new HashMap<>();
                companyAdapter.setCurrentPosition(-1);
                deptAdapter.setCurrentPosition(-1);
                chargeAdapter.setCurrentPosition(-1);
                typeAdapter.setCurrentPosition(-1);
                levelAdapter.setCurrentPosition(-1);
                getDataSize();
                break;
            case R.id.tv_confirm:
                // 确定
                drawerLayout.closeDrawer(GravityCompat.END);
                // Confirm always restarts from the first page with the drawer's current params.
                pageNum = 1;
                getData();
                break;
            // Enters multi-select mode: hides both title icons, shows 取消 as the exit control and
            // switches the adapter into Duo mode.
            case R.id.iv_titleRight2:
                TextView textView = findViewById(R.id.tv_rightText);
                textView.setText("取消");
                textView.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_titleRight).setVisibility(View.GONE);
                findViewById(R.id.iv_titleRight2).setVisibility(View.GONE);
                highSeasAdapter.setDuo(true);
                break;
            // Leaves multi-select mode, restoring the icons, hiding the batch bar and emptying the
            // checked positions.
            case R.id.tv_rightText:
                findViewById(R.id.iv_titleRight).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_titleRight2).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_rightText).setVisibility(View.GONE);
                findViewById(R.id.ll_batch).setVisibility(View.GONE);
                checkPosition.clear();
                highSeasAdapter.setDuo(false);
                break;

            case R.id.tv_level:
                showLevelPop(v);
                break;
        }
    }


    /**
     * Sends one assignment request. In RxJava, onComplete does not run after onError, so the toast
     * and row removal happen only when the request ends without error.
     */
    private void transFerData(Map<String, Object> map) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .publicMemberTransfer(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject result) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("分配成功");
                        // Removes the row recorded in selectPosition when it was tapped.
                        highSeasAdapter.remove(selectPosition);
                    }
                });
    }

    /**
     * Wraps the list under archivesTransferList. On success the activity is restarted with its own
     * intent, so every field, filter and page starts over.
     */
    private void transFerDataBatch(List<HighSeasSaveBean> list) {
        Map<String, Object> map = new HashMap<>();
        map.put("archivesTransferList", list);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .publicMemberTransferForBatch(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        // restart this screen without animation to reload the list
                        Intent intent = getIntent();
                        // Suppressing the transition both before finish and after startActivity
                        // hides the exit and entry animations of the restart.
                        overridePendingTransition(0, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The toast is shown in onComplete, which runs only if the stream ends
                        // without error.
                        ToastUtils.showShort("分配成功");
                    }
                });
    }


    /**
     * Claims one customer and removes the row at selectPosition once the request completes without
     * error.
     */
    private void receiveData(Map<String, Object> map) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .publicMemberReceive(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject result) {
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("领取成功");
                        highSeasAdapter.remove(selectPosition);
                    }
                });

    }

    /**
     * Opens the level popup at the last chosen index. Index 1 maps to level 1 (重点客户), 2 to level 2
     * (普通客户), and any other index to level 3 (潜在客户). The list then reloads from page 1. The
     * drawer's level grid writes the same level key, so whichever is used last wins.
     */
    private void showLevelPop(View v) {
        CostomerLevelPop costomerLevelPop = new CostomerLevelPop(this, currentIndex);
        costomerLevelPop.setBackgroundColor(Color.TRANSPARENT);
        costomerLevelPop.setPopupGravity(Gravity.BOTTOM);
        costomerLevelPop.showPopupWindow(v);
        costomerLevelPop.setPopListener(new CostomerLevelPop.PopListener() {
            @Override
            public void select(int index) {
                currentIndex = index;
                if (index == 1) {
                    level = 1;
                    tv_level.setText("重点客户");
                } else if (index == 2) {
                    level = 2;
                    tv_level.setText("普通客户");
                } else {
                    level = 3;
                    tv_level.setText("潜在客户");
                }
                params.put("level", level);
                pageNum = 1;
                getData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_charge) { // 单个分配
                // The local bean is the picked charger, and this.bean is the row stored when the
                // assign button was tapped; the request combines the two.
                CommonData bean = (CommonData) data.getExtras().getSerializable("bean");
                Map<String, Object> map = new HashMap<>();
                map.put("id", this.bean.getCustomerId());
                map.put("customerType", this.bean.getCustomerType());
                map.put("origChargerId", this.bean.getChargerId());
                map.put("chargerId", bean.getId());
                map.put("charger", bean.getName());
                transFerData(map);
            } else if (requestCode == request_charge_duo) {//批量分配
                CommonData bean1 = (CommonData) data.getExtras().getSerializable("bean");
                List<HighSeasSaveBean> list = new ArrayList<>();
                // Builds one entry for each checked position, setting the picked charger's id and
                // name on each row.
                for (Integer key : checkPosition) {
                    // Positions index the adapter's current data, so they must still point at the
                    // rows that were checked.
                    HighSeas seas = highSeasAdapter.getData().get(key);
                    HighSeasSaveBean highSeasSaveBean = new HighSeasSaveBean();
                    highSeasSaveBean.setId(seas.getCustomerId());
                    // Customer type is stored as text on the row but sent as a number; a
                    // non-numeric value makes Integer.parseInt throw NumberFormatException.
                    highSeasSaveBean.setCustomerType(Integer.parseInt(seas.getCustomerType()));
                    highSeasSaveBean.setChargerId(bean1.getId());
                    highSeasSaveBean.setCharger(bean1.getName());
                    list.add(highSeasSaveBean);
                }
                transFerDataBatch(list);
            }
        }
    }

}
