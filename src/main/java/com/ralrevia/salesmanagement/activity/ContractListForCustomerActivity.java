/*
 * Lists the contracts fetched for one customer and, depending on the "type" extra, either returns
 * a tapped contract to the caller or opens its details. initView reads the launch extras once,
 * then wires the list and its click handling. onResume calls getData, so the list is reloaded each
 * time the screen comes to the front. getData drops contracts whose ids appear in the passed
 * BundleInfo before replacing the adapter's data.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ContractManageAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContractListForCustomerActivity extends BaseActiviy {

    private Button btn_add;
    private int pageNum = 1;
    /**
     * Initial backing list handed to the adapter; later loads go through replaceData with showData
     * instead.
     */
    private List<ContractList> resultData = new ArrayList<>();

    private RecyclerView recyclerView;

    private ContractManageAdapter contractAdapter;

    private static int request_addcontract = 101;

    private int type;
    private int id;
    private String name;
    /**
     * The default of 1 is always overwritten in initView, and Bundle.getInt yields 0 when the
     * extra is missing.
     */
    private int customerType = 1;

    private BundleInfo bundleInfo = new BundleInfo();
    private Set<Integer> ids;
    @Override
    public void initView() {
        // getExtras() is dereferenced directly, so starting this activity without extras throws a
        // NullPointerException.
        type = getIntent().getExtras().getInt("type");
        id  = getIntent().getExtras().getInt("id");
        name = getIntent().getExtras().getString("name");
        customerType = getIntent().getExtras().getInt("customerType");
        // The "bean" extra is optional; when it is absent, ids stays null and no contract is
        // filtered out.
        bundleInfo = (BundleInfo) getIntent().getExtras().getSerializable("bean");
        if (bundleInfo != null){
            ids = bundleInfo.getIds();
        }
        setTitle("合同");
        // Type 3 adds right-hand title text, and type 2 hides the add button; any other type keeps
        // the button visible.
        if (type == 3) {
            setRigthText("确定");
        }
        btn_add = findViewById(R.id.btn_add);
        findViewById(R.id.btn_add).setOnClickListener(this);
        if(type == 2){
            btn_add.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contractAdapter = new ContractManageAdapter(resultData);
        recyclerView.setAdapter(contractAdapter);

        contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContractList contractList = (ContractList) adapter.getItem(position);
                // In type 1 the activity acts as a picker: the launching intent is reused to carry
                // the chosen contract back under "bean" with RESULT_OK.
                if(type == 1){
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", contractList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // Every other type opens the details screen with hideEdit set, so the contract
                    // is shown without editing.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", contractList.getId());
                    bundle.putBoolean("hideEdit", true);
                    startActivty(ContractDetailsActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView also refreshes the list whenever the user returns
        // from another screen.
        getData();
    }

    private List<ContractList> showData = new ArrayList<>();
    /**
     * 获取数据
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", this.id);
        map.put("type", this.customerType);
        // Type 2 omits the contractType filter; every other type requests contractType 2.
        if(type != 2){
            map.put("contractType", 2);
        }
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getContractForId(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<ContractList>>(this, true) {
                    @Override
                    protected void onSuccess(List<ContractList> data) {
                        // Example: the response has ids 4, 7 and 9 and ids is {7}, so showData
                        // holds 4 and 9. With null or empty ids, the response list is shown as is.
                        showData.clear();
                        if(data == null) return;
                        if(ids == null || ids.size() == 0){
                            // This assigns the response list itself to showData rather than
                            // copying its entries.
                            showData = data;
                        }else {
                            for(int i = 0; i < data.size(); i++){
                                ContractList contractList = data.get(i);
                                if(!ids.contains(contractList.getId())){
                                    showData.add(contractList);
                                }
                            }
                        }
                        contractAdapter.replaceData(showData);
                    }
                });
    }

    @Override
    public BaseModel createModel() {
        // Returning null from createModel, createPresenter and createView means no MVP layer is
        // used; getData calls the API directly from the activity.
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
        // This layout must provide the btn_add and recycleView ids that initView looks up.
        return R.layout.activity_selectcontract;
    }
}
