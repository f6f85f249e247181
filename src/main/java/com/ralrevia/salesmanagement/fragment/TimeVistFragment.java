/*
 * Shows a paged list of plans, ten per page, filtered by a parameter map that arrives as a sticky
 * EventBus event. The fragment registers for events in onCreate and unregisters in onDestroy, and
 * each event replaces the filter and restarts at page one. Pull-to-refresh resets the page to one
 * and load-more advances it. Each response is applied only if the page it asked for is still
 * current. Tapping a plan opens its details by id, and the add button opens the plan editor.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PlanDetailsActivity;
import com.ralrevia.salesmanagement.activity.PlanEditActivity;
import com.ralrevia.salesmanagement.adapter.PlanAdapter;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.PlanList;
import com.ralrevia.salesmanagement.event.ParamsEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeVistFragment extends BaseMvpFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PlanAdapter planAdapter;
    /**
     * Page to request: reset to 1 on refresh or on a new filter, raised by load-more, and lowered
     * again if that load fails.
     */
    private int pageNum = 1;

    /**
     * Filter sent with every query; replaced by the event's own map, into which getData also
     * writes the paging fields.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * List handed to the adapter at construction.
     */
    private List<Plan> data = new ArrayList<>();
    /**
     * Empty list used only to clear the adapter when page one comes back without data.
     */
    private List<Plan> planList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the subscriber is sticky, the last posted ParamsEvent is delivered at
        // registration as well as any posted later.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getParams(ParamsEvent paramsEvent) {
        Log.d("zh", "收到params" + paramsEvent.getParams().toString());
        Map<String, Object> map = paramsEvent.getParams();
        pageNum = 1;
        // The event's map itself is kept, so the later pageNum and pageSize writes also land in
        // it.
        params = map;
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timevist, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        planAdapter = new PlanAdapter(data);
        recyclerView.setAdapter(planAdapter);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        view.findViewById(R.id.addBtn).setOnClickListener(this);

        // Load-more asks for the next page; if that request fails, onError steps pageNum back so
        // the same page is asked for again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });

        // Opens details for the tapped plan, passing only its id.
        planAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Plan plan = (Plan) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", plan.getId());
                startActivty(PlanDetailsActivity.class, bundle);
            }
        });

        // The first load uses the params held at this point, which stay empty unless an event has
        // already arrived.
        getData();

    }

    private void getData() {
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        // Captured so the callbacks can tell whether this response is for the page still wanted.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class).queryPlan(params).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<PlanList>(getActivity(), false) {
            @Override
            protected void onSuccess(PlanList planList) {
                // Both spinners stop before the stale check, so even a dropped response ends the
                // refresh or load-more animation.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // For example, after loading page 3 a pull-to-refresh sets pageNum to 1; when the
                // page 3 response then arrives, 3 differs from 1 and it is ignored.
                if (requestPage != pageNum) {
                    return;
                }

                // Page one replaces the list, using an empty list when the body or its data is
                // null; later pages append, and a null body there changes nothing.
                if(pageNum==1){
                    if(planList==null||planList.getData()==null) {
                        // The callback parameter hides the field of the same name, so the
                        // qualified name is needed to reach the empty field list.
                        TimeVistFragment.this.planList.clear();
                        planAdapter.replaceData(TimeVistFragment.this.planList);
                    } else {
                        planAdapter.replaceData(planList.getData());
                    }
                }else if(planList!=null&&planList.getData()!=null){
                    planAdapter.addData(planList.getData());
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls back only a failed load-more that is still current. For example, page 2
                // failing while pageNum is 2 sets it to 1, so the next load-more asks for page 2
                // again.
                if (requestPage > 1 && requestPage == pageNum) {
                    pageNum--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }
        });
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                Bundle bundle = new Bundle();
                // Type 1 is passed to the plan editor when the add button is pressed.
                bundle.putInt("type", 1);
                startActivty(PlanEditActivity.class, bundle);
                break;
        }
    }
}
