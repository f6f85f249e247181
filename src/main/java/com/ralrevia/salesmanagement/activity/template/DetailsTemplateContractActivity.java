/*
 * Lists template contracts fetched for a given id and customer type, and acts on the "type" extra:
 * type 1 sends the tapped contract back to the caller, type 3 lets several be marked and returned
 * through the right-hand "确定" button, and any other type opens ContractDetailsActivity. initView
 * reads the extras and wires the adapter and click handler first. Then getData runs on every
 * onResume, so the list is reloaded each time the screen comes back into view. Contracts whose ids
 * arrive in the incoming BundleInfo are left out of the list.
 */
package com.ralrevia.salesmanagement.activity.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ContractDetailsActivity;
import com.ralrevia.salesmanagement.adapter.DetailsContractAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ContractList;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailsTemplateContractActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private DetailsContractAdapter contractAdapter;
    private List<ContractList> resultData = new ArrayList<>();
    private int pageNum = 1;
    /**
     * Only customerType has an initializer; all three are overwritten from the intent extras in
     * initView.
     */
    private int id,type,customerType = 1;
    private String name;
    private BundleInfo bundleInfo = new BundleInfo();
    /**
     * Ids of contracts to exclude; stays null when no "bean" extra was passed, and then nothing is
     * filtered.
     */
    private Set<Integer> ids;

    private static int request_addcontract = 101;
    @Override
    public int getLayoutId() {
        return R.layout.activity_selectcontract;
    }

    @Override
    public void initView() {
        // Extras are read before the views are set up because the title button and the click
        // branch depend on type; a missing int key yields 0, which takes the open-details branch.
        type = getIntent().getExtras().getInt("type");
        id = getIntent().getExtras().getInt("id");
        name = getIntent().getExtras().getString("name");
        customerType = getIntent().getExtras().getInt("customerType");
        bundleInfo = (BundleInfo) getIntent().getExtras().getSerializable("bean");
        if (bundleInfo !=null) {
            ids = bundleInfo.getIds();
        }
        setTitle("合同");
        // Only the multi-select mode shows the confirm text that onClick handles.
        if (type == 3) {
            setRigthText("确定");
        }
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        contractAdapter = new DetailsContractAdapter(resultData);
        recyclerView.setAdapter(contractAdapter);
        contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContractList contractList = (ContractList) adapter.getItem(position);
                if(type==1){
                    // The launching intent is reused so the caller receives the chosen contract
                    // under "bean" as the activity result.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean",contractList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if (type == 3) {
                    // Here a tap only toggles the item's mark in the adapter; the result is built
                    // later in onClick.
                    contractAdapter.setClick(position);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id",contractList.getId());
                    startActivty(ContractDetailsActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of once in initView refetches the list after returning from
        // ContractDetailsActivity.
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.tv_rightText) {
            // An empty selection shows a toast and keeps the screen open.
            if(contractAdapter.getPositions().size() == 0) {
                ToastUtils.showShort("请选择合同");
                return;
            }
            // A new BundleInfo carries only the adapter's marked contracts, not the ids that came
            // in.
            BundleInfo bundleInfo = new BundleInfo();
            bundleInfo.setContractLists(contractAdapter.getContractLists());
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean",bundleInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void getData(){
        Map<String, Object> map = new HashMap<>();
        map.put("id",id);
        map.put("type",customerType);
        // contractType is fixed at 2, while "type" carries the customer type from the extras.
        map.put("contractType",2);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getTemplateContractAll(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<ContractList>>(this,true) {
                    @Override
                    protected void onSuccess(List<ContractList> list) {
                        showData.clear();
                        // A null response returns before replaceData, so the adapter keeps
                        // whatever it showed before.
                        if (list == null) {
                            return;
                        }
                        // Contracts whose ids were passed in are already chosen and are left out
                        if (ids == null || ids.size() == 0) {
                            showData = list;
                        } else {
                            // Example: with ids {5} and contracts 4, 5 and 6, only 4 and 6 are
                            // added to showData.
                            for (int i=0;i<list.size();i++) {
                                ContractList contractList = list.get(i);
                                if (!ids.contains(contractList.getId())) {
                                    showData.add(contractList);
                                }
                            }
                        }
                        contractAdapter.replaceData(showData);
                    }
                });
    }

    /**
     * Holds the list handed to the adapter on each load.
     */
    private List<ContractList> showData = new ArrayList<>();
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
}
