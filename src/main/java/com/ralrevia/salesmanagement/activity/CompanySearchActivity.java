/*
 * Shows a single-choice list of companies and hands the tapped row back to the caller. The adapter
 * is built on the data list field. A row tap marks the position in the adapter, reads the item,
 * puts it under "bean" in the launching intent, sets RESULT_OK and finishes. No MVP model,
 * presenter or view is used.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.CustomerCompanySearchAdapter;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.SearchItem;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CompanySearchActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    /**
     * The last tapped row, and the value returned under "bean".
     */
    private SearchItem selectItem;

    /**
     * Backing list of the search adapter; it is package-private.
     */
    List<PlanSelectInfo> data = new ArrayList<>();

    @Override
    public void initView() {

        setTitle("选择单位");

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        CustomerCompanySearchAdapter searchAdapter = new CustomerCompanySearchAdapter(data);
        recyclerView.setAdapter(searchAdapter);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is marked before the item is read and the screen closes.
                searchAdapter.setClickPosition(position);
                selectItem = (SearchItem) adapter.getItem(position);

                // Reusing getIntent() sends the extras this screen was started with back alongside
                // "bean".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", selectItem);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_companysearch;
    }


}
