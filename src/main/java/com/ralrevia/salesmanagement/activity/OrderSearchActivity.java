/*
 * Search screen for orders, where a keyword typed into the box or tapped from the keyword chips is
 * sent to the server and results come back ten per page. The int extra "type" picks the endpoint
 * and the details screen: 0 means plain orders, and any other value means box orders. pageNum and
 * lastKey are the shared paging state. Every fresh search (chip tap, pull-to-refresh, keyboard
 * search action) sets pageNum to 1 before calling getOrderList, which then records the keyword.
 * Load-more raises pageNum and reuses lastKey, and a failed page request undoes that raise.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.adapter.CustomerSearchAdapter;
import com.ralrevia.salesmanagement.adapter.OrderAdapter;
import com.ralrevia.salesmanagement.entity.Order;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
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

public class OrderSearchActivity extends BaseActiviy {
    private RecyclerView recyclerView, customRecycler;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_add;
    private LinearLayout ll_historyView;
    /**
     * Read once in initView with a default of 0. It picks both the list endpoint in getOrderList
     * and the details activity opened on item click.
     */
    private int type;
    private CustomerSearchAdapter searchAdapter;
    private OrderAdapter orderAdapter;
    /**
     * Backing list handed to OrderAdapter. Later pages reach the screen through the adapter's
     * replaceData/addData, not by writing this field.
     */
    private List<Order> data = new ArrayList<>();
    /**
     * 1-based page number sent with the next request. A value of 1 also tells getOrderList to
     * replace the shown results and record the keyword.
     */
    private int pageNum = 1;
    /**
     * Keyword of the search that loaded page 1. Later pages are requested with it so every page
     * matches one query.
     */
    private String lastKey = "";
    /**
     * Keyword chips shown in the flex-wrapping recycler. It is replaced by getHistoryData and
     * emptied by the clean button.
     */
    private List<String> hisData = new ArrayList<>();
    private EditText et_search;

    @Override
    public void initView() {
        showTitle(false);
        recyclerView = findViewById(R.id.his_recycler);
        ll_historyView = findViewById(R.id.ll_historyView);
        type = getIntent().getIntExtra("type", 0);
        // Flexbox lets the keyword chips flow left to right and wrap onto new lines instead of
        // forming one column.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);               //设置主轴排列方式
        layoutManager.setFlexWrap(FlexWrap.WRAP);                         //设置是否换行
        layoutManager.setAlignItems(AlignItems.STRETCH);                    //设置对齐方式
        recyclerView.setLayoutManager(layoutManager);

        tv_add = findViewById(R.id.tv_add);
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);
        // The add button and the history section are hidden from the start. onSuccess hides the
        // history section again after every result page.
        tv_add.setVisibility(View.GONE);
        ll_historyView.setVisibility(View.GONE);
        searchAdapter = new CustomerSearchAdapter(hisData);
        recyclerView.setAdapter(searchAdapter);

        customRecycler = findViewById(R.id.customRecycler);
        refreshLayout = findViewById(R.id.refreshLayout);
        customRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderAdapter = new OrderAdapter(data);
        customRecycler.setAdapter(orderAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a chip copies it into the box and starts a first-page search, so later
                // load-more calls page through that keyword.
                String name = searchAdapter.getItem(position);
                pageNum = 1;
                et_search.setText(name);
                getOrderList(name);
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order bean = (Order) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", bean.getId());
                // The details screen gets only the order id, under "id". Its class follows the
                // same type rule as the list endpoint.
                startActivty(type == 0 ? OrderDetailsActivity.class : BoxOrderDetailsActivity.class, bundle);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is raised before the request so getOrderList sends the next page. The
                // keyword is the one of the last search, not the box's current text.
                pageNum++;
                getOrderList(lastKey);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh uses the box's current text, not lastKey. Because pageNum is 1,
                // that text also becomes the new lastKey.
                pageNum = 1;
                getOrderList(et_search.getText().toString());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false leaves the
                // event unconsumed for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getOrderList(et_search.getText().toString());
                }
                return false;
            }
        });
    }

    /**
     * Builds the request from pageNum, a fixed pageSize of 10 and the keyword. lastKey changes
     * only on page 1. Example: a search for "abc" stores lastKey "abc"; if the box is then edited
     * to "xyz" and the list is scrolled, page 2 is still requested with "abc".
     */
    private void getOrderList(String key) {
        if (pageNum == 1) {
            lastKey = key;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("keyword", key);
        // Type 0 uses getOrderList and any other type uses getBoxOrderList. Both branches handle
        // the response identically.
        if (type == 0) {
            RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                    getOrderList(map).
                    compose(RxUtils.rxSchedulerHelper()).
                    compose(RxUtils.handleResult()).
                    subscribeWith(new BaseObserver<JsonObject>(this, false) {
                        @Override
                        protected void onSuccess(JsonObject jsonObject) {
                            ll_historyView.setVisibility(View.GONE);
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            List<Order> list;
                            // When "data" is not a JSON array, the page is treated as empty. The
                            // list is cleared on page 1, and nothing is appended on later pages.
                            if (jsonObject.get("data").isJsonArray()) {
                                list = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<Order>>() {
                                }.getType());
                            } else {
                                list = new ArrayList<>();
                            }
                            // A page shorter than pageSize is taken as the last one. Example: 25
                            // matches arrive as 10, 10 and 5, and load-more turns off after the
                            // third page. With exactly 20 matches, load-more stays on and a
                            // further request returns an empty page, which then turns it off.
                            if (list.size() < 10) {
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                            }
                            // Page 1 replaces the list, so a new search never mixes with old
                            // results. Later pages append.
                            if (pageNum == 1)
                                orderAdapter.replaceData(list);
                            else
                                orderAdapter.addData(list);
                        }

                        @Override
                        public void onComplete() {
                            // The refresh and load-more indicators are stopped here as well, so
                            // the spinners end once the stream completes.
                            super.onComplete();
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Rolls back the load-more raise so the next attempt asks for the same
                            // page again. Example: page 3 fails, pageNum returns to 2, and the
                            // next load-more requests 3. Page 1 is never lowered.
                            if (pageNum > 1)
                                pageNum--;
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    });
        } else {
            // Box-order variant. It follows the same paging, last-page and rollback rules as the
            // branch above.
            RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                    getBoxOrderList(map).
                    compose(RxUtils.rxSchedulerHelper()).
                    compose(RxUtils.handleResult()).
                    subscribeWith(new BaseObserver<JsonObject>(this, false) {
                        @Override
                        protected void onSuccess(JsonObject jsonObject) {
                            ll_historyView.setVisibility(View.GONE);
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            List<Order> list;
                            if (jsonObject.get("data").isJsonArray()) {
                                list = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<Order>>() {
                                }.getType());
                            } else {
                                list = new ArrayList<>();
                            }
                            if (list.size() < 10) {
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                            }
                            if (pageNum == 1)
                                orderAdapter.replaceData(list);
                            else
                                orderAdapter.addData(list);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (pageNum > 1)
                                pageNum--;
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Empties the chips on screen first, then asks the server to reset the stored
            // keywords.
            case R.id.tv_clean:
                hisData.clear();
                searchAdapter.replaceData(hisData);
                cleanHistoryData();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Replaces hisData with the server's "keyWords" array and shows it as chips.
     */
    private void getHistoryData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                getHistory().
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).
                subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        hisData = GsonUtils.fromJson(jsonObject.getAsJsonArray("keyWords").toString(), new TypeToken<List<String>>() {
                        }.getType());
                        searchAdapter.replaceData(hisData);
                    }
                });
    }

    /**
     * Server-side reset of the search keywords. The success body is ignored, and the on-screen
     * list was already cleared by the caller whatever this request returns.
     */
    private void cleanHistoryData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).
                resetHistory().
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).
                subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {

                    }
                });
    }


    /**
     * The MVP hooks return null. This screen issues its requests directly through
     * RetrofitServiceManager instead.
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
}
