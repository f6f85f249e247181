/*
 * Lists template contracts ten per page with pull-to-refresh, load-more and keyword search. The
 * "type" extra picks the mode: with 0 a tap opens TemplateContractDetailsActivity, otherwise the
 * tapped row's id and name go back to the caller as the activity result. Every load goes through
 * getData, which reads the shared pageNum and the search text. Refresh, search and the
 * REFRESH_CONTRACT bus event reset pageNum to 1 before calling it, and load-more advances it. For
 * page 1 the response replaces the adapter data and for later pages it is appended; a stale
 * response is dropped and a failed load-more is rolled back.
 */
package com.ralrevia.salesmanagement.activity.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.TemplateContractAdapter;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateContractListActivity extends BaseActiviy {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The page the next getData call requests, starting at 1; refresh, search, load-more, the bus
     * listener and the response handlers all share it.
     */
    private int pageNum = 1;
    private List<ContractList> data = new ArrayList<>();
    /**
     * Rows from the most recent response, reassigned on each success.
     */
    private List<ContractList> resultData;
    private TemplateContractAdapter contractManageAdapter;
    private EditText et_search;
    private int type = 0; // type=0 外部进入，否则点击列表返回数据

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        setTitle("房价代码");
        // The add icon shows only in browse mode and only when the permissions map holds
        // ADD_CONTRACT; without that key its visibility stays as the layout sets it.
        GlideUtils.loadDrawImg(R.mipmap.icon_com_add, iv_titleRight);
        if (MyApp.permissionsMap.containsKey("ADD_CONTRACT"))
            iv_titleRight.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.recycleView);
        refreshLayout = findViewById(R.id.refreshLayout);
        et_search = findViewById(R.id.et_search);
        // Reloads from page 1 when the details screen posts event REFRESH_CONTRACT after a delete.
        RxBus.getInstance().toObservable(TemplateContractListActivity.this, ClickEvent.class).subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent clickEvent) throws Exception {
                if (clickEvent.id == ClickEvent.REFRESH_CONTRACT) {
                    pageNum = 1;
                    getData();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getData();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contractManageAdapter = new TemplateContractAdapter(data);
        recyclerView.setAdapter(contractManageAdapter);
        contractManageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContractList bean = (ContractList) adapter.getItem(position);
                Bundle bundlle = new Bundle();
                bundlle.putInt("id", bean.getId());
                bundlle.putString("name", bean.getTemplateName());
                if (type == 0) { // 点击进入详情页
                    startActivty(TemplateContractDetailsActivity.class, bundlle);
                } else { // 点击列表返回
                    // The row's id and name go back inside a Bundle under "data" on the launching
                    // intent; -1 is the value of Activity.RESULT_OK.
                    Intent intent = getIntent();
                    intent.putExtra("data", bundlle);
                    setResult(-1, intent);
                    finish();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ++pageNum;
                getData();
            }
        });
        // autoRefresh triggers onRefresh, which performs the first load of page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that come too close together are dropped, so the add screen opens only once.
        if (ButtonUtils.isFastDoubleClick())
            return;
        int vId = v.getId();
        if (vId == R.id.iv_titleRight) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            startActivty(TemplateContractAddActivity.class, bundle);
        }
    }

    /**
     * 获取合同列表
     */
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        // This page size must match the check against 10 in onSuccess, which decides whether more
        // pages exist.
        map.put("pageSize", 10);
        map.put("expireContractTemplate", false);
        // An empty search box sends an empty keyword string.
        map.put("keywords", et_search.getText().toString());
        // Snapshot of the page this request asks for; on response it is compared with pageNum to
        // detect a newer refresh or load-more.
        final int requestPage = pageNum;
        Observable<JsonObject> request = RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getTemplateContract(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult());

        BaseObserver subscriber = new BaseObserver<JsonObject>(this, false) {
            @Override
            protected void onSuccess(JsonObject json) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A stale response is discarded after the spinners stop. Example: load-more sets
                // pageNum to 2, then the user pulls to refresh and pageNum becomes 1; when the
                // page-2 reply arrives, requestPage is 2, so it is not appended to the fresh list.
                // Two requests for the same page both pass this check.
                if (requestPage != pageNum) {
                    return;
                }
                try {
                    // A missing or non-array "data" field, or a parse failure, lands in the catch
                    // and counts as an empty page.
                    resultData = GsonUtils.fromJson(json.getAsJsonArray("data").toString(), new TypeToken<List<ContractList>>() {
                    }.getType());
                } catch (Exception e) {
                    resultData = new ArrayList<>();
                }
                // A short page marks the end. With 23 rows, pages return 10, 10 and 3, and
                // load-more turns off after the third. With exactly 20, a third request returns 0
                // rows and turns it off.
                if (resultData.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (pageNum == 1) {
                    contractManageAdapter.replaceData(resultData);
                } else {
                    contractManageAdapter.addData(resultData);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stepping back undoes the increment from load-more, so the next load-more retries
                // the same page; the guard keeps pageNum from going below 1.
                if (pageNum > 1)
                    --pageNum;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };
        request.subscribeWith(subscriber);
    }

    @Override
    public int getLayoutId() {
        // The layout must provide the recycleView, refreshLayout and et_search ids looked up in
        // initView.
        return R.layout.activity_companysearch;
    }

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
}
