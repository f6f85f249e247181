/*
 * Lets the user collect one year's sales targets for several charges and save them together. The
 * add button, and the edit choice of a row's long-press menu, open PerformanceTargetActivity for a
 * result. Each returned SavePerformanceTarget goes into saveData and is split into one display row
 * per charge in showData, which feeds the expandable list. ids records which charge ids have rows,
 * and a pending edit is held in deleteId, editRow and editPosition until its result arrives.
 * Picking a different year discards everything, and the save action posts saveData in one request.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.SavePerformanceExpandAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.Charge;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
import com.ralrevia.salesmanagement.entity.SavePerformanceTarget;
import com.ralrevia.salesmanagement.entity.ShowSavePerformance;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.BtnPop;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceSaveActivity extends BaseActiviy {
    private TextView tv_year;
    private String year;
    /**
     * Targets exactly as the target screen returned them; saveListData sends this list, so any
     * removal from showData must also be made here.
     */
    private List<SavePerformanceTarget> saveData = new ArrayList<>();
    private SavePerformanceExpandAdapter adapter;
    private ExpandableListView expandableListView;
    /**
     * Request code of the target screen; onActivityResult switches on it.
     */
    private static final int request_add = 101;
    /**
     * One entry per charge of every target in saveData; the positions the adapter reports are used
     * directly as indexes into this list.
     */
    private List<ShowSavePerformance> showData = new ArrayList<>();
    /**
     * Charge ids that currently have rows; handed to the target screen when adding, and a set so a
     * charge re-added after an edit appears once.
     */
    private Set<Integer> ids = new HashSet<>();
    private List<PerformanceYearofMonth> editPerformance = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_performancesave;
    }

    @Override
    public void initView() {
        setTitle("新增目标业绩");
        setRigthText("保存");
        tv_year = findViewById(R.id.tv_year);
        tv_year.setOnClickListener(this);
        // Needs a "year" extra from the launching screen; getExtras() returns null when there are
        // no extras, and this line would then throw.
        year = getIntent().getExtras().getString("year");
        tv_year.setText(year);
        expandableListView = findViewById(R.id.expandList);
        adapter = new SavePerformanceExpandAdapter(this);
        expandableListView.setAdapter(adapter);
        adapter.setListener(new SavePerformanceExpandAdapter.Listener() {
            @Override
            public void longClick(final int position, View v) {
                showPoP(position,v);
            }

            @Override
            public void click(int position, boolean isExpand) {
                // The adapter reports the group's current state, so a click toggles it: an
                // expanded group collapses, a collapsed one expands with animation.
                if (isExpand) {
                    expandableListView.collapseGroup(position);
                } else {
                    expandableListView.expandGroup(position, true);
                }
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    private void showPoP(final int position,View v) {
        BtnPop btnPop = new BtnPop(this);
        btnPop.setBackgroundColor(0);
        btnPop.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
        btnPop.showPopupWindow(v);
        btnPop.setListener(new BtnPop.Listener() {
            @Override
            public void click(int pos) {
                ShowSavePerformance info = showData.get(position);
                // A choice of 2 deletes the row at once; any other choice opens it for editing.
                if (pos==2) {
                    // The charge is dropped from saveData, ids and showData together, so the saved
                    // list keeps matching what is shown.
                    removeChargesForId(info.getChargeId());
                    ids.remove(info.getChargeId());
                    showData.remove(position);
                    adapter.setShowSavePerformances(showData);
                } else {
                    // These three fields let onActivityResult replace the old charge if the edit
                    // succeeds, or put editRow back at editPosition if it is cancelled.
                    deleteId = info.getChargeId();
                    editRow = info;
                    editPosition = position;
                    BundleInfo bundleInfo=new BundleInfo();
                    bundleInfo.setShowSavePerformance(info);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",4);
                    bundle.putString("year", year);
                    bundle.putString("title","新增目标业绩");
                    bundle.putSerializable("editInfo",bundleInfo);
                    startActivityForResult(PerformanceTargetActivity.class,bundle,request_add);
                    // The row stays out of showData while the target screen is open;
                    // onActivityResult either adds the new rows or reinserts this one.
                    showData.remove(position);
                }
            }
        });
    }

    /**
     * Removes a single charge from saveData. For example, removing id 7 from a target with
     * chargers [5, 7] leaves [5], while a target whose only charger is 7 is removed as a whole.
     * The search stops at the first match, so if several targets held id 7 only the first would
     * lose it.
     */
    private void removeChargesForId(int id){
        for (int i = 0; i < saveData.size(); i++) {
            List<Charge> chargers = saveData.get(i).getChargers();
            if (chargers == null) continue;
            for (int j = 0; j < chargers.size(); j++) {
                if (id == chargers.get(j).getChargeId()) {
                    // a target left without any charge is dropped entirely
                    if (chargers.size() == 1) {
                        saveData.remove(i);
                    } else {
                        saveData.get(i).getChargers().remove(j);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the base class has already seen the click, and ignores a click that follows
        // the previous one too quickly.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_year:
                Calendar endDate = Calendar.getInstance();
                // The picker shows only a year column, limited to the range from today to ten
                // years ahead.
                endDate.add(Calendar.YEAR, 10);
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String selectYear = DateUtils.timeStamp2Date(date.getTime(), "yyyy");
                        tv_year.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy"));
                        // Targets belong to the year they were entered for, so choosing another
                        // year clears all of them; choosing the same year keeps them.
                        if (!TextUtils.equals(selectYear, year)) {
                            saveData.clear();
                            showData.clear();
                            editPerformance.clear();
                            ids.clear();
                            adapter.setShowSavePerformances(showData);
                        }
                        year = selectYear;
                    }
                })
                        .setType(new boolean[]{true, false, false, false, false, false})
                        .setTitleText("请选择时间")
                        .setCancelColor(0xff999999)
                        .setContentTextSize(18)
                        .setLineSpacingMultiplier(2f)
                        .setRangDate(Calendar.getInstance(), endDate)
                        .build()
                        .show();
                break;
            case R.id.tv_add:
                if (TextUtils.isEmpty(tv_year.getText())) {
                    ToastUtils.showShort("请选择年份");
                    return;
                }
                Bundle bundle = new Bundle();
                BundleInfo bundleInfo=new BundleInfo();
                // The target screen receives the charge ids already added on this screen.
                bundleInfo.setIds(ids);
                bundle.putString("year", year);
                bundle.putInt("type",1);
                bundle.putString("title","新增目标业绩");
                bundle.putSerializable("editInfo",bundleInfo);
                startActivityForResult(PerformanceTargetActivity.class,bundle,request_add);
                break;
            case R.id.tv_rightText:
                // Nothing is sent while no target has been entered.
                if (saveData.size()==0){
                    ToastUtils.showShort("请先录入目标业绩");
                }else {
                    saveListData(saveData);
                }
                break;
        }
    }
    private int deleteId=-1;
    private ShowSavePerformance editRow;
    private int editPosition;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case request_add:
                    // For an edit, the old charge is taken out of saveData before the new target
                    // is added, so that charge is not saved twice.
                    if (deleteId!=-1){
                        removeChargesForId(deleteId);
                    }
                    SavePerformanceTarget target = (SavePerformanceTarget) intent.getExtras().getSerializable("bean");
                    saveData.add(target);
                    // Every charger of the returned target becomes its own row, and all of those
                    // rows share the target's monthly performances.
                    for (int i = 0; i < target.getChargers().size(); i++) {
                        ShowSavePerformance showSavePerformance=new ShowSavePerformance();
                        showSavePerformance.setChargeName(target.getChargers().get(i).getChargeName());
                        showSavePerformance.setTargetSun(target.getChargers().get(i).getPerfromanceTarget());
                        showSavePerformance.setChargeId(target.getChargers().get(i).getChargeId());
                        ids.add(target.getChargers().get(i).getChargeId());
                        // The first entry holds column captions rather than a month, so a target
                        // with 12 monthly entries gives each row a list of 13.
                        List<SavePerformanceTarget.PerformancesBean> performances=new ArrayList<>();
                        SavePerformanceTarget.PerformancesBean performancesBean=new SavePerformanceTarget.PerformancesBean();
                        performancesBean.setStrMonth("月份");
                        performancesBean.setTargetSum("目标销售金额");
                        performances.add(performancesBean);
                        performances.addAll(target.getPerformances());
                        showSavePerformance.setPerformances(performances);
                        showData.add(showSavePerformance);
                    }
                    adapter.setShowSavePerformances(showData);
                    break;
            }
        }
        // A cancelled edit puts the removed row back at its old position; for a cancelled add,
        // editRow is null and nothing changes.
        if (resultCode != Activity.RESULT_OK && editRow != null) {
            showData.add(editPosition, editRow);
            adapter.setShowSavePerformances(showData);
        }
        // The edit state is reset after every result, so a later add is not mistaken for an edit.
        editRow = null;
        deleteId=-1;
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

    /**
     * The request body is a map whose single key "list" holds the targets. Only onSuccess sets
     * RESULT_OK, echoing the launching intent, and closes the screen, so the caller gets that
     * result only after the request succeeds.
     */
    private void saveListData(List<SavePerformanceTarget> list) {
        Map<String, Object> map = new HashMap<>();
        map.put("list", list);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).savePerformanceTargets(map).
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<JsonObject>(this, true) {
            @Override
            protected void onSuccess(JsonObject data) {
                setResult(Activity.RESULT_OK,getIntent());
                finish();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
}
