/*
 * Lists the performance targets of one year, ten rows per page, and lets the user add, edit or
 * delete them. Pull-to-refresh and onResume reset pageNum to 1, and load-more raises it. Every
 * load goes through getPerformanceData, which replaces the adapter rows for page 1 and appends
 * them otherwise. The adapter reports checked row positions into editPosition, and the edit and
 * delete buttons turn those positions into rows through the adapter's current data. Deletion
 * passes through a reused confirmation dialog before deletePerformance or deleteAll is called.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceEditAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;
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

public class PerformanceEditListActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private PerformanceEditAdapter performanceEditAdapter;
    private List<PerformanceYearofMonth> data = new ArrayList<>();
    private String year;
    /**
     * Page last requested; getPerformanceData reads it, and its callbacks compare against it to
     * drop stale replies.
     */
    private int pageNum = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Request codes handed to startActivityForResult for the add and edit screens.
     */
    private static int request_add = 101;
    private static int request_edit = 102;
    /**
     * These positions are looked up in the adapter's current data at the moment a button is
     * pressed.
     */
    private Set<Integer> editPosition;//编辑按钮点击被选中的position
    /**
     * Reused for each edit click: it is cleared, then refilled with the selected rows.
     */
    private List<PerformanceYearofMonth> editPerformance = new ArrayList<>();
    private TwoBtnDiaolog tipsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_performanceeditlist;
    }

    @Override
    public void initView() {
        setTitle("修改业绩");
        year = getIntent().getExtras().getString("year");
        recyclerView = findViewById(R.id.recycleView);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_deleteAll).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        performanceEditAdapter = new PerformanceEditAdapter(data);
        performanceEditAdapter.setListener(new PerformanceEditAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> set) {
                editPosition = set;
            }
        });
        recyclerView.setAdapter(performanceEditAdapter);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum goes up before the request and goes back down if the request fails.
                pageNum++;
                getPerformanceData();
            }
        });
        // A refresh goes back to page 1, so its reply replaces the whole list.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getPerformanceData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView on first show and again each time the screen returns, for example
        // from the add or edit screen, so the list always restarts at page 1.
        pageNum = 1;
        getPerformanceData();
    }

    private void getPerformanceData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("year", year);
        // Captures the page this request asks for. If pageNum changes while the request is in
        // flight, for example a refresh sets it to 1 while page 3 loads, the older reply is
        // ignored in onSuccess.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getYearPerformance(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, pageNum == 1) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // The indicators are stopped before the stale check, so an ignored reply
                        // still ends the spinner.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<PerformanceYearofMonth> tempData;
                        try {
                            // A reply without a "data" array, or one Gson cannot read, is treated
                            // as an empty page.
                            tempData = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<PerformanceYearofMonth>>() {
                            }.getType());
                        } catch (Exception e) {
                            tempData = new ArrayList<>();
                        }
                        // Fewer than ten rows marks the last page. Seven rows turn load-more off,
                        // while exactly ten leave it on, and the next, empty page turns it off.
                        if (tempData.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces both the data field and the adapter rows; later pages
                        // are appended to both.
                        if (pageNum == 1) {
                            data = tempData;
                            performanceEditAdapter.replaceData(tempData);
                        } else {
                            data.addAll(tempData);
                            performanceEditAdapter.addData(tempData);
                        }
                    }

                    // onComplete can arrive without any item, so both indicators are stopped here
                    // too.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        // Only a failed load-more for the current page rolls pageNum back, so the
                        // next load-more asks for the same page again; a failed page 1 keeps
                        // pageNum at 1.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_add:
                // Type 2 with a title opens the target screen for adding; the edit case uses type
                // 3 and also passes the selected rows.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("year", year);
                bundle.putString("title", "新增目标业绩");
                startActivityForResult(PerformanceTargetActivity.class, bundle, request_add);
                break;
            case R.id.ll_edit:
                if (editPosition == null || editPosition.size() == 0) {
                    ToastUtils.showShort("请选择需要修改的业绩");
                    return;
                }
                editPerformance.clear();
                // Rows are read from the adapter at each selected position, in the set's iteration
                // order.
                for (Integer position : editPosition) {
                    editPerformance.add(performanceEditAdapter.getData().get(position));
                }
                BundleInfo bundleInfo = new BundleInfo();
                bundleInfo.setEditPerformance(editPerformance);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 3);
                bundle2.putString("year", year);
                bundle2.putString("title", "修改目标业绩");
                bundle2.putSerializable("editInfo", bundleInfo);
                startActivityForResult(PerformanceTargetActivity.class, bundle2, request_edit);
                break;
            case R.id.ll_delete:
                if (editPosition == null || editPosition.size() == 0) {
                    ToastUtils.showShort("请选择需要删除的业绩");
                    return;
                }
                // The data field is overwritten here with a copy of the adapter rows, before the
                // user confirms.
                data = new ArrayList<>(performanceEditAdapter.getData());
                Set<Integer> set = new HashSet<>();
                for (Integer position : editPosition) {
                    // Positions become charge ids, so every row with a selected charge id is
                    // dropped from new_list, not only the checked rows. Checking rows for ids 5
                    // and 9 removes all rows whose chargeId is 5 or 9.
                    set.add(performanceEditAdapter.getData().get(position).getChargeId());
                }
                //移除删除的数据
                List<PerformanceYearofMonth> new_list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (!set.contains(data.get(i).getChargeId())) {
                        new_list.add(data.get(i));
                    }
                }
                showTipsDialog(set, "删除后该负责人的已录入业绩将被删除，是否继续", new_list);
                break;
            case R.id.ll_deleteAll:
                // A null id set tells the dialog's confirm action to abolish the whole year
                // instead of deleting single charges.
                showTipsDialog(null, "是否废除年度目标", null);
                break;
        }
    }

    /**
     * 是否删除目标业绩的提示
     */
    private void showTipsDialog(Set<Integer> chargerIds, String message, List<PerformanceYearofMonth> updateData) {
        // The dialog is created once and reused. The button listener is set again on each call, so
        // confirm always acts on the arguments of the latest call.
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(this);
        }
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText(message);
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffff1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                if (chargerIds == null) {
                    //删除全部,回收目标
                    deleteAll();
                } else {
                    // The rows are replaced before the delete request is sent, and
                    // deletePerformance does nothing on success, so the list is reloaded only
                    // when the request fails.
                    performanceEditAdapter.clean();
                    performanceEditAdapter.replaceData(updateData);
                    deletePerformance(chargerIds);
                }
            }
        });
    }

    //删除选中人员的目标业绩
    private void deletePerformance(Set<Integer> chargerIds) {
        // The request sends the year and the set of charge ids whose targets are removed.
        Map<String, Object> map = new HashMap<>();
        map.put("year", year);
        map.put("chargerIds", chargerIds);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deletePerformance(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Reloading from page 1 brings back the rows that were taken out of the
                        // adapter before this request.
                        pageNum = 1;
                        getPerformanceData();
                    }
                });
    }

    //废除年度业绩
    private void deleteAll() {
        // Nothing changes locally before this request; the list is reloaded from page 1 only after
        // the server reports success.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deleteAllYear(year)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showShort("删除年度业绩目标成功");
                        pageNum = 1;
                        getPerformanceData();
                    }
                });
    }

    /**
     * The screen builds no model, presenter or view; its requests are made directly from the
     * activity.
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
