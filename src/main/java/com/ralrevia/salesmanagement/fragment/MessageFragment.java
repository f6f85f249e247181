/*
 * Shows the message categories as one non-paged list and opens the matching message screen when a
 * category is tapped. Every load goes through getMessageList. It fetches all categories at once,
 * posts the total unread count on the default EventBus as a MessageRedNumEvent, stops the
 * pull-to-refresh spinner and replaces the adapter's rows. Loads start from onCreateView, from the
 * auto-refresh at the end of initView and from every onResume, so the list reloads each time the
 * fragment comes back into view.
 */
package com.ralrevia.salesmanagement.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.GoodHabitMessageActivity;
import com.ralrevia.salesmanagement.activity.MessageActivity;
import com.ralrevia.salesmanagement.adapter.MessageAdapter;
import com.ralrevia.salesmanagement.entity.MessageBean;
import com.ralrevia.salesmanagement.event.MessageRedNumEvent;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageFragment extends BaseMvpFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;

    /**
     * The click handler reads titles from this list by adapter position, so it has to hold the
     * same rows the adapter shows.
     */
    private List<MessageBean.MessageTypeListDTO> messageInfos = new ArrayList<>();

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
        // Load-more is off because one response carries every category; only pull-to-refresh
        // reloads.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMessageList();
            }
        });

        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        messageAdapter = new MessageAdapter(messageInfos);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The literal is on the left, so a null title falls through to the else branch
                // instead of throwing. This one title opens its own screen with no extras.
                if ("好习惯".equals(messageInfos.get(position).getTitle())) {
                    startActivty(GoodHabitMessageActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    // Every other category opens the shared message screen, and the "type" extra
                    // carries the tapped title.
                    bundle.putString("type", messageInfos.get(position).getTitle());
                    startActivty(MessageActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(messageAdapter);

        // autoRefresh shows the spinner and fires the refresh listener, which starts a second load
        // after the one from onCreateView.
        refreshLayout.autoRefresh();
    }

    private void getMessageList() {
        RetrofitServiceManager
                .getInstance(getActivity())
                .creat(ApiService.class)
                .getAllMessageList()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<MessageBean>(getActivity(), false) {
                    @Override
                    protected void onSuccess(MessageBean bean) {
                        // The unread total is posted on each successful load, so subscribers to
                        // MessageRedNumEvent get the count from the latest response.
                        EventBus.getDefault().post(new MessageRedNumEvent(bean.getTotalNotReadNum()));
                        refreshLayout.finishRefresh();

                        // replaceData swaps out every row, so when loads overlap, the response
                        // that arrives last decides what is shown.
                        messageAdapter.replaceData(bean.getMessageTypeList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the rows from the last successful load stay, and the user can
                        // pull again.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageList();
    }

    /**
     * No MVP layer is supplied and the fragment calls the API itself, so all three factories
     * return null.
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
