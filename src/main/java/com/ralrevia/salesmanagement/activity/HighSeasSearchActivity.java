/*
 * Searches the public customer pool by keyword and lets the user either claim a listed customer or
 * assign it to a chosen charger. The search action, pull-to-refresh and load-more all go through
 * getHighSeas, which shares pageNum and lastKeyWords with those listeners and shows results ten
 * rows per page. Tapping receive sends the claim at once. Tapping transfer first opens a charger
 * picker, and onActivityResult then builds the transfer request from the picked charger and the
 * row remembered in bean. When either request completes, the row at selectPosition is removed from
 * the list.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CustomerSearchAdapter;
import com.ralrevia.salesmanagement.adapter.HighSeasAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.HighSeas;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.JsonArray;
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

public class HighSeasSearchActivity extends BaseActiviy {


    private RecyclerView recyclerView;
    private LinearLayout ll_historyView;
    private TextView tv_add;
    private EditText et_search;
    private com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    /**
     * Reassigned to each freshly parsed page in onSuccess, so it holds only the latest page; the
     * rows on screen are whatever the adapter has accumulated.
     */
    private List<HighSeas> resultData = new ArrayList<>();
    private HighSeasAdapter highSeasAdapter;
    /**
     * One-based page to request next. Search and refresh reset it to 1, load-more raises it before
     * sending, and onError lowers it again when a later page fails.
     */
    private int pageNum = 1;
    /**
     * Keyword of the last first-page request. Load-more pages with this value rather than the box
     * text, so editing the box without searching does not mix results from two queries.
     */
    private String lastKeyWords = "";
    private List<String> hisData = new ArrayList<>();
    private CustomerSearchAdapter searchAdapter;
    private RecyclerView customRecycler;
    /**
     * Row last tapped for receive or transfer; onActivityResult reads it after the charger picker
     * returns.
     */
    private HighSeas bean;
    /**
     * Adapter position of that row, captured at tap time and removed from the list when the
     * request completes.
     */
    private int selectPosition;

    @Override
    public void initView() {
        showTitle(false);
        recyclerView = (RecyclerView) findViewById(R.id.his_recycler);
        ll_historyView = (LinearLayout) findViewById(R.id.ll_historyView);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.STRETCH);
        recyclerView.setLayoutManager(manager);
        tv_add = (TextView) findViewById(R.id.tv_add);
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);
        tv_add.setVisibility(View.GONE);
        ll_historyView.setVisibility(View.GONE);

        searchAdapter = new CustomerSearchAdapter(hisData);
        recyclerView.setAdapter(searchAdapter);

        customRecycler = (RecyclerView) findViewById(R.id.customRecycler);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        customRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        highSeasAdapter = new HighSeasAdapter(resultData);
        customRecycler.setAdapter(highSeasAdapter);
        // The adapter shows this view while it has no rows, including after a search returns
        // nothing.
        highSeasAdapter.setEmptyView(ErrorViewUtils.getView(1, this));
        highSeasAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_receive) {
                    // A claim is sent straight away using the tapped row's customer id, type and
                    // current charger.
                    bean = (HighSeas) adapter.getItem(position);
                    selectPosition = position;
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", bean.getCustomerId());
                    map.put("customerType", bean.getCustomerType());
                    map.put("origChargeId", bean.getChargerId());
                    receiveData(map);
                } else if (id == R.id.tv_transfer) {
                    bean = (HighSeas) adapter.getItem(position);
                    selectPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    // The picker's answer comes back through onActivityResult under
                    // request_charge; bean and selectPosition must already be set by then.
                    startActivityForResult(ChargeSelectActivity.class, bundle, request_charge);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before sending; if the request fails, onError steps it back
                // so the next load-more asks for the same page again.
                pageNum++;
                getHighSeas(lastKeyWords, false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reads the current box text, and because pageNum is 1, getHighSeas stores
                // it as the new lastKeyWords. It passes false for isShow, whereas the search
                // action passes true.
                pageNum = 1;
                getHighSeas(et_search.getText().toString(), false);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. Returning false leaves the
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getHighSeas(et_search.getText().toString(), true);
                }
                return false;
            }
        });
    }

    private void getHighSeas(String keywords, boolean isShow) {
        // Only a first-page request changes the remembered keyword. For example, searching "abc"
        // stores "abc", and a later load-more for page 2 sends "abc" again even if the box now
        // reads "abcd".
        if (pageNum == 1) lastKeyWords = keywords;
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("keyWords", keywords);
        // Snapshot of the page this request asked for, compared in both callbacks against whatever
        // pageNum has become by the time the reply arrives.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getPublicMember(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,isShow) {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        // Both indicators are stopped before the staleness check, so the spinner
                        // also ends for replies that are then discarded.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Drops replies that no longer match the current page. For example,
                        // load-more sends page 2, then the user searches and pageNum becomes 1;
                        // the page-2 reply has 2 != 1 and is ignored, so it cannot append to the
                        // new results.
                        if (requestPage != pageNum) {
                            return;
                        }
                        // A missing "data" array or JSON that cannot be parsed throws here and is
                        // treated as an empty page.
                        try {
                            JsonArray content = result.getAsJsonArray("data");
                            resultData = GsonUtils.fromJson(content.toString(), new TypeToken<List<HighSeas>>() {
                            }.getType());

                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        // A short page marks the end. For example, 7 rows turns load-more off,
                        // while exactly 10 leaves it on, so one further request may come back
                        // empty.
                        if (resultData.size() < 10) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // The first page replaces the list and later pages append to it.
                        if (pageNum == 1) {
                            highSeasAdapter.replaceData(resultData);
                        } else {
                            highSeasAdapter.addData(resultData);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Rolls back only a failed later page that is still current. For example,
                        // if page 3 fails, pageNum goes back to 2, so the next load-more raises it
                        // to 3 and retries. A failed first page leaves pageNum at 1.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                    }
                });
    }


    /**
     * No model, presenter or view object is supplied. The screen makes its network calls directly.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_customersearch;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel closes the screen. Clean empties the history list locally first, then asks the
        // server to reset it.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_clean:
                // The local list is cleared before the request, so the history empties on screen
                // whatever the server replies.
                hisData.clear();
                searchAdapter.replaceData(hisData);
                cleanHistoryData();
                break;
        }
    }

    /**
     * Loads saved keywords from the reply's "keyWords" array and shows them in the history
     * adapter.
     */
    private void getHistoryData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getHistory()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        JsonArray hisArray = result.getAsJsonArray("keyWords");
                        hisData = GsonUtils.fromJson(hisArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        searchAdapter.replaceData(hisData);
                    }
                });
    }

    /**
     * Asks the server to reset search history. The reply body is ignored.
     */
    private void cleanHistoryData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).resetHistory()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject result) {
                    }
                });
    }

    /**
     * The row is removed in onComplete, which RxJava calls only after a stream ends without error,
     * so a failed transfer leaves the row in place.
     */
    private void transFerData(Map<String, Object> map) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).publicMemberTransfer(map)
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
                        highSeasAdapter.remove(selectPosition);
                    }
                });
    }

    /**
     * Follows the same pattern as transFerData: a claim that completes removes the tapped row, and
     * a failed one leaves the list unchanged.
     */
    private void receiveData(Map<String, Object> map) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).publicMemberReceive(map)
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
     * Request code under which the charger picker is started and its result is recognised.
     */
    private final int request_charge = 104;
    private final int request_selectCharge = 105;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result confirmed with RESULT_OK is handled. Backing out of the picker leaves the
        // list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_charge) {
                // The picked charger comes back as a Serializable under "bean" and is combined
                // with the row saved in bean to build the transfer request.
                CommonData bean1 = (CommonData) data.getExtras().getSerializable("bean");
                Map<String, Object> map = new HashMap<>();
                map.put("id", bean.getCustomerId());
                map.put("chargerId", bean1.getId());
                map.put("customerType", bean.getCustomerType());
                map.put("charger", bean1.getName());
                map.put("origChargerId", bean.getChargerId());
                transFerData(map);
            } else if (requestCode == request_charge) {
                CommonData bean1 = (CommonData) data.getExtras().getSerializable("bean");
            }
        }
    }


}
