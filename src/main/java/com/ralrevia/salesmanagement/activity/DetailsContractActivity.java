/*
 * Lists a customer's contracts and, depending on the "type" extra, either returns one tapped
 * contract to the caller, lets the user pick several and confirm them, or opens a tapped
 * contract's details. initView reads the mode and ids from the intent and sets up the list.
 * getData loads the contracts and drops those whose ids arrived in the "bean" BundleInfo, and a
 * RefreshEvent on the EventBus triggers the same load again. The add button opens the contract-add
 * screen, and the right title text confirms a multi-selection.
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
import com.ralrevia.salesmanagement.adapter.DetailsContractAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.event.RefreshEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailsContractActivity extends BaseActiviy {

    /**
     * Mode from the caller: 1 returns the tapped contract, 3 enables multi-select with a confirm
     * action, 2 hides the add button; any value other than 1 or 3 opens details on tap.
     */
    private int type;
    private RecyclerView recyclerView;
    private DetailsContractAdapter contractAdapter;
    private List<ContractList> resultData = new ArrayList<>();
    private int pageNum = 1;
    private int id;
    private String name;
    private Button btn_add;
    private int contractType;
    /**
     * The initializer is overwritten in initView, where a missing "customerType" extra reads as 0
     * rather than 1.
     */
    private int customerType = 1;
    private static int request_addcontract = 101;
    /**
     * Contract ids to hide from the list; null when no "bean" was passed, in which case nothing is
     * filtered.
     */
    private Set<Integer> ids;
    private BundleInfo bundleInfo = new BundleInfo();
    private List<ContractList> showData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_selectcontract;
    }

    @Override
    public void initView() {
        type = getIntent().getExtras().getInt("type");
        // Defaults to 1 when absent; it is only forwarded to the add screen.
        contractType = getIntent().getExtras().getInt("contractType", 1);
        id = getIntent().getExtras().getInt("id");
        name = getIntent().getExtras().getString("name");
        customerType = getIntent().getExtras().getInt("customerType");
        bundleInfo = (BundleInfo) getIntent().getExtras().getSerializable("bean");
        if (bundleInfo != null) {
            ids = bundleInfo.getIds();
        }
        setTitle("合同");
        if (type == 3) {
            setRigthText("确定");
        }
        btn_add = findViewById(R.id.btn_add);
        findViewById(R.id.btn_add).setOnClickListener(this);
        if (type == 2) {
            btn_add.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        contractAdapter = new DetailsContractAdapter(resultData);
        recyclerView.setAdapter(contractAdapter);

        contractAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ContractList contractList = (ContractList) adapter.getItem(position);
                if (type == 1) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", contractList);
                    intent.putExtras(bundle);
                    // The caller's own intent is reused as the result, with the chosen contract
                    // under "bean".
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (type == 3) {
                    // In multi-select mode a tap only toggles the adapter's selection; the result
                    // is built when the confirm text is tapped.
                    contractAdapter.setClick(position);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", contractList.getId());
                    DetailsContractActivity.this.startActivty(ContractDetailsActivity.class, bundle);


                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads once on creation; later loads come only through refreshList.
        getData();
        // Registering here and unregistering in onDestroy keeps refreshList from being called on a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add: {
                Bundle bundle = new Bundle();
                // The type 3 passed here is the add screen's own extra, not this screen's mode;
                // name, id, customerType and contractType describe the customer the contract is
                // for.
                bundle.putInt("type", 3);
                bundle.putString("name", name);
                bundle.putInt("id", id);
                bundle.putInt("customerType", customerType);
                bundle.putInt("ContractAddActivityType", contractType);
                startActivty(ContractAddActivity.class, bundle);
            }
            break;
            case R.id.tv_rightText: {
                // Confirming with nothing selected shows a toast and keeps the screen open.
                if (contractAdapter.getPositions().size() == 0) {
                    ToastUtils.showShort("请选择合同");
                    return;
                }
                BundleInfo bundleInfo = new BundleInfo();
                // The result carries the adapter's selected contracts wrapped in a new BundleInfo
                // under "bean".
                bundleInfo.setContractLists(contractAdapter.getContractLists());
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bundleInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }

    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", customerType);
        // Every mode but 2 asks the server for contractType 2; mode 2 sends no contractType key at
        // all.
        if (type != 2) {
            map.put("contractType", 2);
        }

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getContractForId(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<ContractList>>(this, true) {
                    @Override
                    protected void onSuccess(List<ContractList> data) {
                        showData.clear();
                        // A null list returns before the adapter is touched, so the previous rows
                        // stay on screen.
                        if (data == null) return;
                        // If the customer has no contracts at all, the add screen opens straight
                        // away, except in type 2, which offers no adding.
                        if (data.size() == 0 && type != 2) {
                            btn_add.performClick();
                        }
                        // Filtering example: if the server returns ids 4, 5 and 6 and ids holds 5,
                        // only 4 and 6 are shown.
                        if (ids == null || ids.size() == 0) {
                            showData = data;
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                ContractList contractList = data.get(i);
                                if (ids.contains(contractList.getId())) {
                                    continue;
                                } else {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshEvent refreshEvent) {

        // Reloads the whole list on the main thread whenever a RefreshEvent is posted, replacing
        // the adapter contents.
        getData();

    }
}
