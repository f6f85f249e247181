/*
 * Lets the user pick several contacts, held as PlanSelectInfo rows, and returns them wrapped in a
 * BundleData under "bean". initView reads "type", an optional "id" and a BundleInfo whose id set
 * lists the customers already chosen. getPersonData then loads members through
 * getSelectMemberList, drops those already chosen and replaces the adapter rows. A search key
 * press resets pageNum to 1 and reloads with the typed name. The adapter reports its current
 * selection into selectData, which the "确认" button copies into the result. tv_add opens
 * AddBasePersonalInfoActivity, and onActivityResult appends whatever that screen returns.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CustomerMoreSelectAdapter;
import com.ralrevia.salesmanagement.entity.BundleData;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompanyCustomerSelectActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private RecyclerView customRecycler;
    private CustomerMoreSelectAdapter customerAdapter;
    private TextView tv_add;
    private EditText et_search;
    /**
     * Declared here but not assigned in this class.
     */
    private PlanSelectInfo selectItem;
    private SmartRefreshLayout refreshLayout;
    private int type;
    /**
     * Last set reported by the adapter's listener; it stays null until the first report.
     */
    private Set<PlanSelectInfo> selectData;
    /**
     * Rows parsed from the latest response, before chosen customers are filtered out.
     */
    private List<PlanSelectInfo> resultData;
    private List<PlanSelectInfo> data = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell which add screen has returned.
     */
    private static int ADD_COMPANY = 101;
    private static int ADD_PERSONAL = 102;
    /**
     * Page number sent with each member request; a search or refresh resets it to 1.
     */
    private int pageNum = 1;

    /**
     * -1 means no id was passed. getPersonData then leaves out the "id" key, while tv_add still
     * forwards -1.
     */
    private int id = -1;
    /**
     * Replaced in initView by the BundleInfo's set; rows whose customerId is in it are hidden from
     * the list.
     */
    private Set<Integer> ids = new HashSet<>();

    private BundleInfo bundleInfo;

    @Override
    public void initView() {

        type = getIntent().getExtras().getInt("type");

        id = getIntent().getExtras().getInt("id", -1);

        // The "bean" extra must be a BundleInfo, because getIds() is called on it without a null
        // check.
        bundleInfo = (BundleInfo) getIntent().getExtras().getSerializable("bean");
        ids = bundleInfo.getIds();

        setTitle("选择联系人");
        setRigthText("确认");
        recyclerView = findViewById(R.id.his_recycler);
        tv_add = findViewById(R.id.tv_add);
        et_search = findViewById(R.id.et_search);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_add.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Both pull gestures start disabled; the listeners below only fire while the matching
        // gesture is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes back to page 1 and keeps the current search text.
                pageNum = 1;
                getPersonData(et_search.getText().toString());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load more moves on one page, then fetches with the same search text.
                pageNum++;
                getPersonData(et_search.getText().toString());
            }
        });

        customRecycler = findViewById(R.id.customRecycler);
        customRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        customerAdapter = new CustomerMoreSelectAdapter(data);
        customRecycler.setAdapter(customerAdapter);
        // The adapter sends its whole current selection on every change, so selectData always
        // holds the latest set.
        customerAdapter.setListener(new CustomerMoreSelectAdapter.SelectListener() {
            @Override
            public void select(Set<PlanSelectInfo> set) {
                selectData = set;
            }
        });

        // First load with an empty name, so no "name" key is sent.
        getPersonData("");

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action runs a query; pageNum goes back to 1 so results start
                // from the first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNum = 1;
                    hideSoftKeyboard(et_search);
                    getPersonData(et_search.getText().toString());
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The fast-click guard comes after super.onClick, so the base class still sees every
        // click.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }

        // This local id shadows the field; the field is reached as this.id.
        int id = view.getId();
        if (id == R.id.tv_add) {

            Bundle bundle = new Bundle();
            // The received id is forwarded to the add screen unchanged, -1 included.
            bundle.putInt("id", this.id);
            startActivityForResult(AddBasePersonalInfoActivity.class, bundle, ADD_PERSONAL);

        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_rightText) {

            List<PlanSelectInfo> list = new ArrayList<>();

            // A missing or empty selection shows a toast and keeps the screen open.
            if (selectData == null || selectData.size() == 0) {
                ToastUtils.showShort("请选择负责人");
                return;
            }

            // The chosen rows are copied into a list so that BundleData can carry them; their
            // order follows the set's iteration.
            for (PlanSelectInfo planSelectInfo : selectData) {
                list.add(planSelectInfo);
            }

            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            BundleData bundleData = new BundleData();
            bundleData.setPlanSelectInfos(list);
            bundle.putSerializable("bean", bundleData);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

    private void getPersonData(String name) {

        // Each request asks for page pageNum with up to 1000 rows; "name" is only added when it is
        // non-empty.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 1000);

        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }

        if (this.id != -1) {
            map.put("id", this.id);
        }

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getSelectMemberList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {

                    @Override
                    protected void onSuccess(JsonObject o) {

                        // Both indicators are stopped before parsing, so they stop even when the
                        // body turns out to be unusable.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        // Any exception while reading the "data" array or parsing it, including a
                        // missing key, leaves an empty list, so the filter and replaceData below
                        // still run.
                        try {
                            resultData = GsonUtils.fromJson(o.getAsJsonArray("data").toString(), new TypeToken<List<PlanSelectInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<>();
                        }

                        List<PlanSelectInfo> nData = new ArrayList<>();

                        // Leave out contacts that are already chosen
                        if (ids == null || ids.size() == 0) {
                            // With no chosen ids, the parsed list is used as it is.
                            nData = resultData;
                        } else {
                            // Example: with ids {3} and rows whose customerId is 2, 3 and 4, only
                            // rows 2 and 4 are kept.
                            for (int i = 0; i < resultData.size(); i++) {
                                PlanSelectInfo customerTemp = resultData.get(i);
                                if (!ids.contains(customerTemp.getCustomerId())) {
                                    nData.add(customerTemp);
                                }
                            }
                        }

                        // replaceData sets the filtered rows as the adapter's whole list.
                        customerAdapter.replaceData(nData);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {

            // An added company only brings its level and company name into the list. An added
            // person brings its id and a customer name, taken from employeeName. New rows are appended
            // to the adapter but are not added to the selection.
            if (requestCode == ADD_COMPANY) {
                // The returning screen must put a CompanyInfo under "bean".
                CompanyInfo customerManager = (CompanyInfo) data.getExtras().getSerializable("bean");

                PlanSelectInfo planSelectInfo = new PlanSelectInfo();
                planSelectInfo.setLevel(customerManager.getLevel());
                planSelectInfo.setCompanyName(customerManager.getCompanyName());

                customerAdapter.addData(planSelectInfo);

            } else if (requestCode == ADD_PERSONAL) {
                // The returning screen must put a PersonInfo under "bean"; its id becomes the new
                // row's customerId.
                PersonInfo customerConnector = (PersonInfo) data.getExtras().getSerializable("bean");
                PlanSelectInfo planSelectInfo = new PlanSelectInfo();
                planSelectInfo.setCustomerId(customerConnector.getId());
                planSelectInfo.setCustomerName(customerConnector.getEmployeeName());

                customerAdapter.addData(planSelectInfo);

            }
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
        return R.layout.activity_customersearch;
    }
}
