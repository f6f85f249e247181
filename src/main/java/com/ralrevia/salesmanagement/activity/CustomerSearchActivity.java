/*
 * Searches customers by keyword, showing server-side search history until the first results arrive
 * and then a paged customer list. A search starts from the keyboard's search action, from tapping
 * a history entry or from pull-to-refresh, and each of these resets pageNum to 1. Load-more
 * increments pageNum and queries again with lastKeyWords. getCustomerData tags each request with
 * requestSeq, so only the newest response may touch the list, the refresh indicators or pageNum.
 * Tapping a customer opens one of two detail screens depending on its customer type.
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
import com.ralrevia.salesmanagement.adapter.CustomerAdapter;
import com.ralrevia.salesmanagement.adapter.CustomerSearchAdapter;
import com.ralrevia.salesmanagement.entity.Customer;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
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

public class CustomerSearchActivity extends BaseActiviy{
    private RecyclerView recyclerView;
    private LinearLayout ll_historyView;
    private TextView tv_add;
    private EditText et_search;
    private RecyclerView customRecycler;
    private SmartRefreshLayout refreshLayout;
    private CustomerAdapter customerAdapter;
    private CustomerSearchAdapter searchAdapter;
    /**
     * Backing list handed to customerAdapter at construction.
     */
    private List<Customer> data = new ArrayList<>();
    /**
     * 1-based page for the next request; load-more raises it before calling, and a failed
     * load-more puts it back.
     */
    private int pageNum = 1;
    /**
     * Set only when a page-1 request is made, so every later page uses the same keywords as its
     * first page.
     */
    private String lastKeyWords = "";
    /**
     * Increased once per customer request; each callback compares its captured id with this value
     * and ignores the response unless it belongs to the latest request.
     */
    private int requestSeq = 0;
    /**
     * getHistoryData swaps in a new list object, so the clear in onClick acts on whichever list
     * was loaded last.
     */
    private List<String> hisData = new ArrayList<>();
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_customersearch;
    }

    @Override
    public void initView() {
        showTitle(false);
        recyclerView = findViewById(R.id.his_recycler);
        ll_historyView = findViewById(R.id.ll_historyView);
        // Lays history entries out left to right and wraps them onto new rows when a row fills up.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        recyclerView.setLayoutManager(layoutManager);
        tv_add = findViewById(R.id.tv_add);
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);
        // The history panel stays visible until a successful customer response hides it.
        tv_add.setVisibility(View.GONE);
        ll_historyView.setVisibility(View.VISIBLE);
        searchAdapter = new CustomerSearchAdapter(hisData);
        recyclerView.setAdapter(searchAdapter);

        customRecycler = findViewById(R.id.customRecycler);
        refreshLayout = findViewById(R.id.refreshLayout);
        customRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        customerAdapter = new CustomerAdapter(data);
        customRecycler.setAdapter(customerAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Puts the tapped keyword into the field and runs a fresh first-page search with
                // it.
                String str = searchAdapter.getItem(position);
                pageNum = 1;
                et_search.setText(str);
                getCustomerData(str);
            }
        });
        customerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Customer customer = (Customer) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", customer.getCustomerId());
                bundle.putInt("chargeId", customer.getChargerId());
                // Type 1 opens CustomerDetailsActivity and any other value opens
                // CustomerPersonalDetailsActivity; both screens get the same id and chargeId
                // extras.
                if(customer.getCustomerType() == 1){
                    startActivty(CustomerDetailsActivity.class,bundle);
                } else {
                    startActivty(CustomerPersonalDetailsActivity.class,bundle);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses the keywords of the last search, not the field's current text.
                pageNum++;
                getCustomerData(lastKeyWords);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getCustomerData(et_search.getText().toString());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getCustomerData(et_search.getText().toString());
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        // History is requested once, when the views are set up.
        getHistoryData();
    }

    private void getHistoryData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getHistory()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,false) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        // Expects a "keyWords" string array; the parsed list replaces the field,
                        // so the adapter is given it through replaceData.
                        hisData = GsonUtils.fromJson(data.getAsJsonArray("keyWords").toString(),
                                new TypeToken<List<String>>(){}.getType());
                        searchAdapter.replaceData(hisData);
                    }
                });
    }

    /**
     * Asks the server to reset the history; the local list has already been cleared by the caller,
     * so the response is not used.
     */
    private void cleanHistoryData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .resetHistory()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,false) {
                    @Override
                    protected void onSuccess(JsonObject data) {

                    }
                });
    }

    /**
     * 获取客户列表
     */
    private void getCustomerData(String keyWords) {
        // Load-more calls arrive with pageNum above 1 and leave the stored keywords untouched.
        if(pageNum == 1){
            lastKeyWords = keyWords;
        }
        // Page and id are captured now because pageNum and requestSeq may change before the
        // response comes back.
        final int requestPage = pageNum;
        // Example: search "a" gets id 1, then search "b" gets id 2; when the reply for "a"
        // arrives, 1 != 2, so all its callbacks return early.
        final int requestId = ++requestSeq;
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum",pageNum);
        // The same page size of 10 is the threshold used below to detect the last page.
        params.put("pageSize",10);
        params.put("keyWords",keyWords);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getCustomerList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this,false) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        if(requestId != requestSeq){
                            return;
                        }
                        // Results replace the history panel once the newest request succeeds.
                        ll_historyView.setVisibility(View.GONE);
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        List<Customer> list;
                        // A missing or malformed "data" array throws here and is treated as an
                        // empty page.
                        try {
                            list = GsonUtils.fromJson(data.getAsJsonArray("data").toString(),
                                    new TypeToken<List<Customer>>(){}.getType());
                        } catch (Exception e) {
                            list = new ArrayList<>();
                        }
                        // A short page means no more data, e.g. 7 items turns load-more off;
                        // exactly 10 keeps it on, so an empty following page turns it off then.
                        if(list.size() < 10){
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Uses the captured page, not pageNum, so a page-1 result always replaces
                        // the list even if pageNum changed meanwhile.
                        if(requestPage == 1){
                            customerAdapter.replaceData(list);
                        } else {
                            customerAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(requestId != requestSeq){
                            return;
                        }
                        // Rolls back the increment made by load-more, e.g. a failed page 3 sets
                        // pageNum to 2, so the next load-more asks for page 3 again.
                        if(requestPage > 1){
                            pageNum = requestPage - 1;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if(requestId != requestSeq){
                            return;
                        }
                        // Stops the indicators for the newest request even when onSuccess did not
                        // run.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeated fast taps are dropped before any action runs.
        if(ButtonUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_clean:
                // The list is emptied locally first, so the history disappears without waiting for
                // the server reset.
                hisData.clear();
                searchAdapter.replaceData(hisData);
                cleanHistoryData();
                break;
        }

    }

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
