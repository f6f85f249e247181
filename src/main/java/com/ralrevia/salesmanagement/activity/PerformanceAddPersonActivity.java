/*
 * Lets the user choose staff to add to a year's performance targets. It reads `year` and
 * `selectingList` from the intent, fetches users for that year, and drops anyone whose `userId`
 * equals a `chargerId` already in `selectingList`. A search box filters the list through the
 * adapter's filter, and the adapter reports the current selection through its listener. Save posts
 * a `PerformancePersonSelectEvent` carrying that selection on the default EventBus and closes, or
 * shows a toast when nothing is selected.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceChargeSelectAdapter;
import com.ralrevia.salesmanagement.entity.ChargeInfo;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;
import com.ralrevia.salesmanagement.event.PerformancePersonSelectEvent;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择业绩目标负责人
 */

public class PerformanceAddPersonActivity extends BaseActiviy {

    private RecyclerView recyclerView;

    private PerformanceChargeSelectAdapter myAdapter;

    private List<ChargeInfo> personList = new ArrayList<>();

    private String year;

    /**
     * Entries already in the caller's target list; their `chargerId` values exclude users from the
     * choice. It is null when the intent has no such extra.
     */
    private ArrayList<PerformanceListBean> selectingList = new ArrayList<>();

    /**
     * Latest selection from the adapter; each callback replaces the whole set.
     */
    private Set<ChargeInfo> chargeInfos = new HashSet<>();

    private EditText et_search;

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
    public int getLayoutId() {
        return R.layout.activity_recycler;
    }

    @Override
    public void initView() {
        setTitle("选择员工");
        setRigthText("保存");
        et_search = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The intent must carry extras; `getExtras()` returns null otherwise, and this line would
        // then throw.
        year = getIntent().getExtras().getString("year");
        selectingList = getIntent().getParcelableArrayListExtra("selectingList");
        // The adapter is built on `personList`, which is filled in place later and followed by
        // `notifyDataSetChanged`.
        myAdapter = new PerformanceChargeSelectAdapter(personList);
        myAdapter.setListener(new PerformanceChargeSelectAdapter.SelectListener() {
            @Override
            public void select(Set<ChargeInfo> set) {
                chargeInfos = set;
            }
        });
        recyclerView.setAdapter(myAdapter);
        getChargeList();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter with the full current text.
                myAdapter.getFilter().filter(s);
                Log.d("zh", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getChargeList() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getTargetPerformanceUser(year)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<ChargeInfo>>(this, true) {
                    @Override
                    protected void onSuccess(List<ChargeInfo> list) {
                        // Builds the set of `chargerId` values and keeps only users outside it.
                        // For example, with `chargerId` values {5, 8} and users 3, 5 and 9, only 3
                        // and 9 are shown.
                        if (list != null) {
                            List<ChargeInfo> personList2 = new ArrayList<>();
                            if (selectingList != null && selectingList.size() > 0) {
                                Set<Integer> sets = new HashSet<>();
                                for (int i = 0; i < selectingList.size(); i++) {
                                    sets.add(selectingList.get(i).getChargerId());
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    if (!sets.contains(list.get(i).getUserId())) {
                                        personList2.add(list.get(i));
                                    }
                                }
                            } else {
                                personList2.addAll(list);
                            }

                            // Appends rather than replaces; this request runs once, from
                            // `initView`.
                            personList.addAll(personList2);
                            myAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rightText:
                // Save requires at least one chosen person. The event carries the adapter's set
                // itself, then the screen finishes.
                if (chargeInfos == null || chargeInfos.size() == 0) {
                    ToastUtils.showShort("请选择负责人");
                } else {
                    PerformancePersonSelectEvent event = new PerformancePersonSelectEvent();
                    event.setSet(chargeInfos);
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
