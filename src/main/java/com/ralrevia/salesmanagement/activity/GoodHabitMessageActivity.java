/*
 * Shows a paged list of messages filtered by one title, with pull-to-refresh and load-more.
 * initView wires the refresh callbacks and the adapter, then starts a refresh. Every load goes
 * through getMessageList, which asks for page pageNum and either replaces or appends rows
 * depending on that same field. Tapping an unread row marks it read locally, reports the read to
 * the server, and opens the detail screen for the row's business id.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.GoodHabitMessageAdapter;
import com.ralrevia.salesmanagement.entity.MessageTypeBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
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

public class GoodHabitMessageActivity extends BaseActiviy {

    /**
     * One-based page index shared by the refresh and load-more listeners, onResume and the
     * response handler, which reads it when the reply arrives to choose between replace and
     * append.
     */
    private   int pageNum=1;
    private GoodHabitMessageAdapter messageAdapter;
    private List<MessageTypeBean.DataDTO> messageInfos = new ArrayList<>();
    private RecyclerView recyclerView;private SmartRefreshLayout refreshLayout;
    /**
     * No MVP layers are built here; requests go straight through the API service below.
     */
    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goodhabitmessage;
    }

    @Override
    public void initView() {
        setTitle("好习惯");
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getMessageList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request; onError rolls it back if the page fails.
                pageNum++;
                getMessageList();
            }
        });
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageAdapter = new GoodHabitMessageAdapter(messageInfos);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageTypeBean.DataDTO itemBean = (MessageTypeBean.DataDTO) adapter.getItem(position);
                // Only unread rows are updated and reported, so tapping an already read row just
                // navigates.
                if (!itemBean.isHasRead()) {
                    // The flag is set locally before the server answers, and readMessage ignores
                    // the result, so the row stays shown as read even if the request fails.
                    messageAdapter.getData().get(position).setHasRead(true);
                    messageAdapter.notifyItemChanged(position);
                    readMessage(itemBean.getId());
                }
                Bundle bundle=new Bundle();
                // Passes the row's business id, not the message id, under the key "id".
                bundle.putInt("id",messageAdapter.getData().get(position).getBusinessId());
                startActivty(GoodHabitDetailsActivity.class,bundle);

            }
        });
        recyclerView.setAdapter(messageAdapter);
        // Triggers the refresh listener, which resets to page 1 and loads.
        refreshLayout.autoRefresh();
    }

    public void getMessageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        map.put("title", "好习惯");
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getMessageListForType(map).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<MessageTypeBean>(this, false) {
            @Override
            protected void onSuccess(MessageTypeBean messageBean) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // A short page means the end: 13 rows disables load-more, while exactly 20 keeps
                // it on, so the following request may return nothing.
                if (messageBean.getData().size() < 20) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // Page 1 comes from a refresh or onResume, so it replaces the whole list instead
                // of adding to it.
                if (pageNum == 1) {
                    messageAdapter.replaceData(messageBean.getData());
                } else {
                    messageAdapter.addData(messageBean.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes the load-more increment so the failed page is retried: if page 3 fails,
                // pageNum returns to 2 and the next load-more asks for 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Both spinners are stopped because either a refresh or a load-more may have
                // started this request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fire-and-forget request; its success is ignored and no state depends on it.
     */
    private void readMessage(int id) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).readMessage(id).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<Object>(this, false) {
            @Override
            protected void onSuccess(Object messageBean) {


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, reloading the list from the first page.
        pageNum = 1;
        getMessageList();

    }
}
