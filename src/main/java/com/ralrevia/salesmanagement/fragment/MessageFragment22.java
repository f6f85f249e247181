/*
 * Shows a paged list of individual messages, 20 per request, and routes each tapped message to the
 * screen for its business record while marking it read. The pageNum field is the shared cursor.
 * Pull-to-refresh and RefreshEvent reset it to 1 and load-more increments it. getMessageList reads
 * it to build the request and again to decide whether a response still applies. Page 1 replaces
 * the rows and later pages are appended. The fragment registers with the default EventBus in
 * onCreate and unregisters in onDestroy, so refreshList only fires between those calls.
 */
package com.ralrevia.salesmanagement.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ActivityApprovalDetailsActivity;
import com.ralrevia.salesmanagement.activity.OrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.PlanDetailsActivity;
import com.ralrevia.salesmanagement.activity.PlanEditActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.adapter.MessageAdapter3;
import com.ralrevia.salesmanagement.entity.MessageInfo;
import com.ralrevia.salesmanagement.event.RefreshEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment22 extends BaseMvpFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter3 messageAdapter;
    private TextView leftTitle;
    private TextView rightTitle;

    /**
     * This 1-based page cursor is shared by every loader. It changes before a request is sent and
     * is compared again when the response arrives.
     */
    private int pageNum = 1;
    private List<MessageInfo> messageInfos = new ArrayList<>();

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        getMessageList();
        return view;
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to the first page makes the response replace the rows instead of
                // appending to them.
                pageNum = 1;
                getMessageList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The cursor advances before the request; if the request fails, onError steps it
                // back.
                pageNum++;
                getMessageList();
            }
        });

        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter3(messageInfos);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageInfo item = (MessageInfo) adapter.getItem(position);
                // The row is marked read locally and redrawn at once, then the server is told. The
                // local flag stays set whatever readMessage returns, and items already read skip
                // all three steps.
                if (!item.isHasRead()) {
                    messageAdapter.getData().get(position).setHasRead(true);
                    messageAdapter.notifyItemChanged(position);
                    readMessage(item.getId());
                }

                // Routing is by messageType, each keyed by businessId. Types 1 and 5 open plan
                // details, and 3 opens plan editing with a "type" extra of 5 plus the company id
                // and name. Types 7 and 8 open box-order details, 6 opens order details and 11
                // opens activity-approval details. Any other type is only marked read.
                if (item.getMessageType() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getBusinessId());
                    startActivty(PlanDetailsActivity.class, bundle);
                } else if (item.getMessageType() == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getBusinessId());
                    startActivty(PlanDetailsActivity.class, bundle);
                } else if (item.getMessageType() == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 5);
                    bundle.putInt("companyId", item.getBusinessId());
                    bundle.putString("companyName", item.getBusinessName());
                    startActivty(PlanEditActivity.class, bundle);
                } else if (item.getMessageType() == 7 || item.getMessageType() == 8) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getBusinessId());
                    startActivty(BoxOrderDetailsActivity.class, bundle);
                } else if (item.getMessageType() == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getBusinessId());
                    startActivty(OrderDetailsActivity.class, bundle);
                } else if (item.getMessageType() == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", item.getBusinessId());
                    startActivty(ActivityApprovalDetailsActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(messageAdapter);

        refreshLayout.autoRefresh();
    }

    private void getMessageList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        // This page size of 20 has to match the threshold below that decides whether another page
        // may exist.
        map.put("pageSize", 20);
        // This captures the page this request asks for, so the callbacks can tell whether the
        // cursor moved while the request was in flight.
        final int requestPage = pageNum;
        RetrofitServiceManager
                .getInstance(getActivity())
                .creat(ApiService.class)
                .getMessageList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), false) {
                    @Override
                    protected void onSuccess(JsonObject object) {
                        // Both spinners stop before the stale check, so a discarded response still
                        // ends the loading state.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // Example: load-more sends page 2, then the user pulls to refresh and
                        // pageNum becomes 1. When page 2 arrives, requestPage is 2, not 1, so it
                        // is dropped instead of being appended to the fresh first page.
                        if (requestPage != MessageFragment22.this.pageNum) {
                            return;
                        }

                        List<MessageInfo> list;
                        // A data value that is not an array, such as JSON null, is treated as an
                        // empty page.
                        if (object.get("data").isJsonArray()) {
                            list = GsonUtils.fromJson(object.getAsJsonArray("data").toString(), new TypeToken<List<MessageInfo>>() {
                            }.getType());
                        } else {
                            list = new ArrayList<>();
                        }

                        // A short page means there is nothing more to load
                        if (list.size() < 20) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            // If the last page holds exactly 20 rows, load-more stays on. The next
                            // request returns 0 rows, which turns it off and appends nothing.
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // The live pageNum equals requestPage here because of the stale check
                        // above.
                        if (MessageFragment22.this.pageNum == 1) {
                            messageAdapter.replaceData(list);
                        } else {
                            messageAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed later page steps the counter back so it is asked for again.
                        if (requestPage > 1 && requestPage == MessageFragment22.this.pageNum) {
                            // Example: load-more for page 3 fails, pageNum drops back to 2, and
                            // the next load-more asks for page 3 again. A failed page 1 leaves the
                            // cursor at 1.
                            MessageFragment22.this.pageNum--;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * This mark-as-read call is fire-and-forget: the success handler is empty and errors go to
     * BaseObserver's own handling.
     */
    private void readMessage(int messageId) {
        RetrofitServiceManager
                .getInstance(getActivity())
                .creat(ApiService.class)
                .readMessage(messageId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), false) {
                    @Override
                    protected void onSuccess(Object data) {
                    }
                });
    }

    /**
     * Reloads only for events naming "MessageFragment", starting again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshEvent event) {
        if ("MessageFragment".equals(event.getActivitName())) {
            pageNum = 1;
            getMessageList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to the unregister in onDestroy, and EventBus delivers
        // to refreshList only while the fragment is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No MVP layer is used; the fragment calls the API directly, so these factories return null.
     */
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
