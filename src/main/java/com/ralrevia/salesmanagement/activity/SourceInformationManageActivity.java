/*
 * Shows a paged list of customer-source records, ten per page, and reloads it each time the screen
 * resumes. The refresh and load-more listeners set pageNum and call getData. Its observer then
 * either replaces the adapter's rows (page 1) or appends to them, and turns load-more off once a
 * short page arrives. Tapping a row opens the detail screen with that record's id. The title-bar
 * add button opens a type dialog and then the add screen for a result, and a RESULT_OK result
 * reloads page 1.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.SourceInfromationManageAdapter;
import com.ralrevia.salesmanagement.dialogfragment.AddBusinessDialogFragment;
import com.ralrevia.salesmanagement.entity.CustomerSource;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;
import com.ralrevia.salesmanagement.utils.GlideUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceInformationManageActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Handed to the adapter at construction; after that the rows are changed only through
     * adapter.replaceData and addData in getData.
     */
    private List<CustomerSource> data = new ArrayList<>();
    private SourceInfromationManageAdapter adapter;
    /**
     * Request code for the add screen, matched in onActivityResult to recognise its result.
     */
    private static int request_add = 101;
    /**
     * One-based page index shared by the listeners and the observers: refresh and a successful add
     * reset it to 1, load-more increments it, and a failed load-more rolls it back.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.view_recycler;
    }

    @Override
    public void initView() {
        setTitle("客源信息管理");
        // The add button is shown only when the permission key exists in the map; the key's value
        // is not checked.
        if (MyApp.permissionsMap.containsKey("ADD_CUSTOMER_SOURCE")) {
            GlideUtils.loadDrawImg(R.mipmap.icon_com_add, iv_titleRight);
            iv_titleRight.setVisibility(View.VISIBLE);
        }

        recyclerView = findViewById(R.id.recycleView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SourceInfromationManageAdapter(data);
        recyclerView.setAdapter(adapter);
        // The adapter shows this view whenever it holds no rows, for example after an empty first
        // page.
        adapter.setEmptyView(ErrorViewUtils.getView(1,this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because the adapter is built over a list of CustomerSource.
                CustomerSource customerSource = (CustomerSource) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id",customerSource.getId());
                startActivty(SourceInformationDetailsActivity.class,bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccess replace the rows instead of appending.
                pageNum = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request is sent; onError steps it back if the load fails.
                pageNum++;
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh fires the refresh listener, so every return to this screen, such as from the
        // detail or add screen, reloads page 1.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        // Snapshot of the page this request asks for. The callbacks compare it with pageNum to
        // drop replies overtaken by a newer request. For example, load-more asks for page 3, then
        // a pull-to-refresh sets pageNum to 1, and the late page-3 reply sees 3 != 1 and is
        // ignored.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCustomerSourceList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // Both indicators are stopped before the stale check so the spinner ends
                        // even when the reply is discarded.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<CustomerSource> list;
                        // A missing data array or a parse failure throws here; the catch turns it
                        // into an empty list, which is then treated as the last page.
                        try {
                            Type type = new TypeToken<List<CustomerSource>>() {
                            }.getType();
                            list = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), type);
                        } catch (Exception e) {
                            list = new ArrayList<>();
                        }
                        // Fewer rows than the page size of 10 marks the last page: 7 rows turn
                        // load-more off. Exactly 10 keeps it on, and if nothing follows, the next
                        // load returns 0 rows and turns it off then.
                        if (list.size() < 10) {
                            //禁止加载更多
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            //允许加载
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // pageNum equals requestPage at this point, so this tests the page that
                        // was actually fetched.
                        if (pageNum == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a load-more whose page is still current is rolled back, so the next
                        // load-more asks for the same page again. If page 3 fails, pageNum returns
                        // to 2 and the next load-more requests 3 again. A failure on page 1 leaves
                        // pageNum at 1.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeated taps in quick succession are ignored, so the dialog cannot open twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.iv_titleRight) {
            //添加客源
            AddBusinessDialogFragment fragment = new AddBusinessDialogFragment();
            fragment.setListener(new AddBusinessDialogFragment.onAddTypeOnClickListener() {
                @Override
                public void onClick(int type) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    startActivityForResult(SourceInformationAddActivity.class, bundle, request_add);
                }
            });
            // The style is set before show so the dialog opens full screen.
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
            fragment.show(getSupportFragmentManager(), "add");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add reloads page 1; a cancelled add leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == request_add) {
            pageNum = 1;
            getData();
        }
    }

    /**
     * No presenter, model or view is created; this screen calls the API directly from getData.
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
}
