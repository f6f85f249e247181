/*
 * Shows the performance totals for one year. getData reads companyId and year from the intent and
 * requests the totals once when the screen is built. The returned rows are then added to the list
 * that backs the adapter.
 */
package com.ralrevia.salesmanagement.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceCompleteDetailsAdapter;
import com.ralrevia.salesmanagement.entity.PCDBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业绩合计
 */
public class PerformanceTotalActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private PerformanceCompleteDetailsAdapter adapter;
    /**
     * Zero means no company was passed; the companyId parameter is then left out of the request.
     */
    private int companyId;
    private String year;
    private List<PCDBean> pcdBeanList = new ArrayList<>();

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
        return R.layout.fragment_performancecompletedetailis;
    }

    @Override
    public void initView() {
        setTitle("业绩合计");
        recyclerView = findViewById(R.id.rv);
        adapter = new PerformanceCompleteDetailsAdapter(pcdBeanList, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        companyId = getIntent().getIntExtra("companyId", 0);
        year = getIntent().getStringExtra("year");

        Map<String, Object> params = new HashMap<>();
        if (companyId != 0) {
            params.put("companyId", companyId);
        }
        // The year is sent under the "time" key.
        params.put("time", year);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getPerformanceTotal(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<PCDBean>>(this, true) {
                    @Override
                    protected void onSuccess(List<PCDBean> object) {
                        // Rows are appended to the same list that was handed to the adapter at
                        // creation, and the adapter is then told to redraw.
                        pcdBeanList.addAll(object);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
