/*
 * Shows a fixed list of seven reminder offsets and returns the one the user taps to the caller.
 * initView reads the caller's "time" extra, fills the list through initData, and hands both to
 * RemindTimeAdapter. A tap on a focusable row puts that SearchItem under "bean" in the launching
 * intent, sets RESULT_OK and closes the screen.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.RemindTimeAdapter;
import com.ralrevia.salesmanagement.entity.SearchItem;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒
 */
public class RemindTimeActivity extends BaseActiviy {
    private RecyclerView recyclerView;

    private RemindTimeAdapter myAdapter;

    /**
     * Filled by initData before the adapter is built, then handed to RemindTimeAdapter as its row
     * list.
     */
    private List<SearchItem> searchItems = new ArrayList<>();
    /**
     * Last tapped row; it is sent back to the caller as the "bean" extra.
     */
    private SearchItem selectItem;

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
        return R.layout.activity_recycler;
    }

    @Override
    public void initView() {
        setTitle("选择提醒时间");
        // The caller's "time" extra goes to the adapter unchanged; getStringExtra gives null when
        // the caller did not set it.
        String time = getIntent().getStringExtra("time");
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Must run before the adapter is constructed so the adapter starts with all seven rows.
        initData();
        myAdapter = new RemindTimeAdapter(searchItems, time);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on rows whose SearchItem is not focusable are ignored, so nothing is
                // returned and the screen stays open.
                if(myAdapter.getData().get(position).isFocusable()) {
                    myAdapter.setClickPosition(position);
                    selectItem = (SearchItem) adapter.getItem(position);
                    // The launching intent is reused as the result, so any extras the caller
                    // passed go back along with "bean".
                    Intent it = getIntent();
                    Bundle bd = new Bundle();
                    bd.putSerializable("bean", selectItem);
                    it.putExtras(bd);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }

    /**
     * Builds the rows in ascending order of offset, from five minutes to one day, with ids 1 to 7;
     * the id and the label are what the caller reads from the returned bean.
     */
    private void initData() {
        SearchItem item1 = new SearchItem();
        item1.setId(1);
        item1.setDesc("5分钟前");
        SearchItem item2 = new SearchItem();
        item2.setId(2);
        item2.setDesc("15分钟前");
        SearchItem item3 = new SearchItem();
        item3.setId(3);
        item3.setDesc("30分钟前");
        SearchItem item4 = new SearchItem();
        item4.setId(4);
        item4.setDesc("1小时前");
        SearchItem item5 = new SearchItem();
        item5.setId(5);
        item5.setDesc("2小时前");
        SearchItem item6 = new SearchItem();
        item6.setId(6);
        item6.setDesc("6小时前");
        SearchItem item7 = new SearchItem();
        item7.setId(7);
        item7.setDesc("1天前");
        searchItems.add(item1);
        searchItems.add(item2);
        searchItems.add(item3);
        searchItems.add(item4);
        searchItems.add(item5);
        searchItems.add(item6);
        searchItems.add(item7);
    }
}
