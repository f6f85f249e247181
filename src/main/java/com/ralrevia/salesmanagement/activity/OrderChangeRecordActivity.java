/*
 * Shows one order's change history in a list, fetched once when the screen opens. The "type" extra
 * picks the call: 0 or absent uses getOrderChangeRecordForMetting, any other value
 * getOrderChangeRecordForBoxRoom, both keyed by the "id" extra. Either reply builds a fresh
 * adapter with the same empty-state view, so an empty history shows that view rather than a blank
 * list.
 */
package com.ralrevia.salesmanagement.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.OrderChangeRecordAdapter;
import com.ralrevia.salesmanagement.entity.event.OrderChangeRecordBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ErrorViewUtils;

import java.util.List;

public class OrderChangeRecordActivity extends BaseActiviy {
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        setTitle("订单变更轨迹");
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loaded only here; the screen has no refresh.
        getData();
    }

    public void getData() {
        // A missing "id" extra sends 0, and a missing "type" extra counts as 0.
        int id = getIntent().getIntExtra("id", 0);
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .getOrderChangeRecordForMetting(id)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<List<OrderChangeRecordBean>>(this, true) {
                        @Override
                        protected void onSuccess(List<OrderChangeRecordBean> data) {
                            // The adapter is created only when data arrives, so until a successful
                            // reply the list has none and shows nothing.
                            OrderChangeRecordAdapter orderChangeRecordAdapter = new OrderChangeRecordAdapter(data);
                            // Empty-state view from ErrorViewUtils with code 1, the same as in the
                            // other branch.
                            orderChangeRecordAdapter.setEmptyView(ErrorViewUtils.getView(1,OrderChangeRecordActivity.this));
                            recyclerView.setAdapter(orderChangeRecordAdapter);
                        }
                    });
        } else {
            // Any non-zero type takes this branch.
            RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                    .getOrderChangeRecordForBoxRoom(id)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxUtils.handleResult())
                    .subscribeWith(new BaseObserver<List<OrderChangeRecordBean>>(this, true) {
                        @Override
                        protected void onSuccess(List<OrderChangeRecordBean> data) {
                            OrderChangeRecordAdapter orderChangeRecordAdapter = new OrderChangeRecordAdapter(data);
                            orderChangeRecordAdapter.setEmptyView(ErrorViewUtils.getView(1,OrderChangeRecordActivity.this));
                            recyclerView.setAdapter(orderChangeRecordAdapter);
                        }
                    });
        }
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
    public int getLayoutId() {
        return R.layout.activity_orderchangerecord;
    }
}
