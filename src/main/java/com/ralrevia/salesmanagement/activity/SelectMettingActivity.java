/*
 * Lets the user pick meeting venue names from the meetings inside a serialized Activities object
 * passed in the launch extras, and returns the picked names as a string list. initView collects
 * each meeting's name, removes duplicates, and wraps each distinct name in a MettingSelectBean for
 * the adapter. Tapping the right-hand title text gathers the beans marked selected and finishes
 * with them. The strings list is reused: first it holds the distinct names, then the current
 * selection.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.SelectMettingAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.MettingSelectBean;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectMettingActivity extends BaseActiviy {
    private RecyclerView recyclerView;
    private SelectMettingAdapter adapter;
    private List<Activities.MeetingsBean> meetingsBeans = new ArrayList<>();
    private Activities activities;
    private ArrayList<String> strings = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_selectmetting;
    }

    @Override
    public void initView() {
        setTitle("选择会场");
        setRigthText("确认");
        // The "bean" extra must be present and hold an Activities object; without extras this line
        // throws.
        activities = (Activities) getIntent().getExtras().getSerializable("bean");
        meetingsBeans.addAll(activities.getMeetings());
        for (int i = 0; i < meetingsBeans.size(); i++) {
            strings.add(meetingsBeans.get(i).getMeetingName());
        }

        // Passing through a HashSet drops repeated names, but its iteration order is unspecified:
        // meetings named A, B, A give two rows, A and B, in no guaranteed order.
        HashSet<String> hashSet = new HashSet<>(strings);
        strings.clear();
        strings.addAll(hashSet);

        List<MettingSelectBean> datas = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            MettingSelectBean bean = new MettingSelectBean();
            bean.setName(strings.get(i));
            datas.add(bean);
        }


        recyclerView = findViewById(R.id.rv);
        adapter = new SelectMettingAdapter(datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right-hand title text confirms; other clicks are left to the base class.
        if (v.getId() == R.id.tv_rightText) {
            // Cleared first so the result holds only names selected right now, not the earlier
            // distinct-name list.
            strings.clear();
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).isSelect()) {
                    strings.add(adapter.getData().get(i).getName());
                }
            }
            if (strings.size() == 0) {
                ToastUtils.showShort("请选择会场");
            } else {
                Intent data = new Intent();
                // The caller reads the selected names under the key "data".
                data.putStringArrayListExtra("data", strings);
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }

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
