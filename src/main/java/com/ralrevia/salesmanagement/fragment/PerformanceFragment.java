/*
 * Shows a paged list of monthly performance rows for one year in an expandable list, with
 * pull-to-refresh and load-more in pages of 10. On setup, initView puts the current year into the
 * shared params map, then asks for the user's company list. The id of the first company becomes
 * companyId, and getPerformanceData then loads page 1. Filter events from RxBus and from the
 * activity-scoped EventModel replace params and restart at page 1. The year dialog replaces params
 * with a map that holds only the year. Every resume refetches the year choices the dialog offers.
 */
package com.ralrevia.salesmanagement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PerformanceDetailsActivity;
import com.ralrevia.salesmanagement.activity.PerformanceTotalActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.PerformanceExpandAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
import com.ralrevia.salesmanagement.utils.dialog.PerformanceYearDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * tv_yearMonth shows the selected year followed by 年; tv_total opens the totals screen for the
     * current companyId and year.
     */
    private TextView tv_yearMonth,tv_total;
    private SmartRefreshLayout smartRefreshLayout;
    private ExpandableListView expandableListView;

    private PerformanceExpandAdapter performanceAdapter;
    /**
     * Year choices for the dialog wheel, replaced on each successful getPerformanceYear call; null
     * until the first one succeeds.
     */
    private List<String> yearData;

    private EventModel eventModel;
    /**
     * One-based page of the current query; load-more raises it before requesting, and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Selected year as a string, starting at the current year; the EventModel filter path forces
     * this value into the filter params.
     */
    private String year;

    /**
     * Rows shown so far: page 1 replaces the list, and later pages append to it.
     */
    private List<PerformanceYearofMonth> data = new ArrayList<>();
    /**
     * Query parameters shared by refresh, load-more and the totals button; getPerformanceData also
     * writes pageNum and pageSize into whichever map is current.
     */
    private Map<String,Object> params = new HashMap<>();
    /**
     * All three MVP factory hooks return null; requests go straight through RetrofitServiceManager
     * instead of a presenter.
     */
    @Override
    public BaseView createView() {
        return null;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performance, container, false);
        // RxBus filter path: the event's params are used exactly as sent, with no year override,
        // and the list reloads from page 1; the subscription is tied to this fragment through
        // toObservable(this, ...).
        RxBus.getInstance().toObservable(this, ClickEvent.class).subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent clickEvent) throws Exception {
                if (clickEvent.id == ClickEvent.PERFARMANCE_SCREEN) {
                    //筛选
                    params = clickEvent.getParams();
                    pageNum = 1;
                    getPerformanceData(params);
                }
            }
        });

        // Scoped with the activity, so the event model is shared with the host activity, and
        // observed with this fragment's view lifecycle.
        eventModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        initView(view);
        // EventModel is observed against the view lifecycle, so events only arrive while the view
        // exists; this path differs from the RxBus one by keeping the dialog-selected year.
        eventModel.getEventModel().observe(getViewLifecycleOwner(), new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent clickEvent) {
                if (clickEvent.id == ClickEvent.PERFARMANCE_SCREEN){
                    //筛选
                    params = clickEvent.getParams();
                    pageNum = 1;
                    params.remove("year");
                    // Whatever year the filter carried is replaced by the fragment's selected
                    // year.
                    params.put("year",year);
                    getPerformanceData(params);
                    tv_yearMonth.setText(params.get("year")+"年");

                }
            }
        });
        return view;
    }


    private void initView(View view){
        // year must be set before params.put("year", year) below, so the first query already
        // carries it.
        year = DateUtils.getYear()+"";
        tv_yearMonth = view.findViewById(R.id.tv_yearMonth);
        tv_total = view.findViewById(R.id.total);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        performanceAdapter = new PerformanceExpandAdapter(getContext());
        expandableListView = view.findViewById(R.id.expandView);
        expandableListView.setAdapter(performanceAdapter);
        tv_yearMonth.setOnClickListener(this);
        tv_total.setOnClickListener(this);
        // A child tap opens details for the child's whole group row, not the child itself;
        // returning false leaves the list's default click handling in place.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                PerformanceYearofMonth bean = performanceAdapter.getGroup(groupPosition);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                startActivty(PerformanceDetailsActivity.class,bundle);

                return false;
            }
        });
        tv_yearMonth.setText(DateUtils.getYear()+"年");
        params.put("year",year);
        // Load-more fetches the next page with the same params; if it fails, onError rolls pageNum
        // back so the same page is requested again.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                getPerformanceData(params);
            }
        });
        // Refresh restarts at page 1 with the current params, so the first page replaces data
        // instead of appending.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getPerformanceData(params);
            }
        });
        // Starts the first load: the company lookup, then the page-1 performance query.
        getDefaultCompanyPerformanceData();

    }

    /**
     * 默认初始获取公司业绩或者个人的 默认公司id
     */
    private void getDefaultCompanyPerformanceData(){
        // This local map shadows the field and is used only for the company lookup; the field is
        // reached through PerformanceFragment.this.params.
        Map<String,Object> params = new HashMap<>();
        params.put("classify", "user_tenant_list");
        params.put("type", 2);
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getCommonData(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(getActivity(), false) {

                    @Override
                    protected void onSuccess(List<CommonData> commonData) {
                        // The first returned entry becomes the default company. An empty list
                        // leaves companyId unset.
                        if (!commonData.isEmpty()) {
                            PerformanceFragment.this.params.put("companyId",commonData.get(0).getId());
                        }
                        // The performance query runs even when no company was returned, just
                        // without a companyId.
                        getPerformanceData(PerformanceFragment.this.params);
                    }
                });
    }

    /**
     * Sends the query for the current pageNum with a page size of 10, after writing both values
     * into the given map.
     */
    private void getPerformanceData(Map<String,Object> params){
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        // Records which page this request asked for. For example, a page-3 load-more is in flight
        // and a refresh sets pageNum to 1; when page 3 arrives, 3 != 1, so it is dropped instead
        // of being appended to the new list.
        final int requestPage = pageNum;

        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getYearPerformance(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(),false) {
                    @Override
                    protected void onSuccess(JsonObject data1) {
                        // Both spinners are stopped before the staleness check, so a dropped
                        // response still ends the loading indicator.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<PerformanceYearofMonth> list;
                        // A missing "data" array or a parse failure is turned into an empty list
                        // instead of failing the callback.
                        try {
                            list = GsonUtils.fromJson(data1.getAsJsonArray("data").toString(),new TypeToken<List<PerformanceYearofMonth>>(){}.getType());
                        }catch (Exception e){
                            list = new ArrayList<>();
                        }
                        // A short page means there is nothing more to load. For example, 7 rows
                        // turn load-more off, while exactly 10 keep it on, so the next request may
                        // come back empty.
                        if (list.size() < 10){
                            smartRefreshLayout.setEnableLoadMore(false);
                        }else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        // On page 1 the parsed list itself becomes data; later pages are appended
                        // to that same list.
                        if (pageNum == 1){
                            data = list;
                        }else {
                            data.addAll(list);
                        }
                        performanceAdapter.setPerformanceYearofMonths(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failed load-more that is still the current request undoes its
                        // page step. For example, page 2 fails, pageNum goes back to 1, and the
                        // next load-more asks for page 2 again; a failed page-1 request leaves
                        // pageNum at 1.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The spinners are also stopped on completion, in addition to the success
                        // and error paths.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Opens the year picker and reloads the list for the chosen year; the wheel data is set after
     * show() from yearData, which is still null if the year request has not succeeded.
     */
    private void showYearDialog(){
        PerformanceYearDialog dialog = new PerformanceYearDialog(getActivity());
        dialog.setSelectBack(new PerformanceYearDialog.SelectBack() {

            @Override
            public void select(String year) {
                tv_yearMonth.setText(year+"年");
                PerformanceFragment.this.year = year;
                pageNum = 1;
                // Picking a year starts a fresh map holding only the year, so companyId and any
                // filter keys set earlier are no longer sent.
                params = new HashMap<>();
                params.put("year",PerformanceFragment.this.year);
                getPerformanceData(PerformanceFragment.this.params);
            }
        });
        dialog.show();
        dialog.setWheelData(yearData);
    }

    @Override
    public void onClick(View v) {
        // The total button passes companyId and year from whichever params map is current, which
        // depends on the last filter or year choice.
        switch (v.getId()){
            case R.id.tv_yearMonth:
                showYearDialog();
                break;
            case R.id.total:
                Intent intent = new Intent(getActivity(),PerformanceTotalActivity.class);
                intent.putExtra("companyId", (Integer) params.get("companyId"));
                intent.putExtra("year", (String) params.get("year"));
                startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The year list is fetched on every resume, so the dialog sees the server's current years.
        getPerformanceYear();
    }

    private void getPerformanceYear(){
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).getPerformanceYear()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<String>>(getActivity(),false) {
                    @Override
                    protected void onSuccess(List<String> data) {

                        yearData = data;
                    }
                });
    }

}
