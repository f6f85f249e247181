/*
 * Lists contracts of one type in a paged, pull-to-refresh list with keyword search and filters,
 * and opens a contract's detail screen on tap. getData builds the request from the current
 * filters, the page number, a page size of 10, the contract type from the arguments and the search
 * text, then calls the contract endpoint. A page-1 response replaces the list and a later page is
 * appended. pageNum is shared state: refresh, search and both filter events reset it to 1,
 * load-more increments it, and each response checks it to drop replies to superseded requests.
 */
package com.ralrevia.salesmanagement.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ContractDetailsActivity;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.adapter.ContractManageAdapter;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.RxBus;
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

public class ContractListFragment extends BaseMvpFragment {

    private RecyclerView recyclerView;
    /**
     * Page to request next, starting at 1. Each response compares the page it captured with this
     * value to ignore stale results.
     */
    private int pageNum = 1;
    private List<ContractList> data = new ArrayList<>();
    /**
     * Rebuilt on every getData call. filterparams is copied in first, so the paging, type and
     * keyword entries override any filter entries with the same key.
     */
    private Map<String, Object> params = new HashMap<>();
    private ContractManageAdapter contractManageAdapter;
    private SmartRefreshLayout refreshLayout;
    private List<ContractList> resultData;
    private EditText et_search;
    /**
     * Filter criteria from the last EventModel filter event. Empty until the first one arrives,
     * and the RxBus event keeps it as it is.
     */
    private Map<String, Object> filterparams = new HashMap<>();
    private EventModel eventModel;
    /**
     * Read from the index argument. It is sent with every request and passed on to the detail
     * screen.
     */
    private int contractType;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_companysearch, container, false);
        // Activity-scoped, so filter events sent from the host activity reach this fragment. Id
        // CONTRACT_SCREEN swaps in the new filters and reloads from page 1.
        eventModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(EventModel.class);
        eventModel.getEventModel().observe(getViewLifecycleOwner(), new Observer<ClickEvent>() {
            @Override
            public void onChanged(ClickEvent clickEvent) {
                if (clickEvent.id == ClickEvent.CONTRACT_SCREEN) {
                    filterparams = clickEvent.getContractParams();
                    pageNum = 1;
                    getData();
                }
            }
        });
        initView(view);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment must be created with an arguments Bundle. getInt returns 0 if the index key
        // is absent.
        contractType = getArguments().getInt("index");
    }


    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        et_search = view.findViewById(R.id.et_search);
        // An RxBus event with id CONTRACT_SCREEN reloads from page 1 but keeps the current filters.
        RxBus.getInstance().toObservable(this, ClickEvent.class).subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent clickEvent) throws Exception {
                if (clickEvent.id == ClickEvent.CONTRACT_SCREEN) {
                    pageNum = 1;
                    getData();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action reloads. Returning false leaves the action unconsumed, so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getData();
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        contractManageAdapter = new ContractManageAdapter(data);
        recyclerView.setAdapter(contractManageAdapter);
        contractManageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped contract's id and this list's contract type go to the detail screen
                // under the keys id and type.
                ContractList item = (ContractList) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.getId());
                bundle.putInt("type", contractType);
                startActivty(ContractDetailsActivity.class, bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before the request is sent. onError steps it back if this
                // request fails.
                pageNum++;
                getData();
            }
        });
        // Starts the refresh listener, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, the first one included, which comes right after the
        // autoRefresh issued in initView.
        refreshLayout.autoRefresh();
    }


    public void getData() {
        params = new HashMap<>();
        // Captures the page this request is for, so the callbacks can tell whether it is still
        // current.
        final int requestPage = pageNum;
        params.putAll(filterparams);
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        params.put("contractType", contractType);
        // The search text is always sent, as an empty string when the box is blank.
        params.put("keywords", et_search.getText().toString());
        RetrofitServiceManager.getInstance(getActivity()).creat(ApiService.class)
                .getContract(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), false) {
                    @Override
                    protected void onSuccess(JsonObject o) {
                        // Drops superseded replies. For example, load-more sends page 3, a refresh
                        // then resets pageNum to 1, and the page 3 reply finds 3 != 1 and returns
                        // here.
                        if (requestPage != pageNum) {
                            return;
                        }
                        // Both indicators are finished because this one method serves refresh and
                        // load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        try {
                            // Reads the data array from the body. A missing or malformed array
                            // throws into the catch and is treated as an empty page.
                            resultData = GsonUtils.fromJson(o.getAsJsonArray("data").toString(),
                                    new TypeToken<List<ContractList>>() {
                                    }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }
                        // A page shorter than 10 means there are no more pages, so load-more is
                        // switched off, and a full page of 10 switches it back on. If the last
                        // page holds exactly 10, load-more stays on and the next request gets an
                        // empty page that turns it off.
                        if (resultData.size() < 10)
                            refreshLayout.setEnableLoadMore(false);
                        else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Page 1 replaces the whole list so that a reset shows only fresh results.
                        // Later pages are appended.
                        if (requestPage == 1) {
                            contractManageAdapter.replaceData(resultData);
                        } else {
                            contractManageAdapter.addData(resultData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the load-more increment only while this request is still current
                        // and past page 1, so a failed page 3 is requested again as page 3 next
                        // time. A failed page 1 leaves pageNum at 1.
                        if (requestPage == pageNum && pageNum > 1) {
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

    /**
     * All three MVP hooks return null because this fragment uses no model, presenter or view
     * contract.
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
