/*
 * Shows one employee's performance for a given year in an expandable list, ending with a totals
 * row. initView reads chargeId, year and chargeName from the arguments and immediately requests
 * the month figures with them. On success, setTotalData sums the goods, record and total amounts
 * across the returned rows and appends a "合计" row before handing the list to the adapter. The
 * arguments must be set before the fragment is shown, since initView reads them without a null
 * check.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceMonthExpandAdapter;
import com.ralrevia.salesmanagement.entity.PerformanceRecord;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceFormDetailsFragment extends BaseMvpFragment {

    private ExpandableListView expandableListView;



    private PerformanceMonthExpandAdapter performanceAdapter;

    private int chargeId;//年/月报表的（员工id）
    private String year;
    private String chargeName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_performancedetailis,container,false);
        initView(view);

        return view;
    }
    private void initView(View view){

        Bundle bundle = getArguments();

        // getInt yields 0 when the key is absent, so a missing id is sent as 0.
        chargeId =bundle.getInt("chargeId");
        year =bundle.getString("year");

        chargeName=bundle.getString("chargeName");


        expandableListView=view.findViewById(R.id.expandView);


        performanceAdapter=new PerformanceMonthExpandAdapter(getContext());

        expandableListView.setAdapter(performanceAdapter);


        getMonthData();
    }

    private void getMonthData(){

        Map<String, Object> params = new HashMap<>();

        params.put("chargeId", chargeId);
        params.put("chargeName", chargeName);
        // The year string is sent under the key "time".
        params.put("time", year);


        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getMonthPerformance(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<PerformanceRecord>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<PerformanceRecord> list) {
                        performanceAdapter.setPerformanceRecords(setTotalData(list));
                    }
                });

    }

    /**
     * Adds the sums in order and appends the total to the same list, so it is always the last row.
     * For example, goods sums 2 and 3 give a total row with 5. An empty reply yields a single row
     * of zeros.
     */
    private List<PerformanceRecord> setTotalData(List<PerformanceRecord> list){
        BigDecimal totalNum=BigDecimal.ZERO;
        BigDecimal totalCurrent=BigDecimal.ZERO;
        BigDecimal totalMoneyCurrent=BigDecimal.ZERO;

        for (int i = 0; i < list.size(); i++) {
            PerformanceRecord performanceRecord=list.get(i);
            totalNum=totalNum.add(performanceRecord.getGoodsSum());
            totalCurrent=totalCurrent.add(performanceRecord.getRecordSum());
            totalMoneyCurrent=totalMoneyCurrent.add(performanceRecord.getTotalSum());
        }
        PerformanceRecord performanceRecord=new PerformanceRecord();
        performanceRecord.setTime("合计");
        performanceRecord.setGoodsSum(totalNum);
        performanceRecord.setRecordSum(totalCurrent);
        performanceRecord.setTotalSum(totalMoneyCurrent);
        list.add(performanceRecord);
        return list;
    }

    /**
     * The MVP hooks return null because the request is made directly in getMonthData.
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
