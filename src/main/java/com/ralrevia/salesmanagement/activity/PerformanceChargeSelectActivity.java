/*
 * Lets the user pick one or more staff from those with no performance target for a given year, and
 * returns the choice to the caller. initView reads the year and an optional BundleInfo of
 * already-taken user ids from the intent. getChargeList then fetches the candidates, and
 * removeIsSelectCharge drops the taken ids before filling the adapter. The adapter reports every
 * selection change into the set field, which the confirm handler reads.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceChargeSelectAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ChargeInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PerformanceChargeSelectActivity extends BaseActiviy {

    /**
     * Latest selection reported by the adapter listener; it stays null until the user first
     * changes a selection.
     */
    private Set<ChargeInfo> set;
    private RecyclerView recyclerView;
    private List<ChargeInfo> data = new ArrayList<>();
    private PerformanceChargeSelectAdapter myAdapter;
    private String year;
    /**
     * User ids to hide from the list; it stays null when the intent carries no BundleInfo, which
     * turns filtering off.
     */
    private Set<Integer> ids;
    private BundleInfo bundleInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    public void initView() {
        setTitle("选择员工");
        year = getIntent().getExtras().getString("year");
        bundleInfo = (BundleInfo) getIntent().getExtras().getSerializable("bean");
        if (bundleInfo != null) {
            ids = bundleInfo.getIds();
        }
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myAdapter = new PerformanceChargeSelectAdapter(data);
        setRigthText("确认");
        recyclerView.setAdapter(myAdapter);
        // Each callback replaces the stored set, so the confirm button always sees the adapter's
        // most recent selection.
        myAdapter.setListener(new PerformanceChargeSelectAdapter.SelectListener() {
            @Override
            public void select(Set<ChargeInfo> set) {
                PerformanceChargeSelectActivity.this.set = set;
            }
        });
        getChargeList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // An absent or empty selection stops here with a toast, and the screen stays open.
            case R.id.tv_rightText:
                if (set == null || set.size() == 0) {
                    ToastUtils.showShort("请选择负责人");
                    return;
                }
                BundleInfo bundleInfo = new BundleInfo();
                bundleInfo.setCharges(set);
                // The launching intent is reused as the result, so its original extras travel back
                // while the "bean" key is overwritten with a new BundleInfo holding only the
                // chosen charges.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bundleInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void getChargeList() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getNoTargetPerformanceUser(year)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<ChargeInfo>>(this, true) {
                    @Override
                    protected void onSuccess(List<ChargeInfo> chargeInfos) {
                        if (chargeInfos != null) {
                            removeIsSelectCharge(chargeInfos);
                        }
                    }
                });
    }

    /**
     * Keeps only the charges whose user id is not in ids; for ids {3, 7} and fetched user ids 3, 5
     * and 7, only the entry for 5 reaches the adapter.
     */
    private void removeIsSelectCharge(List<ChargeInfo> chargeInfos) {
        if (ids == null) {
            myAdapter.replaceData(chargeInfos);
            return;
        }
        //筛选未选
        List<ChargeInfo> newList = new ArrayList<>();
        for (int i = 0; i < chargeInfos.size(); i++) {
            ChargeInfo chargeInfo = chargeInfos.get(i);
            if (!ids.contains(chargeInfo.getUserId())) {
                newList.add(chargeInfo);
            }
        }
        myAdapter.replaceData(newList);
    }

    /**
     * The screen builds no model, presenter or view; its one request is made directly from the
     * activity.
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
