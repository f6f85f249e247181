/*
 * Lets the user choose which page the app opens on, saving the chosen page name under the
 * "pageIndexName" preference. initData builds the candidate names, adding three of them only when
 * MyApp.permissionsMap has the matching key. initView reads the current choice and passes it, with
 * the list, to the adapter. Tapping a row stores that row's name and closes the screen.
 */
package com.ralrevia.salesmanagement.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.SetIndexAdapter;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SetHomePageActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private String pageIndexName;
    private SetIndexAdapter adapter;
    private List<IndexBean> indexBeans;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sethomepage;
    }

    @Override
    public void initView() {
        setTitle("设置首页");
        // When nothing is stored, this falls back to the same name as the first list entry.
        pageIndexName = (String) SPUtils.get("pageIndexName", "首页");
        // Must run before the adapter is created, because indexBeans is null until initData
        // assigns it.
        initData();
        recyclerView = findViewById(R.id.rv);
        adapter = new SetIndexAdapter(indexBeans, pageIndexName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The name is stored, not the position, so the saved value does not depend on
                // which permission-gated rows are present.
                SPUtils.put("pageIndexName", indexBeans.get(position).getName());
                ToastUtils.showShort("设置成功");
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row order is fixed: first page, optional CUSTOMER row, work, optional MEETING_SCHEDULE row,
     * mine, optional BOXROOM_SCHEDULE row. With none of the keys the list has three rows; with all
     * of them, six.
     */
    public void initData() {
        indexBeans = new ArrayList<>();
        IndexBean indexBean = new IndexBean();
        indexBean.setName("首页");
        indexBeans.add(indexBean);

        IndexBean c = new IndexBean();
        c.setName("客户");
        // Only the key's presence is tested; the value stored for it is not read.
        if (MyApp.permissionsMap.containsKey("CUSTOMER")){
            indexBeans.add(c);
        }


        IndexBean w = new IndexBean();
        w.setName("工作");
        indexBeans.add(w);

        IndexBean m = new IndexBean();
        m.setName("会场档期");
        if (MyApp.permissionsMap.containsKey("MEETING_SCHEDULE")){
            indexBeans.add(m);
        }

        IndexBean mine = new IndexBean();
        mine.setName("我");
        indexBeans.add(mine);

        IndexBean b = new IndexBean();
        b.setName("包厢档期");
        if (MyApp.permissionsMap.containsKey("BOXROOM_SCHEDULE")){
            indexBeans.add(b);
        }

    }


    /**
     * The MVP hooks return null; this screen works from local data and preferences alone.
     */
    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }


    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing activity;
     * initData sets only the name.
     */
    public class IndexBean {
        private String name;
        private int index;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
