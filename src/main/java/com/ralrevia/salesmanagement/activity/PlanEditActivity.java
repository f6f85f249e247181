/*
 * Lets the user create a new visit plan or edit an existing one, then saves it to the server.
 * initView reads the launch type and intent extras into a SavePlan request object and shows the
 * same values in the views. Clicks open pickers or other screens, and onActivityResult writes each
 * returned choice into both the views and savePlan. The save button checks the required views,
 * copies the customer name and visit item into savePlan, and posts it through ApiService.savePlan.
 * savePlan, vistTime and companyId are shared by the click handlers and the result handler.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.SavePlan;
import com.ralrevia.salesmanagement.entity.SearchItem;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.tencent.RealTimeActivity;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划编辑
 */
public class PlanEditActivity extends BaseActiviy {

    // type 2 为编辑计划，其余为新增计划
    private int type;
    /**
     * et_custName is the free-text customer entry inside ll_etCust; tv_custName is the
     * pick-from-list customer entry inside ll_tvCust. Only one of the two rows is shown at a time.
     */
    private EditText et_custName, et_visitItem;
    private LinearLayout ll_tvCust, ll_etCust;
    private TextView tv_custName, tv_time, tv_remindTimeType, tv_planType, tv_company, tv_chargerName;
    private ImageView iv_removeCompany;
    // 检索
    private List<PlanSelectInfo> resultData;
    /**
     * Request body sent by saveData; every handler in this activity edits it in place, so it
     * always holds the latest choices.
     */
    private SavePlan savePlan;
    /**
     * Company row; it is hidden when the plan is tied to a fixed customer (type 4).
     */
    private RelativeLayout ll_company;
    /**
     * Plan passed in as "bean". It is required when editing, optional for type 1, and not read for
     * types 3 to 5.
     */
    private Plan plan;

    @Override
    public int getLayoutId() {
        return R.layout.activity_planedit;
    }

    /**
     * Visit time with seconds ("yyyy-MM-dd HH:mm:ss"), kept in step with savePlan so it can be
     * handed to the reminder screen.
     */
    private String vistTime;
    /**
     * -1 means no customer has been chosen yet.
     */
    private int customerId = -1;
    /**
     * -1 means no company with a known id; a positive value limits the customer picker to that
     * company.
     */
    private int companyId = -1;
    private String customerName;
    private String companyName;
    /**
     * Optional day string from the caller; when present it sets the default visit time to 09:00 on
     * that day.
     */
    private String date;

    /**
     * Request codes that onActivityResult uses to tell apart the results returned by the five
     * screens this activity opens.
     */
    private final int request_remindTime = 101;
    private final int request_company = 102;
    private final int request_person = 103;
    private final int request_charge = 104;
    private final int request_record = 105;

