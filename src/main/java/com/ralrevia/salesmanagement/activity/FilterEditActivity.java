/*
 * Lets the user move filter conditions between an added grid and a candidate grid, then saves the
 * added set and returns it to the caller on confirm. initView builds two four-column grids whose
 * adapters are backed by addData and noAddData. It then calls getSelectCondition, which fills both
 * lists from the server. Each FilterTerm's status drives the moves: 1 stays fixed in the added
 * grid, 2 is added and removable, 3 is a candidate. Tapping an item's icon moves it across, and
 * the confirm text triggers saveData, sorts the added list by id and hands it back as the activity
 * result.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.FilterAdapter;
import com.ralrevia.salesmanagement.entity.BundleData;
import com.ralrevia.salesmanagement.entity.FilterData;
import com.ralrevia.salesmanagement.entity.FilterTerm;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选条件编辑
 */
public class FilterEditActivity extends BaseActiviy {

    private RecyclerView addedRecycler, noAddedRecycler;
    /**
     * Candidate conditions, each marked status 3; this list backs noAddAdapter and is what the
     * load callbacks refill.
     */
    private List<FilterTerm> noAddData = new ArrayList<>();
    /**
     * Chosen conditions, marked 1 or 2; this list backs addAdapter and is appended to by
     * getSelectCondition.
     */
    private List<FilterTerm> addData = new ArrayList<>();
    private FilterAdapter noAddAdapter, addAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_filteredit;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("编辑筛选条件");
        setRigthText("确认");

        addedRecycler = findViewById(R.id.recycler_added);
        noAddedRecycler = findViewById(R.id.recycler_noAdded);
        // Both grids use four columns and the same 8dp spacing, so items line up when they move
        // from one grid to the other.
        addedRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        noAddedRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        addedRecycler.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8), false));
        noAddedRecycler.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8), false));
        noAddAdapter = new FilterAdapter(noAddData);
        noAddedRecycler.setAdapter(noAddAdapter);
        addAdapter = new FilterAdapter(addData);
        addedRecycler.setAdapter(addAdapter);
        noAddAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FilterTerm filterTerm = noAddAdapter.getItem(position);
                // The term is marked 2 before the icon check, so any child click on a candidate
                // sets it. Status 2 is what the added grid's listener requires before it lets a
                // term move back.
                filterTerm.setStatus(2);
                if (view.getId() == R.id.iv_icon) {
                    // The term is removed from the candidate adapter first and then appended to
                    // the end of the added grid.
                    noAddAdapter.remove(position);
                    addAdapter.addData(filterTerm);//加到已添加条件
                }
            }
        });
        addAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FilterTerm filterTerm = addAdapter.getItem(position);
                if (view.getId() == R.id.iv_icon) {
                    //如果是可以删除的条件
                    if (filterTerm.getStatus() == 2) {
                        // Only status-2 terms move back; a fixed term (status 1) ignores the tap
                        // and stays in the added grid.
                        addAdapter.remove(position);
                        // The term is reset to 3 so it shows as a candidate again and the
                        // candidate listener can re-add it.
                        filterTerm.setStatus(3);
                        noAddAdapter.addData(filterTerm);
                    }
                }
            }
        });

        // Loads the user's current selection; both grids stay empty until that response arrives.
        getSelectCondition();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // On confirm, saveData is issued first and not awaited. The result is then built and the
        // activity finishes at once.
        if (id == R.id.tv_rightText) {
            saveData();
            BundleData data = new BundleData();
            List<FilterTerm> addedTerms = addAdapter.getData();
            // Sorts the adapter's list in place by ascending id, so terms with ids 5, 2, 9 come
            // back as 2, 5, 9 whatever order the user added them in.
            Collections.sort(addedTerms, new Comparator<FilterTerm>() {
                @Override
                public int compare(FilterTerm o1, FilterTerm o2) {
                    if (o1.getId()>o2.getId()){
                        return 1;
                    }
                    return -1;
                }
            });
            data.setFilterTerms(addedTerms);
            // The launching intent is reused to carry the result, with the BundleData stored under
            // the key "bean".
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", data);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Posts the current added list under "conditionFilters". The success callback does nothing,
     * and the confirm step finishes without waiting for this call.
     */
    private void saveData() {
        Map<String, Object> map = new HashMap<>();
        map.put("conditionFilters", addAdapter.getData());
        RetrofitServiceManager
                .getInstance(FilterEditActivity.this).creat(ApiService.class)
                .saveCondition(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(FilterEditActivity.this, false) {
                    @Override
                    protected void onSuccess(Object data) {

                    }
                });
    }

    /**
     * Rebuilds the candidate list from the full condition list and marks each term 3. Terms that
     * addData already contains, compared by equals, are skipped so this refill does not put an
     * added term in the candidate grid too.
     */
    private void getConditionAll() {
        RetrofitServiceManager
                .getInstance(FilterEditActivity.this).creat(ApiService.class)
                .getConditionAll()
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<FilterTerm>>(FilterEditActivity.this, true) {
                    @Override
                    protected void onSuccess(List<FilterTerm> data) {
                        noAddData.clear();
                        for (int i = 0; i < data.size(); i++) {
                            FilterTerm filterTerm = data.get(i);
                            filterTerm.setStatus(3);
                            if (!addData.contains(filterTerm))
                                noAddData.add(filterTerm);
                        }
                        noAddAdapter.replaceData(noAddData);
                    }
                });

    }

    /**
     * Fetches the selection for MyApp.userId. The response carries both the selected and the
     * unselected conditions, so this one call fills both grids.
     */
    private void getSelectCondition() {
        RetrofitServiceManager
                .getInstance(FilterEditActivity.this).creat(ApiService.class)
                .getSelectCondition(MyApp.userId)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<FilterData>(FilterEditActivity.this, true) {
                    @Override
                    protected void onSuccess(FilterData data) {
                        //1.添加数据
                        for (FilterTerm t : data.getSelectConditions()) {
                            //status状态，1代表固定不能删除，2代表可以删除
                            if (t.getAllowDel() == 0) {
                                // When allowDel is 0 the term is locked in place; any other
                                // allowDel value makes it removable.
                                t.setStatus(1);
                            } else {
                                t.setStatus(2);
                            }
                            // Terms are appended to addData without clearing it first.
                            addData.add(t);
                        }
                        addAdapter.replaceData(addData);
                        //2.备选数据
                        for (FilterTerm t : data.getUnselectConditions()) {
                            t.setStatus(3);
                            // Unselected terms are likewise appended to noAddData without a prior
                            // clear.
                            noAddData.add(t);
                        }
                        noAddAdapter.replaceData(noAddData);
                    }
                });

    }
}
