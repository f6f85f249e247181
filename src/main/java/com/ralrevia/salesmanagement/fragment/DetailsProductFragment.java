/*
 * Shows a paged list of one customer's orders, filtered by the product type given as the tab index
 * in the fragment arguments; tapping an order opens one of two detail screens depending on its
 * goods type. The arguments are read in onAttach, so they are set before the view is built and
 * autoRefresh sends the first request. Each request captures the page it asked for. A reply whose
 * page no longer matches the current counter is dropped, so a late load-more cannot add rows after
 * a refresh. A page shorter than the page size of 10 turns load-more off, and a full page turns it
 * back on.
 */
package com.ralrevia.salesmanagement.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.OrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.adapter.DetailsProductAdapter;
import com.ralrevia.salesmanagement.entity.Order;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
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

public class DetailsProductFragment extends BaseMvpFragment {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;

    private List<Order> data = new ArrayList<Order>();
    private DetailsProductAdapter productAdapter;
    private int index, id, customerType;
    private int pageNum = 1;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_recycler, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so index, id and customerType hold their values by
        // the time initView triggers the first load; a missing key reads as 0.
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        id = bundle.getInt("id");
        customerType = bundle.getInt("customerType");
    }

    public void initView(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        productAdapter = new DetailsProductAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(productAdapter);

        // Goods type 0 opens the regular order detail screen and any other value opens the box
        // order screen; both receive the order id under the key "id".
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = productAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", order.getId());
                if (order.getGoodsType() == 0) {
                    // 普通 订单
                    startActivty(OrderDetailsActivity.class, bundle);
                } else {
                    startActivty(BoxOrderDetailsActivity.class, bundle);
                }
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                getOrderList();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getOrderList();
            }
        });
        smartRefreshLayout.autoRefresh();
    }

    private void getOrderList() {
        // Built fresh for each call, so no parameter from an earlier request carries over.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        params.put("custType", customerType);
        params.put("custId", id);
        params.put("productType", index);
        // Captures the page this request asked for. If a refresh resets pageNum to 1 while page 3
        // is still loading, the page-3 reply sees 3 != 1 and is dropped.
        final int requestPage = pageNum;

        RetrofitServiceManager.getInstance(getContext()).creat(ApiService.class).getBoxOrderList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getContext(), false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // The indicators are stopped before the stale check, so a dropped reply
                        // still ends the spinner.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        if (requestPage != pageNum) {
                            return;
                        }

                        // This local list shadows the adapter's backing field of the same name.
                        List<Order> data;
                        // A "data" value that is not a JSON array is treated as an empty page,
                        // which also turns load-more off below.
                        if (jsonObject.get("data").isJsonArray()) {
                            data = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<Order>>() {
                            }.getType());
                        } else {
                            data = new ArrayList<>();
                        }
                        // a short page means there is nothing more to load
                        if (data.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces what is shown, so a refresh discards all earlier pages;
                        // later pages are appended after the rows already shown.
                        if (pageNum == 1) {
                            productAdapter.replaceData(data);
                        } else {
                            productAdapter.addData(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Steps back only when the failed request is still the current one and was
                        // past page 1. If page 3 fails while pageNum is 3, it becomes 2; if a
                        // refresh has already set pageNum to 1, it is left alone.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Stops the indicators again for streams that finish without going through
                        // onSuccess.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();

                    }
                });
    }
}