    /**
     * No MVP model, presenter or view is used; the network calls are made directly from this
     * activity.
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

    @Override
    public void initView() {
        // The launch type decides which extras are read below and which fields are locked.
        type = getIntent().getExtras().getInt("type");
        savePlan = new SavePlan();
        plan = (Plan) getIntent().getSerializableExtra("bean");
        date = getIntent().getStringExtra("date");

        // Type 1 adds a plan and can prefill the customer and company from an optional plan. A
        // zero customer id or a null or zero company id leaves that field empty.
        if(type == 1){
            setTitle("新增计划");
            if(plan != null) {
                if (plan.getCustId() != 0) {
                    savePlan.setCustName(plan.getCustName());
                    savePlan.setCustId(plan.getCustId());
                }
                if (!(plan.getCompanyId() == null || plan.getCompanyId() == 0)) {
                    savePlan.setCompanyName(plan.getCompanyName());
                    savePlan.setCompanyId(plan.getCompanyId());
                }
            }
            // A new plan defaults its charger to the logged-in user from MyApp.
            savePlan.setChargerId(MyApp.userId);
            savePlan.setChargerName(MyApp.userName);
        }
        //新增计划
        else if(type == 4){
            setTitle("新增计划");
            customerId = getIntent().getExtras().getInt("customerId");
            customerName = getIntent().getExtras().getString("customerName");
            savePlan.setCustName(customerName);
            savePlan.setCustId(customerId);
            savePlan.setChargerId(MyApp.userId);
            savePlan.setChargerName(MyApp.userName);
        }else if(type == 3){
            setTitle("新增计划");
            customerId = getIntent().getExtras().getInt("customerId");
            customerName = getIntent().getExtras().getString("customerName");
            companyName = getIntent().getExtras().getString("companyName");
            companyId = getIntent().getExtras().getInt("companyId");
            savePlan.setCustName(customerName);
            savePlan.setCustId(customerId);
            savePlan.setChargerId(MyApp.userId);
            savePlan.setChargerName(MyApp.userName);
            savePlan.setCompanyName(companyName);
            savePlan.setCompanyId(companyId);
        }else if(type == 5){
            setTitle("新增计划");
            companyName = getIntent().getExtras().getString("companyName");
            companyId = getIntent().getExtras().getInt("companyId");
            savePlan.setChargerId(MyApp.userId);
            savePlan.setChargerName(MyApp.userName);
            savePlan.setCompanyName(companyName);
            savePlan.setCompanyId(companyId);
        }else{
            setTitle("编辑计划");
            savePlan.setId(plan.getId());
            savePlan.setVisitItem(plan.getVisitItem());
            savePlan.setChargerName(plan.getChargeName());
            savePlan.setChargerId(plan.getChargeId());
            savePlan.setRemindTimeType(plan.getRemindTime());
            // The server's visit time is rebuilt from the day and a minute-precision time, with
            // ":00" added for seconds, so "09:30" becomes "09:30:00".
            savePlan.setVisitTime(plan.getDayOfMonth() + " " + plan.getTimeOfDay() + ":00");
            savePlan.setCustName(plan.getCustName());
            savePlan.setCustId(plan.getCustId());
            savePlan.setPlanType(plan.getPlanType());
            savePlan.setCompanyName(plan.getCompanyName());
            savePlan.setCompanyId(plan.getCompanyId());
            // companyId stays -1 unless the plan has a real company, so the customer picker is
            // only scoped to a known company.
            if(plan.getCompanyId() != null && plan.getCompanyId() != 0) {
                companyId = plan.getCompanyId();
            }
        }

        setRigthText("保存");
        ll_tvCust = (LinearLayout) findViewById(R.id.ll_tvCust);
        ll_etCust = (LinearLayout) findViewById(R.id.ll_etCust);
        et_custName = (EditText) findViewById(R.id.et_custName);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_custName = (TextView) findViewById(R.id.tv_custName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_removeCompany = (ImageView) findViewById(R.id.iv_removeCompany);
        tv_planType = (TextView) findViewById(R.id.tv_planType);
        tv_remindTimeType = (TextView) findViewById(R.id.tv_remindTimeType);
        tv_chargerName = (TextView) findViewById(R.id.tv_chargerName);
        et_visitItem = (EditText) findViewById(R.id.et_visitItem);
        ll_company = (RelativeLayout) findViewById(R.id.ll_company);

        findViewById(R.id.iv_record).setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_remindTimeType.setOnClickListener(this);
        tv_planType.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        tv_custName.setOnClickListener(this);
        tv_chargerName.setOnClickListener(this);
        iv_removeCompany.setOnClickListener(this);
        // With no date extra, the current time is shown; with a date extra, the time shown is
        // 09:00 on that day.
        tv_time.setText(date == null ? DateUtils.timeStamp2Date(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm") : date + " 09:00");

        vistTime = date == null ? DateUtils.timeStamp2Date(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss") : date + " 09:00:00";
        savePlan.setVisitTime(vistTime);

        // Each type locks the fields its caller already fixed by disabling their views, so they
        // cannot open a picker.
        if(type == 2){
            bindView();
        }else if(type == 3){
            tv_company.setEnabled(false);
            tv_custName.setEnabled(false);
            tv_company.setText(companyName);
            tv_custName.setText(customerName);
            tv_chargerName.setText(MyApp.userName);
        }else if(type == 5){
            tv_company.setEnabled(false);
            tv_company.setText(companyName);
            tv_chargerName.setText(MyApp.userName);
        }else if (type == 4){
            tv_company.setEnabled(false);
            tv_custName.setEnabled(false);
            tv_custName.setText(customerName);
            tv_chargerName.setText(MyApp.userName);
            ll_company.setVisibility(View.GONE);
        }else{
            tv_chargerName.setText(MyApp.userName);

            if(plan != null) {
                if (!TextUtils.isEmpty(plan.getCompanyName())) {
                    tv_company.setText(plan.getCompanyName());
                }
                if (!TextUtils.isEmpty(plan.getCustName())) {
                    tv_custName.setText(plan.getCustName());
                }
            }
            String compnayName = getIntent().getStringExtra("companyName");
            int compnayId = getIntent().getIntExtra("companyId", 0);
            int personId = getIntent().getIntExtra("personId", 0);
            String personName = getIntent().getStringExtra("personName");
            if(compnayId != 0) {
                tv_company.setText(compnayName);
                savePlan.setCompanyId(compnayId);
                companyId = compnayId;
            }

            // Only the customer id is stored here; savePlan's customer name is taken from
            // tv_custName's text when saving.
            if(personId != 0){
                tv_custName.setText(personName);
                savePlan.setCustId(personId);
            }
        }

    }

    /**
     * Must run after initView's default visit time has been applied, because it replaces that
     * default with the plan's own day and time.
     */
    private void bindView(){
        if(!TextUtils.isEmpty(plan.getCompanyName())){
            tv_company.setText(plan.getCompanyName());
        }
        if(!TextUtils.isEmpty(plan.getCustName())){
            tv_custName.setText(plan.getCustName());
        }
        tv_time.setText(plan.getDayOfMonth() + " " + plan.getTimeOfDay());
        vistTime = plan.getDayOfMonth() + " " + plan.getTimeOfDay() + ":00";
        savePlan.setVisitTime(vistTime);
        tv_remindTimeType.setText(plan.getRemindTimeDesc());
        tv_planType.setText(plan.getPlanTypeDesc());
        et_visitItem.setText(plan.getVisitItem());
        tv_chargerName.setText(plan.getChargeName());
    }

