/*
 * Shows a two-level industry list loaded from the server for the dictionary key passed in the
 * intent, lets the user check entries, and returns the checked names and ids as comma-joined
 * strings. initView starts the request, then builds the adapter over two lists that the request
 * callback later fills: industryBeanList holds the groups and item holds each group's children at
 * the same index. After filling them the callback notifies the adapter. The save button reads the
 * adapter's checked entries and sends them back on the launching intent.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.IndustyExpandableAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.IndustryBean;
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

public class SelectIndustryActivity extends BaseActiviy {

    private ExpandableListView expandableListView;
    private IndustyExpandableAdapter adapter;
    private List<IndustryBean> industryBeanList = new ArrayList<>();
    /**
     * item.get(i) is the child list of industryBeanList.get(i); onSuccess appends both in the same
     * order so the indices stay aligned.
     */
    private List<List<IndustryBean>> item = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_selectindustry;
    }

    @Override
    public void initView() {
        // The "title" extra is used both as the screen title and as the text of the
        // empty-selection toast.
        setTitle(getIntent().getStringExtra("title"));
        // The request starts before the adapter is built; the lists already exist, so the response
        // fills the same objects the adapter is given.
        getDictData();
        expandableListView = (ExpandableListView) findViewById(R.id.expand_lv);
        adapter = new IndustyExpandableAdapter(industryBeanList, item, this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list does its default expand
                // or collapse of the group.
                return false;
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, a toast is shown and the screen stays open.
                if (adapter.getCheckedDatas() == null || adapter.getCheckedDatas().size() == 0) {
                    ToastUtils.showShort("请" + getIntent().getStringExtra("title"));
                    return;
                } else {
                    // Each name and id is appended followed by a comma, then the last comma is cut
                    // off; checked A (id 3) and B (id 7) give "A,B" and "3,7". The check above
                    // guarantees at least one entry, so the substring never gets a negative end.
                    String resultStr = "", ids = "";
                    for (CommonData c : adapter.getCheckedDatas()) {
                        resultStr = resultStr + c.getName() + ",";
                        ids = ids + c.getId() + ",";
                    }
                    resultStr = resultStr.substring(0, resultStr.length() - 1);
                    ids = ids.substring(0, ids.length() - 1);
                    // The launching intent is reused, so its own extras travel back together with
                    // resultStr and ids.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("resultStr", resultStr);
                    bundle.putString("ids", ids);
                    intent.putExtras(bundle);
                    SelectIndustryActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private void getDictData() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getIndustry(getIntent().getStringExtra("key"), "")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<IndustryBean>>(this, false) {
                    @Override
                    protected void onSuccess(List<IndustryBean> o) {
                        for (int i = 0; i < o.size(); i++) {
                            // Children are added group by group, before the groups themselves are
                            // appended, keeping item index-matched with industryBeanList.
                            item.add(o.get(i).getChildren());
                        }
                        industryBeanList.addAll(o);
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * All three MVP hooks return null; this screen makes its own network call instead of going
     * through a presenter.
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
}
