/*
 * Shows a paged list of DynamicInfo records for one customer, with pull-to-refresh and load-more,
 * and opens detail screens from the rows. initView reads the customer type, customer id and
 * dynamic type from the fragment arguments, and every request sends them. onResume, refresh and
 * load-more all set the shared pageNum field and then call getData. Its response replaces the
 * adapter's list on page 1 and appends to it otherwise. Row taps and the adapter's JumpListener
 * callback each open a detail activity, passing the record id under the key "id".
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ContractDetailsActivity;
import com.ralrevia.salesmanagement.activity.OrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.PlanDetailsActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.adapter.DynamicAdapter;
import com.ralrevia.salesmanagement.entity.DynamicInfo;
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

public class DynamicFragment extends BaseMvpFragment {

    /**
     * These views and the adapter are created in initView. getData's callbacks use them, so a
     * response must not arrive before onCreateView has run.
     */
    private RecyclerView      recyclerView;
    private DynamicAdapter    dynamicAdapter;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * This is the page getData requests next. It is 1-based: refresh and onResume reset it to 1,
     * load-more increments it, and a failed load-more steps it back.
     */
    private int   pageNum = 1;
    private int   customerType;
    private int   customerId;
    private int   dynamicType;
    /**
     * The adapter is built around this list. Later data goes through replaceData or addData rather
     * than this field.
     */
    private List<DynamicInfo> dynamicInfos = new ArrayList<>();

    /**
     * The three MVP factory methods return null, so this fragment has no presenter. getData calls
     * the API directly.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.view_recycler, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // getArguments() must not be null here. A key that is missing from the Bundle reads as 0
        // and is still sent in the request.
        customerType = getArguments().getInt("customerType");
        customerId = getArguments().getInt("customerId");
        dynamicType = getArguments().getInt("dynamicType");
        smartRefreshLayout = inflate.findViewById(R.id.refreshLayout);
        recyclerView = inflate.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        dynamicAdapter = new DynamicAdapter(dynamicInfos);
        // This view is shown whenever the adapter holds no rows, for example after page 1 comes
        // back empty.
        dynamicAdapter.setEmptyView(ErrorViewUtils.getView(1, getActivity()));
        recyclerView.setAdapter(dynamicAdapter);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is advanced before the request. If the request fails, onError steps it
                // back so that the same page is fetched again.
                pageNum++;
                getData();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getData();
            }
        });
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicInfo item = dynamicAdapter.getItem(position);
                // Business type 3 opens plan details with the plan id, and type 2 opens contract
                // details with the contract id. Rows with any other type ignore the tap.
                if (item.getBusinessType() == 3) {
                    DynamicInfo.PlanInfoBean planInfo = item.getPlanInfo();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", planInfo.getPlanId());
                    startActivty(PlanDetailsActivity.class, bundle);
                } else if (item.getBusinessType() == 2) {
                    DynamicInfo.ContractInfoBean contractInfo = item.getContractInfo();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", contractInfo.getContractId());
                    startActivty(ContractDetailsActivity.class, bundle);
                }
            }
        });
        // The adapter reports a linked record's system code and id through this callback. Code 1
        // opens contract details, 4 opens order details and 5 opens box-order details, each with
        // the id under "id". Other codes do nothing.
        dynamicAdapter.setListener(new DynamicAdapter.JumpListener() {
            @Override
            public void jump(int system, int subordinateId) {
                if (system == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", subordinateId);
                    startActivty(ContractDetailsActivity.class, bundle);
                } else if (system == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", subordinateId);
                    startActivty(OrderDetailsActivity.class, bundle);
                } else if (system == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", subordinateId);
                    startActivty(BoxOrderDetailsActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from page 1, so the first load and any return replace the list.
        pageNum = 1;
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("customerType", customerType);
        params.put("customerId", customerId);
        params.put("dynamicType", dynamicType);
        // The page size is fixed at 10. onSuccess uses the same 10 to decide whether a further
        // page may exist.
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        // This captures the page this request is for, so that the callbacks can tell whether a
        // newer request has moved pageNum since this one was sent.
        final int requestPage = pageNum;
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getCustomerDynamic(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject baseResponse) {
                        // Both spinners are stopped before the stale check, so a discarded
                        // response still ends the loading indicator.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // If the user refreshed or loaded more while this request was in flight,
                        // pageNum no longer matches. The older result is dropped so that it cannot
                        // overwrite or duplicate newer rows.
                        if (requestPage != pageNum) {
                            return;
                        }
                        List<DynamicInfo> dynamicInfos;
                        try {
                            dynamicInfos = GsonUtils.fromJson(baseResponse.getAsJsonArray("data").toString(), new TypeToken<List<DynamicInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            dynamicInfos = new ArrayList<>();
                        }
                        // A short page is taken to be the last one. For example, 7 rows on page 3
                        // disable load-more, while a full 10 keep it enabled.
                        if (dynamicInfos.size() < 10) {
                            smartRefreshLayout.setEnableLoadMore(false);
                        } else {
                            smartRefreshLayout.setEnableLoadMore(true);
                        }
                        if (pageNum == 1) {
                            dynamicAdapter.replaceData(dynamicInfos);
                        } else {
                            dynamicAdapter.addData(dynamicInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // This only rolls back a failed load-more that is still the latest
                        // request. For example, if page 3 fails, pageNum goes back to 2 and the
                        // next load-more asks for page 3 again. A failed page 1 leaves pageNum at
                        // 1.
                        if (requestPage > 1 && requestPage == pageNum) {
                            pageNum--;
                        }
                    }
                });
    }
}
