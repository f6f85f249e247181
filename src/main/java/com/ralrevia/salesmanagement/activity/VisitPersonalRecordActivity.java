/*
 * Builds one visit record for a customer whose id and name arrive in the launching intent's
 * extras, then posts it to the server together with any linked contracts. initView binds the views
 * and wires a radio group that sets contractType and shows or hides the contract row. onClick
 * dispatches each tap: the plan-type dialog, the screen behind iv_record, the contract picker,
 * save, or the plan editor. onActivityResult folds picked contracts into saveContracts, the
 * per-kind id sets and contractName, and copies returned text into the communications field.
 * saveData sends the map and closes the screen only on success.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.template.DetailsTemplateContractActivity;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.SaveContract;
import com.ralrevia.salesmanagement.entity.VisitRecord;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.tencent.RealTimeActivity;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VisitPersonalRecordActivity extends BaseActiviy {
    /**
     * Customer id taken from the "id" extra; it is sent as custId and passed to the contract
     * picker and plan editor.
     */
    private int id;
    private String name;
    private TextView tv_custName;
    private EditText et_communications;
    private TextView tv_contract;
    private TextView tv_planType;
    private final int request_person =103;
    private final int request_contract =102;
    /**
     * The single record this screen sends. The dialog sets planType; communications, custId and
     * custName are filled only when Save is pressed.
     */
    private VisitRecord visitRecord=new VisitRecord();
    private RadioGroup rg_contractType;
    private TextView tv_contactsName;
    private LinearLayout ll_selectContract;
    private int contractId;
    /**
     * Stays 0 until a contract option is chosen, then 2 for project contracts and 1 for template
     * contracts. It decides which picker opens and is stamped on each SaveContract when results
     * return.
     */
    private int contractType;
    private final int request_record =105;
    private Set<Integer> contractIds = new HashSet<>();
    /**
     * Template-contract ids picked so far, handed back to the template picker when it reopens.
     */
    private Set<Integer> tempIds = new HashSet<>();
    /**
     * Project-contract ids picked so far, handed back to the project picker when it reopens.
     */
    private Set<Integer> projectIds = new HashSet<>();
    /**
     * Grows across every pick and is never cleared. Being a list, a contract returned by two picks
     * appears twice.
     */
    private List<SaveContract> saveContracts =new ArrayList<>();

    @Override
    public BaseModel createModel() {
        return null;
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
    public int getLayoutId() {
        return R.layout.fragment_addcustomervisitrecord;
    }

    @Override
    public void initView() {
        setTitle("拜访记录");
        setRigthText("保存");
        // Requires extras on the launching intent. getExtras() returns null when there are none,
        // and a missing "id" reads as 0.
        id = getIntent().getExtras().getInt("id");
        name = getIntent().getExtras().getString("name");
        tv_custName = (TextView) findViewById(R.id.tv_custName);
        et_communications = (EditText) findViewById(R.id.et_communications);
        tv_planType = (TextView) findViewById(R.id.tv_planType);
        tv_contract = (TextView) findViewById(R.id.tv_contract);
        tv_custName.setText(name);
        rg_contractType = (RadioGroup) findViewById(R.id.rg_contractType);
        tv_contactsName = (TextView) findViewById(R.id.tv_contactsName);
        ll_selectContract = (LinearLayout) findViewById(R.id.ll_selectContract);
        rg_contractType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // This option only hides the selection row. contractType and any contracts
                    // already picked are left as they are, but none are sent while it is checked.
                    case R.id.rb_contractType1:
                        ll_selectContract.setVisibility(View.GONE);
                        break;
                    case R.id.rb_contractType2:
                        contractType = 2;
                        tv_contactsName.setText("添加项目合同");
                        ll_selectContract.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_contractType3:
                        contractType = 1;
                        tv_contactsName.setText("关联模板合同");
                        ll_selectContract.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Checking the default fires the listener above, so the contract row starts hidden while
        // contractType is still 0.
        rg_contractType.check(R.id.rb_contractType1);
        findViewById(R.id.iv_record).setOnClickListener(this);
        tv_contract.setOnClickListener(this);
        tv_planType.setOnClickListener(this);
        findViewById(R.id.tv_yx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_planType:
                //拜访类型
                PlanTypeDialog planTypeDialog = new PlanTypeDialog();
                planTypeDialog.setSelectBack(new PlanTypeDialog.SelectBack() {
                    @Override
                    public void select(int type, String planType) {
                        // The numeric type goes into the record, but save-time validation checks
                        // the label text set on the next line.
                        visitRecord.setPlanType(type);
                        tv_planType.setText(planType);
                    }
                });
                planTypeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_record:
                // The result returns under request_record, and its "planContent" replaces the
                // communications text.
                startActivityForResult(RealTimeActivity.class, request_record);
                break;
            case R.id.tv_contract:
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("type", 3);
                bundle.putString("name", name);
                bundle.putInt("customerType", 2);
                BundleInfo bundleInfo = new BundleInfo();
                // Reopening a picker passes the ids already chosen for the current kind. For
                // example, after picking template contracts 5 and 7, reopening in template mode
                // passes {5, 7}. A contractType of 0 also takes the template branch.
                if (contractType == 2){
                    bundleInfo.setIds(projectIds);
                } else {
                    bundleInfo.setIds(tempIds);
                }
                bundle.putSerializable("bean",bundleInfo);
                if (contractType == 2) {
                    startActivityForResult(DetailsContractActivity.class, bundle, request_contract);
                } else {
                    startActivityForResult(DetailsTemplateContractActivity.class, bundle, request_contract);
                }

                break;
            case R.id.tv_rightText:
                // Plan type is checked before communications; either failure shows a toast and
                // returns without sending anything.
                if (TextUtils.isEmpty(tv_planType.getText())) {
                    ToastUtils.showShort("请选择拜访类型");
                    return;
                }
                if (TextUtils.isEmpty(et_communications.getText())) {
                    ToastUtils.showShort("请输入沟通情况");
                    return;
                }
                List<VisitRecord> visitRecords =new ArrayList<>();
                Map<String,Object> params =new HashMap<>();
                params.put("recordList",visitRecords);
                // With the no-contract option checked, an empty list is sent. Contracts picked
                // earlier stay in saveContracts and are sent if another option is checked again.
                params.put("planContracts",rg_contractType.getCheckedRadioButtonId()==R.id.rb_contractType1
                        ? new ArrayList<SaveContract>() : saveContracts);
                // These fields are filled here, not as the user types, so the text present at save
                // time is what gets sent.
                visitRecord.setCommunications(et_communications.getText().toString());
                visitRecord.setCustId(id);
                visitRecord.setCustName(name);
                visitRecords.add(visitRecord);
                saveData(params);
                break;
            case R.id.tv_yx:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type",4);
                bundle2.putInt("customerId",id);
                bundle2.putString("customerName",name);
                startActivty(PlanEditActivity.class,bundle2);
                break;
        }
    }

    private void saveData(Map<String, Object> params) {
        // The screen closes only in onSuccess. No failure callback is overridden here, so on an
        // error it stays open with the entered data.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .saveVisit(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.showShort("沟通记录保存成功");
                        finish();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_person) {
                PlanSelectInfo planSelectInfo = (PlanSelectInfo) data.getExtras().getSerializable("bean");
            } else if (requestCode == request_contract) {
                // Expects a "bean" BundleInfo in the result extras. An empty contract list leaves
                // every field unchanged.
                BundleInfo contractLists = (BundleInfo) data.getExtras().getSerializable("bean");
                List<ContractList> bundleInfos = contractLists.getContractLists();
                // Each pick is appended to earlier ones. Starting from "" with picks [A, B]: i=0
                // adds "A,", i=1 adds "B", giving "A,B". A later pick [C] adds "," at i=0 and then
                // "C", giving "A,B,C".
                for (int i = 0; i < bundleInfos.size(); i++) {
                    SaveContract saveContract = new SaveContract();
                    saveContract.setContractId(bundleInfos.get(i).getId());
                    // Uses whichever option is checked when the result arrives, which matches the
                    // picker that was opened.
                    saveContract.setContractType(contractType);
                    if (contractType == 2){
                        projectIds.add(bundleInfos.get(i).getId());
                    } else {
                        tempIds.add(bundleInfos.get(i).getId());
                    }
                    saveContracts.add(saveContract);
                    contractIds.add(bundleInfos.get(i).getId());
                    // The separating comma is added only when earlier names already exist.
                    if (i == 0 && !TextUtils.isEmpty(contractName)) {
                        contractName = contractName + ",";
                    }
                    if (i == bundleInfos.size() - 1){
                        // Project contracts are shown by contract name and template contracts by
                        // template name.
                        contractName = contractName + (contractType == 2 ? bundleInfos.get(i).getContractName():bundleInfos.get(i).getTemplateName());
                    }else {
                        contractName = contractName + (contractType == 2 ? bundleInfos.get(i).getContractName():bundleInfos.get(i).getTemplateName()) + ",";
                    }
                    // The label is set on every pass; after the last pass it holds the whole
                    // joined string.
                    tv_contract.setText(contractName);
                }
            } else if (requestCode == request_record) {
                // The returned text replaces whatever was typed, and it is not appended.
                String content = data.getExtras().getString("planContent");
                et_communications.setText(content);
            }
        }
    }

    /**
     * Shown in tv_contract. It starts empty, only grows, and is never reset on this screen.
     */
    private String contractName = "";

}
