/*
 * Shows a paged list of visit-frequency records, ten per page, for the customer whose id and type
 * come in the fragment arguments. Refresh resets to page one and load-more advances it, and each
 * request builds a fresh map from these fields. Rows are parsed from the data array of a JSON
 * object, and responses for a page that is no longer current are dropped. A short page turns
 * load-more off until a full page arrives again.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.VisitFrequencyAdapter;
import com.ralrevia.salesmanagement.entity.VisitFrequency;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;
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

public class VisitFrequencyFragment extends BaseMvpFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private VisitFrequencyAdapter visitFrequencyAdapter;
    private List<VisitFrequency> visitFrequencyList = new ArrayList<>();
    /**
     * Current page: starts at 1, reset by refresh, raised by load-more, and restored after a
     * failed load-more.
     */
    private int pageNum = 1;
    private int custId;
    private int custType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_visitfrequency, container, false);
        initView(view);
        return view;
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


    public void initView(View view) {
        // getArguments() must be non-null here; a missing key gives 0 from getInt.
        custId = getArguments().getInt("customerId");
        custType = getArguments().getInt("customerType");
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        visitFrequencyAdapter = new VisitFrequencyAdapter(visitFrequencyList);
        recyclerView.setAdapter(visitFrequencyAdapter);
        visitFrequencyAdapter.setEmptyView(ErrorViewUtils.getView(1, getActivity()));

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                pageNum = 1;
                getData();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getData();
            }
        });

        // The first load runs as soon as the views are wired, with page 1.
        getData();

    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("pageNum", pageNum);
        map.put("custId", custId);
        map.put("custType", custType);
        // Lets the callbacks ignore a response once another refresh or load-more has changed
        // pageNum.
        final int requestPage = pageNum;

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getPlanFrequency(map).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(getActivity(), false) {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                if (requestPage != pageNum) {
                    return;
                }
                List<VisitFrequency> data;

                // Any parse failure, including a missing or non-array data field, gives an empty
                // page instead of an error.
                try {
                    data = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(), new TypeToken<List<VisitFrequency>>() {
                    }.getType());
                } catch (Exception e) {
                    data = new ArrayList<>();
                }
                // A page with fewer than 10 rows counts as the last one. For example, 7 rows turns
                // load-more off, while exactly 10 keeps it on, so the next load-more returns 0
                // rows and then turns it off.
                if (data.size() < 10) {
                    smartRefreshLayout.setEnableLoadMore(false);
                } else {
                    smartRefreshLayout.setEnableLoadMore(true);
                }

                // Page one replaces the rows, so an empty first page clears the list; later pages
                // append.
                if (pageNum == 1) {
                    visitFrequencyAdapter.replaceData(data);
                } else {
                    visitFrequencyAdapter.addData(data);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps back only a failed load-more that is still current, so the next load-more
                // retries that same page.
                if (requestPage > 1 && requestPage == pageNum) {
                    pageNum--;
                }
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });

    }

}