    /**
     * super.onClick runs before the double-click check, so the base class sees every click. Only
     * the cases below are throttled.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        // Hides the keyboard so that pickers and dialogs are not drawn under it.
        hideSoftKeyboard();
        switch (v.getId()) {
            // Clears the company together with the customer and every company detail field,
            // because a customer chosen earlier may belong to that company. It also restores the
            // list-style customer row, hides the remove icon and drops the right padding that was
            // added for the icon.
            case R.id.iv_removeCompany:
                tv_company.setText("");
                tv_custName.setText("");
                et_custName.setText("");
                savePlan.setCompanyId(null);
                savePlan.setCompanyName(null);
                savePlan.setCustName("");
                savePlan.setCustId(null);
                savePlan.setCompanyKey(null);
                savePlan.setRegion(null);
                savePlan.setRegisterFund(null);
                savePlan.setAddress(null);
                savePlan.setLegalPerson(null);
                ll_tvCust.setVisibility(View.VISIBLE);
                ll_etCust.setVisibility(View.GONE);
                iv_removeCompany.setVisibility(View.GONE);
                tv_company.setPadding(0, 0, 0, 0);
                companyId = -1;
                break;
            case R.id.tv_time:
                // Picks year, month, day, hour and minute, with no seconds. The choice is stored
                // with seconds for the server and shown without them.
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        vistTime = DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                        savePlan.setVisitTime(DateUtils.timeStamp2Date(date.getTime(),"yyyy-MM-dd HH:mm:ss"));
                        tv_time.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm"));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setTitleText("请选择时间")
                        .setContentTextSize(18).setLineSpacingMultiplier(2f).setCancelColor(0xff999999)
                        .build().show();
                break;
            case R.id.tv_planType:
                PlanTypeDialog dialog = new PlanTypeDialog();
                dialog.setSelectBack(new PlanTypeDialog.SelectBack() {
                    @Override
                    public void select(int i, String name) {
                        savePlan.setPlanType(i);
                        tv_planType.setText(name);
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_remindTimeType:
                // The reminder screen receives the current visit time as the string "time".
                Bundle bundle = new Bundle();
                bundle.putString("time", vistTime);
                startActivityForResult(RemindTimeActivity.class, bundle,request_remindTime);
                break;
            case R.id.iv_record:
                startActivityForResult(RealTimeActivity.class, request_record);
                break;
            // The free-text name is cleared because a name picked from the list replaces it.
            case R.id.tv_custName:
                et_custName.setText("");
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 2);
                // The customer picker receives companyId when there is no company text (-1) or
                // when the company id is known (for example 57). It receives -2 when company text
                // exists without an id, which happens after a company with id 0 was chosen.
                if (TextUtils.isEmpty(tv_company.getText()) || companyId > 0) {
                    bundle1.putInt("id", companyId);
                } else {
                    bundle1.putInt("id", -2);
                }
                startActivityForResult(CustomerSelectActivity.class, bundle1,request_person);
                break;
            case R.id.tv_company:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                startActivityForResult(CustomerSelectActivity.class, bundle2,request_company);
                break;
            case R.id.tv_chargerName:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 1);
                startActivityForResult(ChargeSelectActivity.class, bundle3,request_charge);
                break;
            // Checks run in order and stop at the first empty field: customer, time, visit item,
            // plan type, charger.
            case R.id.tv_rightText:
                if (TextUtils.isEmpty(tv_custName.getText()) && TextUtils.isEmpty(et_custName.getText())) {
                    ToastUtils.showShort("请指定拜访对象");
                    return;
                }
                if (TextUtils.isEmpty(tv_time.getText())) {
                    ToastUtils.showShort("请选择拜访时间");
                    return;
                }
                if (TextUtils.isEmpty(et_visitItem.getText())) {
                    ToastUtils.showShort("请输入拜访事项");
                    return;
                }
                if (TextUtils.isEmpty(tv_planType.getText())) {
                    ToastUtils.showShort("请选择拜访类型");
                    return;
                }
                if (TextUtils.isEmpty(tv_chargerName.getText())) {
                    ToastUtils.showShort("请选择负责人");
                    return;
                }
                String name = et_visitItem.getText().toString();
                // If both customer fields hold text, the free-text one is written last, so it
                // wins.
                if (!TextUtils.isEmpty(tv_custName.getText())) {
                    savePlan.setCustName(tv_custName.getText().toString());
                }
                if (!TextUtils.isEmpty(et_custName.getText())) {
                    savePlan.setCustName(et_custName.getText().toString());
                }
                savePlan.setVisitItem(name);

                saveData();
                break;
        }
    }

    /**
     * Posts savePlan, and on completion shows the add or edit message and closes the activity.
     * Under the RxJava contract, an error ends the stream without onComplete, so on failure the
     * activity stays open with the user's input.
     */
    private void saveData(){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .savePlan(savePlan)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Types 1 and 3 to 5 show the add message. Every other type shows the
                        // edit message.
                        if(type == 1 || type == 3 || type == 4 || type == 5){
                            ToastUtils.showShort("新增计划成功");
                        }else{
                            ToastUtils.showShort("修改计划成功");
                        }
                        finish();
                    }

