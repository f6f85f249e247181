/*
 * Shows a paged list of pending activity approvals, 10 per page for product type 1, with
 * pull-to-refresh and load-more. pageNum is the shared page cursor: onResume and onRefresh reset
 * it to 1 and clear beans, and onLoadMore increments it before requesting. Each request remembers
 * its page, and replies for a page that is no longer current are dropped, so stale results are
 * never appended. Tapping a row opens ActivityApprovalDetailsActivity with the row id. The
 * activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ActivityApprovalAdapter;
import com.ralrevia.salesmanagement.entity.ActivityApprovalBean;
import com.ralrevia.salesmanagement.entity.ActivityApprovalItemBean;
import com.ralrevia.salesmanagement.event.RefreshEvent;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityApprovalActivity extends BaseActiviy implements OnRefreshLoadMoreListener {
    private ActivityApprovalAdapter adapter;
    private List<ActivityApprovalItemBean> beans = new ArrayList<>();
    int pageNum = 1;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_activityapproval;
    }

    @Override
    public void initView() {
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        setTitle("待审批活动");
        this.recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ActivityApprovalAdapter activityApprovalAdapter = new ActivityApprovalAdapter(this.beans);
        this.adapter = activityApprovalAdapter;
        // The empty view appears whenever beans holds no items, including just after a refresh
        // clears them.
        activityApprovalAdapter.setEmptyView(ErrorViewUtils.getView(1, this));
        this.recyclerView.setAdapter(this.adapter);
        this.refreshLayout.setOnRefreshLoadMoreListener(this);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The id comes from beans, the same list the adapter displays, so position i
                // matches the tapped row.
                int id = ((ActivityApprovalItemBean) ActivityApprovalActivity.this.beans.get(i)).getId();
                ActivityApprovalActivity activityApprovalActivity = ActivityApprovalActivity.this;
                activityApprovalActivity.startActivity(new Intent(activityApprovalActivity.getApplicationContext(), ActivityApprovalDetailsActivity.class).putExtra("id", id));
            }
        });
    }

    public void getData() {
        Map hashMap = new HashMap();
        hashMap.put("pageNum", Integer.valueOf(this.pageNum));
        hashMap.put("pageSize", 10);
        hashMap.put("productType", 1);
        // The page is captured at send time so the callbacks can tell whether pageNum has moved on
        // since this request.
        final int requestPage = this.pageNum;
        ((ApiService) RetrofitServiceManager.getInstance(this).creat(ApiService.class)).getApprovaList(hashMap).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<ActivityApprovalBean>(this, true) {

            protected void onSuccess(ActivityApprovalBean activityApprovalBean) {
                List<ActivityApprovalItemBean> data;
                // A null data field counts as an empty page, which also turns load-more off below.
                if (activityApprovalBean.getData() == null) {
                    data = new ArrayList<>();
                } else {
                    data = activityApprovalBean.getData();
                }
                // The spinners are stopped before the stale check, so even a dropped reply ends
                // the loading indicator.
                ActivityApprovalActivity.this.refreshLayout.finishLoadMore();
                ActivityApprovalActivity.this.refreshLayout.finishRefresh();
                // For example, a load-more sends page 2, then the user pulls to refresh and
                // pageNum returns to 1. The late page 2 reply has requestPage 2, not 1, and is
                // ignored.
                if (requestPage != ActivityApprovalActivity.this.pageNum) {
                    return;
                }
                // a full page means more items may follow
                ActivityApprovalActivity.this.refreshLayout.setEnableLoadMore(data.size() >= 10);
                // Appending is correct because every request for page 1 cleared beans beforehand.
                ActivityApprovalActivity.this.beans.addAll(data);
                ActivityApprovalActivity.this.adapter.notifyDataSetChanged();
            }

            public void onError(Throwable th) {
                super.onError(th);
                // Only a failed load-more that is still current rolls back the cursor. If page 3
                // fails, pageNum returns to 2 so the next load-more requests page 3 again; a
                // failed page 1 stays at 1.
                if (requestPage > 1 && requestPage == ActivityApprovalActivity.this.pageNum) {
                    ActivityApprovalActivity.this.pageNum--;
                }
                ActivityApprovalActivity.this.refreshLayout.finishLoadMore();
                ActivityApprovalActivity.this.refreshLayout.finishRefresh();
            }

            // Completion also stops both spinners, covering streams that end without an error.
            public void onComplete() {
                super.onComplete();
                ActivityApprovalActivity.this.refreshLayout.finishLoadMore();
                ActivityApprovalActivity.this.refreshLayout.finishRefresh();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Runs on first display too, so this performs the initial load as well as reloading after
        // returning from the details screen.
        this.pageNum = 1;
        this.beans.clear();
        getData();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        // The cursor advances before the request, and onError undoes this if the request fails.
        this.pageNum++;
        getData();
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        this.pageNum = 1;
        this.beans.clear();
        getData();
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshEvent refreshEvent) {
    }
}
