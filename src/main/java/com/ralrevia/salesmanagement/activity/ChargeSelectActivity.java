/*
 * Lets the user pick responsible persons from a list, one at a time or several, and hands the
 * choice back to the caller through setResult. The "type" extra picks the mode. With 1,
 * ChargeSelectAdapter is shown and a row tap returns that CommonData under "bean" at once. With
 * any other value, ChargeMoreSelectAdapter is shown with a "确认" right button, its listener keeps
 * the latest Set of Integers, and onClick returns them as "ids". Both adapters are built on the
 * one commonDataList, which is first filled from MyApp.charges and later refilled by getCharge.
 * The search box sends each text change to the filter of the adapter in use.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ChargeMoreSelectAdapter;
import com.ralrevia.salesmanagement.adapter.ChargeSelectAdapter;
import com.ralrevia.salesmanagement.entity.CommonData;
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
import java.util.Set;

public class ChargeSelectActivity extends BaseActiviy {

    private RecyclerView recyclerView;
    private ChargeSelectAdapter myAdapter;
    private ChargeMoreSelectAdapter chargeMoreSelectAdapter;

    private EditText et_search;
    /**
     * Row tapped in single mode, and the value returned under "bean".
     */
    private CommonData selectItem;
    private int type;
    /**
     * Replaced by every select callback; it stays null until the first callback, and onClick
     * treats null like an empty selection.
     */
    private Set<Integer> set;
    /**
     * Shared backing list of both adapters, so it is changed in place and never reassigned.
     */
    private List<CommonData> commonDataList = new ArrayList<>();

    @Override
    public void initView() {

        setTitle("选择负责人");
        getCharge();
        type = getIntent().getExtras().getInt("type");
        et_search = findViewById(R.id.et_search);

        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Entries with id -1 are skipped while seeding. For example, charges with ids -1, 5 and 7
        // give a list holding 5 and 7.
        if( MyApp.charges != null ){
            for(int i = 0 ; i < MyApp.charges.size() ; i++){
                CommonData commonData = MyApp.charges.get(i);
                if( commonData.getId() != -1 ){
                    commonDataList.add(commonData);
                }
            }
        }

        myAdapter = new ChargeSelectAdapter(commonDataList);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is marked first, then the item is read and returned.
                myAdapter.setClickPosition(position);
                selectItem = (CommonData) adapter.getItem(position);

                // Reusing getIntent() sends the extras this screen was started with, "type"
                // included, back with the result next to "bean".
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", selectItem);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Built in both modes, so the search watcher and the getCharge callback can call it even
        // when it is not the attached adapter.
        chargeMoreSelectAdapter = new ChargeMoreSelectAdapter(commonDataList);

        if( type == 1 ) {
            recyclerView.setAdapter(myAdapter);
        }else{
            setRigthText("确认");
            recyclerView.setAdapter(chargeMoreSelectAdapter);
        }

        chargeMoreSelectAdapter.setListener(new ChargeMoreSelectAdapter.SelectListener() {
            @Override
            public void select(Set<Integer> set) {
                ChargeSelectActivity.this.set = set;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
             // Only the attached adapter is filtered: type 1 means the single-choice one, anything
             // else the multi-choice one.
             if( type == 1){
                 myAdapter.getFilter().filter(s);
             }else{
                 chargeMoreSelectAdapter.getFilter().filter(s);
             }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void getCharge(){

        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCommonData( "dept_charge_list", "" )
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CommonData>>(this, false) {

                    @Override
                    protected void onSuccess(List<CommonData> o) {

                        // Cleared and refilled in place, because both adapters were built on this
                        // same list object and must both see the new rows.
                        commonDataList.clear(  );
                        commonDataList.addAll( o );
                        myAdapter.notifyDataSetChanged();
                        chargeMoreSelectAdapter.notifyDataSetChanged();
                    }

                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Only the right-side confirm text is handled here; every click still goes to
        // super.onClick first.
        if( id == R.id.tv_rightText ){
            List<Integer> list = new ArrayList<>();

            // A missing or empty selection shows a toast and keeps the screen open.
            if( set == null || set.size() == 0 ){
                ToastUtils.showShort("请选择负责人");
                return;
            }

            // Copied into an ArrayList because putIntegerArrayList takes that type; the order
            // follows the set's iteration, not the order of taps.
            for( Integer i : set ){
                list.add(i);
            }

            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("ids", (ArrayList<Integer>) list);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();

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
        return R.layout.activity_recycler;
    }
}