                    @Override
                    protected void onSuccess(Object o) {

                    }
                });
    }

    //检索
    private int pageNum = 1;

    private void getData(int customerId) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("id", customerId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .getSelectCompanyList(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(this, false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        try {
                            resultData = GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(),
                                    new TypeToken<List<PlanSelectInfo>>() {
                                    }.getType());
                        } catch (Exception e) {
                            resultData = new ArrayList<PlanSelectInfo>();
                        }
                        if (resultData.size() == 1) {
                            PlanSelectInfo info = resultData.get(0);
                            tv_company.setText(info.getCompanyName());
                            savePlan.setCompanyName(info.getCompanyName());
                            savePlan.setCompanyId(info.getCompanyId());
                        }
                    }
                });
    }

    /**
     * Ignores canceled results; every branch reads the returned object from the "bean" extra,
     * except the recording branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == request_remindTime){
                //提醒时间
              SearchItem item = (SearchItem) data.getExtras().getSerializable("bean");
              tv_remindTimeType.setText(item.getDesc());
              savePlan.setRemindTimeType(item.getId());
            }else if(requestCode == request_company){
                //公司
                PlanSelectInfo info = (PlanSelectInfo) data.getExtras().getSerializable("bean");
                tv_company.setText(info.getCompanyName());
                savePlan.setCompanyName(info.getCompanyName());
                savePlan.setCompanyKey(info.getCompanyKey());
                savePlan.setRegion(info.getRegion());
                savePlan.setRegisterFund(info.getRegisterFund());
                savePlan.setAddress(info.getAddress());
                savePlan.setLegalPerson(info.getLegalPerson());
                if(info.getCompanyId() != 0){
                    savePlan.setCompanyId(info.getCompanyId());
                    companyId = info.getCompanyId();
                    ll_etCust.setVisibility(View.GONE);
                    ll_tvCust.setVisibility(View.VISIBLE);
                }else{
                    savePlan.setCompanyId(null);
                    companyId = -1;
                    ll_etCust.setVisibility(View.VISIBLE);
                    ll_tvCust.setVisibility(View.GONE);
                }
                // The remove icon appears, and right padding of 25dp (converted to pixels) keeps
                // the company text clear of it.
                iv_removeCompany.setVisibility(View.VISIBLE);
                tv_company.setPadding(0, 0, DensityUtil.dip2px(this, 25), 0);
                // A new company invalidates any customer chosen earlier, so the customer name and
                // id are cleared.
                tv_custName.setText("");
                et_custName.setText("");
                savePlan.setCustId(null);
            }else if(requestCode == request_person){
                //拜访对象
                PlanSelectInfo info = (PlanSelectInfo) data.getExtras().getSerializable("bean");
                tv_custName.setText(info.getCustomerName());
                savePlan.setCustName(info.getCustomerName());
                // A customer id of 0 keeps the chosen name but sends a null id; customerId is left
                // at its previous value.
                if(info.getCustomerId() != 0){
                    savePlan.setCustId(info.getCustomerId());
                    customerId = info.getCustomerId();
                }else{
                    savePlan.setCustId(null);
                }
            }else if(requestCode == request_charge){
                //负责人
                CommonData data1 = (CommonData) data.getExtras().getSerializable("bean");
                tv_chargerName.setText(data1.getName());
                savePlan.setChargerId(data1.getId());
                savePlan.setChargerName(data1.getName());
            }else if(requestCode == request_record){
                // Text returned by the recording screen replaces any visit item already typed.
                String planContent = data.getExtras().getString("planContent");
                et_visitItem.setText(planContent);
            }
        }
    }
}
