/*
 * Lets the user enter twelve monthly sales targets for one year, attach one or more staff members
 * (chargers) to them, and then either hand the result back to the calling screen or post it to the
 * server. initView reads the launch extras (title, type, year and an optional BundleInfo) and may
 * prefill the chargers and months from those extras or from a server lookup. All twelve month
 * fields share one TextWatcher, afterTextChanged, which recomputes the yearly total and copies it
 * onto every charger. Because of that, any setText made in code also refreshes the total. The save
 * button in the title bar builds a SavePerformanceTarget from the chargers, the total and the
 * twelve fields, and the type decides where it goes.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.PerformanceChargeAdapter;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.Charge;
import com.ralrevia.salesmanagement.entity.ChargeInfo;
import com.ralrevia.salesmanagement.entity.MonthTarget;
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
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceTargetActivity extends BaseActiviy implements TextWatcher {
    /**
     * Launch mode from the "type" extra. Type 4 prefills from a stored target and hides the
     * charger picker. Types 1 and 4 return the result to the caller on save. Type 3 saves to the
     * server with id -1, and any other value saves to the server as built.
     */
    private int type;
    private RelativeLayout rl_add;
    private String year;
    private EditText et_month1, et_month2, et_month3, et_month4, et_month5, et_month6, et_month7, et_month8, et_month9, et_month10, et_month11, et_month12;
    private TextView tv_total, tv_charger;
    private RecyclerView chargeRecycler;
    private PerformanceChargeAdapter adapter;
    /**
     * Request code that links the charger picker's result back to onActivityResult.
     */
    private final int request_charge = 104;
    /**
     * Staff attached to this target and shown by the adapter. Each entry's target is overwritten
     * with the yearly total on every recalculation.
     */
    private List<Charge> chargers = new ArrayList<>();
    private BundleInfo bundleInfo;
    /**
     * Charger ids passed in through the BundleInfo. This becomes null when the bundle carries
     * none, which onClick checks for.
     */
    private Set<Integer> tempData = new HashSet<>();
    /**
     * Charger ids picked on this screen. They are merged with tempData and sent to the picker.
     */
    private Set<Integer> currentData = new HashSet<>();
    /**
     * True while a month field holds text that cannot be parsed as a number.
     */
    private boolean monthInputInvalid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_performance_target;
    }

    @Override
    public void initView() {
        // The screen must be started with an extras bundle that holds title, type, year and,
        // optionally, editInfo.
        setTitle(getIntent().getExtras().getString("title"));
        setRigthText("保存");
        type = getIntent().getExtras().getInt("type");
        year = getIntent().getExtras().getString("year");
        bundleInfo = (BundleInfo) getIntent().getExtras().getSerializable("editInfo");
        rl_add = findViewById(R.id.rl_add);
        if ("修改目标业绩".equals(getIntent().getExtras().getString("title"))) {
            //修改目标业绩
            rl_add.setVisibility(View.GONE);
        }
        tv_charger = findViewById(R.id.tv_charger);
        tv_total = findViewById(R.id.tv_total);
        et_month1 = findViewById(R.id.et_month1);
        et_month2 = findViewById(R.id.et_month2);
        et_month3 = findViewById(R.id.et_month3);
        et_month4 = findViewById(R.id.et_month4);
        et_month5 = findViewById(R.id.et_month5);
        et_month6 = findViewById(R.id.et_month6);
        et_month7 = findViewById(R.id.et_month7);
        et_month8 = findViewById(R.id.et_month8);
        et_month9 = findViewById(R.id.et_month9);
        et_month10 = findViewById(R.id.et_month10);
        et_month11 = findViewById(R.id.et_month11);
        et_month12 = findViewById(R.id.et_month12);
        chargeRecycler = (RecyclerView) findViewById(R.id.chargeRecycler);
        chargeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PerformanceChargeAdapter(chargers);
        chargeRecycler.setAdapter(adapter);
        // onClick handles this view and also the title-bar right text id, which acts as the save
        // button.
        tv_charger.setOnClickListener(this);
        // Every field uses the same watcher, so any edit, whether typed or set in code, reruns
        // afterTextChanged and recomputes the total.
        et_month1.addTextChangedListener(this);
        et_month2.addTextChangedListener(this);
        et_month3.addTextChangedListener(this);
        et_month4.addTextChangedListener(this);
        et_month5.addTextChangedListener(this);
        et_month6.addTextChangedListener(this);
        et_month7.addTextChangedListener(this);
        et_month8.addTextChangedListener(this);
        et_month9.addTextChangedListener(this);
        et_month10.addTextChangedListener(this);
        et_month11.addTextChangedListener(this);
        et_month12.addTextChangedListener(this);
        // Type 4 needs a BundleInfo that carries a ShowSavePerformance. The single charger comes
        // from it along with its stored total. Each stored month such as Y + "-07" is split on
        // "-", so "07" parses to 7 and fills the month 7 field.
        if (type == 4) {
            tv_charger.setVisibility(View.GONE);
            ShowSavePerformance showSavePerformance = bundleInfo.getShowSavePerformance();
            Charge charge = new Charge();
            charge.setChargeName(showSavePerformance.getChargeName());
            charge.setChargeId(showSavePerformance.getChargeId());
            charge.setPerfromanceTarget(showSavePerformance.getTargetSun());
            chargers.add(charge);
            if (showSavePerformance.getPerformances() != null) {
                for (int i = 0; i < showSavePerformance.getPerformances().size(); i++) {
                    SavePerformanceTarget.PerformancesBean bean = showSavePerformance.getPerformances().get(i);
                    String month = bean.getMonth();
                    if (!TextUtils.isEmpty(month)) {
                        // Each setText here fires afterTextChanged, so after this loop tv_total
                        // holds the sum of the filled months. That sum also replaces the charger
                        // target that was set from getTargetSun.
                        setMonthTargetData(Integer.parseInt(month.split("-")[1]),bean.getTargetSum()+"");
                    }
                }
            }
        }
        // Runs for every type whenever a BundleInfo is present, type 4 included. Any charger in
        // editPerformance is therefore appended after the type-4 charger.
        if (null != bundleInfo) {
            List<PerformanceYearofMonth> editPerformance = bundleInfo.getEditPerformance();
            tempData = bundleInfo.getIds();
            if (null != editPerformance) {
                // Shown again here, which undoes the type-4 hiding when the bundle also carries an
                // edit list.
                tv_charger.setVisibility(View.VISIBLE);
                for (int i = 0; i < editPerformance.size(); i++) {
                    PerformanceYearofMonth month = editPerformance.get(i);
                    Charge charge = new Charge();
                    charge.setChargeName(month.getChargeName());
                    charge.setChargeId(month.getChargeId());
                    chargers.add(charge);
                }
                // Monthly values are fetched only when exactly one charger is being edited. With
                // several chargers, no request is made.
                if (editPerformance.size() == 1) {
                    PerformanceYearofMonth performanceYearofMonth = editPerformance.get(0);
                    getMonthTarget(performanceYearofMonth.getChargeId(), performanceYearofMonth.getChargeName());
                }
                adapter.replaceData(chargers);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that ButtonUtils reports as too quick are ignored, so neither the picker nor a save
        // starts twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_charger) {
            // Union of the incoming ids and the newly picked ids. It is passed to the picker under
            // "bean" together with the year.
            Set<Integer> chargeIds = new HashSet<>();
            if (null != tempData) {
                chargeIds.addAll(tempData);
            }
            if (null != currentData) {
                chargeIds.addAll(currentData);
            }
            Bundle bundle = new Bundle();
            BundleInfo bundleInfo = new BundleInfo();
            bundleInfo.setIds(chargeIds);
            bundle.putString("year", year);
            bundle.putSerializable("bean", bundleInfo);
            startActivityForResult(PerformanceChargeSelectActivity.class, bundle, request_charge);
        } else if (id == R.id.tv_rightText) {
            // Saving needs at least one charger. It is also blocked while any month field fails to
            // parse.
            if (chargers.size() == 0) {
                ToastUtils.showShort("请添加业绩员工");
                return;
            }
            if (monthInputInvalid) {
                ToastUtils.showShort("请输入正确的目标业绩");
                return;
            }
            SavePerformanceTarget performanceTarget = new SavePerformanceTarget();
            performanceTarget.setChargers(chargers);
            // The total is taken from tv_total's text, which afterTextChanged keeps as a
            // two-decimal string such as "150.56". The month fields are sent as raw text, so an
            // empty field is sent as "".
            performanceTarget.setTotalSum(new BigDecimal(tv_total.getText().toString()));
            performanceTarget.setYear(year);
            List<SavePerformanceTarget.PerformancesBean> performances = new ArrayList<>();
            // Builds exactly twelve entries for months 1 through 12, zero-padding months below 10.
            // For example, month 3 becomes Y + "-03" and month 11 becomes Y + "-11". strMonth
            // holds the month number followed by a month suffix.
            for (int i = 1; i < 13; i++) {
                SavePerformanceTarget.PerformancesBean bean = new SavePerformanceTarget.PerformancesBean();
                if (i < 10) {
                    bean.setMonth(year + "-0" + i);
                } else {
                    bean.setMonth(year + "-" + i);
                }
                bean.setStrMonth(i + "月");
                switch (i) {
                    case 1:
                        bean.setTargetSum(et_month1.getText().toString());
                        break;
                    case 2:
                        bean.setTargetSum(et_month2.getText().toString());
                        break;
                    case 3:
                        bean.setTargetSum(et_month3.getText().toString());
                        break;
                    case 4:
                        bean.setTargetSum(et_month4.getText().toString());
                        break;
                    case 5:
                        bean.setTargetSum(et_month5.getText().toString());
                        break;
                    case 6:
                        bean.setTargetSum(et_month6.getText().toString());
                        break;
                    case 7:
                        bean.setTargetSum(et_month7.getText().toString());
                        break;
                    case 8:
                        bean.setTargetSum(et_month8.getText().toString());
                        break;
                    case 9:
                        bean.setTargetSum(et_month9.getText().toString());
                        break;
                    case 10:
                        bean.setTargetSum(et_month10.getText().toString());
                        break;
                    case 11:
                        bean.setTargetSum(et_month11.getText().toString());
                        break;
                    case 12:
                        bean.setTargetSum(et_month12.getText().toString());
                        break;
                }
                performances.add(bean);
            }
            performanceTarget.setPerformances(performances);
            // Types 1 and 4 make no network call. The target is put under "bean" in this screen's
            // own launch intent and returned with RESULT_OK.
            if (type == 1 || type == 4) {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", performanceTarget);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Every other type posts a one-element list to the server. Type 3 first sets the
                // id to -1.
                if (type == 3) {
                    performanceTarget.setId(-1);
                }
                List<SavePerformanceTarget> performanceTargets = new ArrayList<>();
                performanceTargets.add(performanceTarget);
                saveListData(performanceTargets);
            }

        }
    }

    /**
     * Sends the targets wrapped under the "list" key, through RxUtils' scheduler and
     * result-handling transformers. Only onSuccess sets RESULT_OK and closes the screen.
     */
    private void saveListData(List<SavePerformanceTarget> performanceTargets) {
        Map<String, Object> params = new HashMap<>();
        params.put("list", performanceTargets);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .savePerformanceTargets(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {
                    @Override
                    protected void onSuccess(JsonObject object) {
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    public void onComplete() {
                        super.onComplete();

                    }
                });
    }

    /**
     * Asks the server for one charger's monthly targets, sending the id, the name and the year as
     * "time". Each returned month string is split on "-" and its second part picks the field, so Y
     * + "-11" writes month 11. A null list is ignored.
     */
    private void getMonthTarget(int chargeId, String chargeName) {
        Map<String, Object> params = new HashMap<>();
        params.put("chargeId", chargeId);
        params.put("chargeName", chargeName);
        params.put("time", year);
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getPerformanceMonthTarget(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<MonthTarget>>(this, false) {
                    @Override
                    protected void onSuccess(List<MonthTarget> object) {
                        if (null == object) {
                            return;
                        }
                        for (int i = 0; i < object.size(); i++) {
                            MonthTarget monthTarget = object.get(i);
                            int month = Integer.parseInt(monthTarget.getMonth().split("-")[1]);
                            setMonthTargetData(month, monthTarget.getTargetSum() + "");
                        }
                    }

                });
    }

    /**
     * Writes a target into the field for months 1 to 12, and any other month number changes
     * nothing. Because each field carries the watcher, every write recomputes the total and the
     * charger targets.
     */
    private void setMonthTargetData(int month, String targetSum) {
        if (month == 1) {
            et_month1.setText(targetSum + "");
        } else if (month == 2) {
            et_month2.setText(targetSum + "");
        } else if (month == 3) {
            et_month3.setText(targetSum + "");
        } else if (month == 4) {
            et_month4.setText(targetSum + "");
        } else if (month == 5) {
            et_month5.setText(targetSum + "");
        } else if (month == 6) {
            et_month6.setText(targetSum + "");
        } else if (month == 7) {
            et_month7.setText(targetSum + "");
        } else if (month == 8) {
            et_month8.setText(targetSum + "");
        } else if (month == 9) {
            et_month9.setText(targetSum + "");
        } else if (month == 10) {
            et_month10.setText(targetSum + "");
        } else if (month == 11) {
            et_month11.setText(targetSum + "");
        } else if (month == 12) {
            et_month12.setText(targetSum + "");
        }
    }


    /**
     * Posts a single target instead of a list. The toast and finish run in onComplete, and
     * onSuccess does nothing.
     */
    private void saveData(SavePerformanceTarget performanceTarget) {
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .savePerformanceTarget(performanceTarget)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, true) {

                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("目标制定成功");
                        finish();
                    }

                    @Override
                    protected void onSuccess(JsonObject object) {

                    }
                });
    }

    /**
     * No MVP model, presenter or view is used here; requests are made directly from this activity.
     */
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

    /**
     * Only a RESULT_OK from the charger picker is handled. Each selected ChargeInfo becomes a
     * Charge whose id is the user id, and that id is recorded in currentData so the next picker
     * call receives it too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_charge && resultCode == RESULT_OK) {
            BundleInfo info = (BundleInfo) data.getExtras().getSerializable("bean");
            Set<ChargeInfo> tempCharges = info.getCharges();
            for (ChargeInfo chargeInfo : tempCharges) {
                Charge charge = new Charge();
                charge.setChargeId(chargeInfo.getUserId());
                charge.setChargeName(chargeInfo.getUserName());
                chargers.add(charge);
                currentData.add(chargeInfo.getUserId());
            }
            adapter.replaceData(chargers);
            // Setting month 1 to its own text fires afterTextChanged, which copies the current
            // total onto the newly added chargers and refreshes the list.
            et_month1.setText(et_month1.getText().toString());
        }
    }

    /**
     * Only afterTextChanged does any work; this callback and beforeTextChanged are empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Sums every non-empty month field as a BigDecimal and shows the result rounded half up to two
     * places. For example, "100", an empty field and "50.555" give 150.555, which is shown as
     * "150.56". Each charger receives the unrounded total.
     */
    @Override
    public void afterTextChanged(Editable s) {
        BigDecimal total = BigDecimal.ZERO;
        try {
            if (!TextUtils.isEmpty(et_month1.getText())) {
                total = total.add(new BigDecimal(et_month1.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month2.getText())) {
                total = total.add(new BigDecimal(et_month2.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month3.getText())) {
                total = total.add(new BigDecimal(et_month3.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month4.getText())) {
                total = total.add(new BigDecimal(et_month4.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month5.getText())) {
                total = total.add(new BigDecimal(et_month5.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month6.getText())) {
                total = total.add(new BigDecimal(et_month6.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month7.getText())) {
                total = total.add(new BigDecimal(et_month7.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month8.getText())) {
                total = total.add(new BigDecimal(et_month8.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month9.getText())) {
                total = total.add(new BigDecimal(et_month9.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month10.getText())) {
                total = total.add(new BigDecimal(et_month10.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month11.getText())) {
                total = total.add(new BigDecimal(et_month11.getText().toString()));
            }
            if (!TextUtils.isEmpty(et_month12.getText())) {
                total = total.add(new BigDecimal(et_month12.getText().toString()));
            }
            tv_total.setText(total.setScale(2, BigDecimal.ROUND_HALF_UP) + "");
            // Cleared only after all twelve fields parse, so a single bad field keeps the flag set
            // until it is corrected.
            monthInputInvalid = false;
            for (int i = 0; i < chargers.size(); i++) {
                Charge charge = chargers.get(i);
                charge.setPerfromanceTarget(total);
                adapter.replaceData(chargers);
            }

        } catch (Exception e) {
            // Reached when BigDecimal cannot parse a field, such as "1.2.3" or a lone ".". The
            // flag blocks saving, while tv_total and the chargers keep their previous values.
            monthInputInvalid = true;

        }


    }
}
