/*
 * Shows a paged, pull-to-refresh list of plans for one customer, identified by the customer type
 * and id passed in the fragment arguments. A pull to refresh resets the page to 1 and a load-more
 * raises it by one; both then call getData, which sends the shared params map to getCustPlan. The
 * first page replaces the adapter's contents and later pages append. On a failed request the page
 * counter is stepped back so the same page is asked for again. The tab index in the arguments
 * decides whether a status filter is added.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.DetailsPlanAdapter;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.PlanList;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsPlanFragment extends BaseMvpFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<Plan> planList = new ArrayList<>();
    private DetailsPlanAdapter detailsPlanAdapter;

    private int customerType, id, index;    // 客户类型 // 客户id
    /**
     * Kept as a field and reused across requests. Each call overwrites the same keys, and a status
     * put once stays in the map for later calls.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Shared by the refresh and load-more listeners and the response callbacks; it always names
     * the page most recently requested.
     */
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

    private void initView(View view) {
        Bundle bundle = getArguments();
        // Bundle.getInt gives 0 for a missing key, so absent arguments become customer type 0, id
        // 0 and index 0 rather than an error.
        customerType = bundle.getInt("customerType");
        id = bundle.getInt("id");
        index = bundle.getInt("index");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        detailsPlanAdapter = new DetailsPlanAdapter(planList);
        recyclerView.setAdapter(detailsPlanAdapter);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum ++;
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

        // Starts the refresh animation and fires onRefresh, which loads page 1; no separate first
        // fetch is needed.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        params.put("custType", customerType);
        params.put("custId", id);
        // tabs after the first two filter by plan status
        if (index > 1) {
            // Index 2 sends status 0 and index 3 sends status 1; index 0 or 1 sends no status at
            // all.
            params.put("status", index - 2);
        }

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getCustPlan(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<PlanList>(getActivity(), false) {
                    @Override
                    protected void onSuccess(PlanList jsonObject) {
                        // Both indicators are stopped whichever one started the request, since the
                        // callback does not track whether this was a refresh or a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A null body or data on page 1 clears the list, so an old result never
                        // stays on screen after a refresh. On a later page a null body adds
                        // nothing and leaves pageNum at the page it had asked for.
                        if (pageNum == 1) {
                            if (jsonObject == null || jsonObject.getData() == null) {
                                planList.clear();
                                detailsPlanAdapter.replaceData(planList);
                            } else {
                                detailsPlanAdapter.replaceData(jsonObject.getData());
                            }
                        } else if (jsonObject != null && jsonObject.getData() != null) {
                            detailsPlanAdapter.addData(jsonObject.getData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Stops the indicators again for streams that finish without going through
                        // onSuccess.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stepping back lets the next load-more ask for the same page again; for
                        // example, if page 3 fails, pageNum drops to 2 and the next load-more
                        // requests 3 once more. Page 1 is never lowered below 1.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
