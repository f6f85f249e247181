/*
 * Lists completed and target amounts per month for one responsible user and year, followed by a
 * totals row. The chargeId and year arguments are sent to getPerformanceCompleteDetails when the
 * view is built. The reply replaces the contents of pcdBeanList, which the adapter wraps. A
 * summary PCDBean is then appended and the adapter is notified.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceCompleteDetailsAdapter;
import com.ralrevia.salesmanagement.entity.PCDBean;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：完成量明细
 */
public class PerformanceCompleteDetailsFragment extends BaseMvpFragment {

    private RecyclerView recyclerView;
    private PerformanceCompleteDetailsAdapter adapter;
    /**
     * Created once and shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<PCDBean> pcdBeanList = new ArrayList<PCDBean>();
    private int chargeId;
    private String year;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performancecompletedetailis, container,
                false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv);
        adapter = new PerformanceCompleteDetailsAdapter(pcdBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Requested once per view creation. The arguments must hold chargeId and year, which are
        // sent as chargeId and time.
        getData();
    }

    private void getData() {
        chargeId = getArguments().getInt("chargeId");
        year = getArguments().getString("year");
        Map<String, Object> params = new HashMap<>();
        params.put("chargeId", chargeId);
        params.put("time", year);
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getPerformanceCompleteDetails(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<PCDBean>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<PCDBean> data) {
                        // Clearing first keeps a repeated response from duplicating the months or
                        // the total row.
                        pcdBeanList.clear();
                        pcdBeanList.addAll(data);
                        PCDBean pcdBean = new PCDBean();
                        pcdBean.setMonth("合计");
                        Double finishedSum = 0.0;
                        int targetSum = 0;
                        // Sums over the server rows only, before the total row is added. For
                        // months with finished 30.0 and 15.5 and targets 40 and 10, finishedSum is
                        // 45.5 and targetSum 50.
                        for (PCDBean bean : data) {
                            finishedSum += bean.getFinishedSum();
                            targetSum += bean.getTargetSum();
                        }
                        pcdBean.setFinishedSum(finishedSum);
                        pcdBean.setTargetSum(targetSum);
                        NumberFormat formater;
                        formater = NumberFormat.getInstance();
                        formater.setMaximumFractionDigits(1);
                        // The ratio times 100 is formatted with at most one decimal in the default
                        // locale, so 45.5 / 50 gives 91 and 1 / 3 gives 33.3. When targetSum is 0
                        // the double division yields infinity or NaN instead of throwing, and the
                        // branch below shows 0% in its place.
                        String s = formater.format((double) finishedSum / (double) targetSum * 100);
                        //判断目标总量是否为0
                        if (targetSum == 0) {
                            pcdBean.setFinishPercent("0%");
                        } else {
                            pcdBean.setFinishPercent(s + "%");
                        }

                        // The total row goes last so it appears after the monthly rows.
                        pcdBeanList.add(pcdBean);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

}
