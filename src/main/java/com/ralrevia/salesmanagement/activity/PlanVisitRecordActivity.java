/*
 * Lets the user write a visit record for a plan passed in as the "bean" extra and save it together
 * with any contracts picked for it. Pickers for the customer, project contracts, a template
 * contract and a recording are opened for a result. onActivityResult folds their answers into
 * visitRecord, the two SaveContract lists, the id sets and the contract label. Tapping the
 * right-hand title text checks the communication text and merges both contract lists into one
 * parameter map. That map is either sent through saveData or, for a type 1 plan with no address,
 * handed to MapActivity.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.template.DetailsTemplateContractActivity;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.Plan;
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
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlanVisitRecordActivity extends BaseActiviy {
    private TextView tv_custName, tv_contract, tv_company, tv_addstaff;
    /**
     * Starts with the plan's customer in initView; a customer picked later overwrites both id and
     * name.
     */
    private VisitRecord visitRecord = new VisitRecord();
    private EditText et_communications;
    private LinearLayout ll_company;
    private RelativeLayout rl_selectContract;
    private Plan plan;
    private ImageView iv_removeCompany;
    private RadioGroup rg_contractType;
    private TextView tv_contactsName;
    /**
     * Request codes matched in onActivityResult; each must stay distinct from the others.
     */
    private final int request_person = 103;//选择客户
    private final int request_contract_project = 106;//项目合同返回
    private final int request_contract_template = 107;//合同模板返回
    private final int request_addstaff = 101;//添加职员
    private final int request_record = 105;//添加记录

    private Set<Integer> contractIds = new HashSet<>();
    /**
     * Project contracts chosen in DetailsContractActivity; each result appends, so picking twice
     * accumulates entries until the remove icon clears them.
     */
    private List<SaveContract> saveContracts = new ArrayList<>();
    /**
     * Stays 0 until a contract radio button is tapped; 2 selects the project picker, any other
     * value the template picker.
     */
    private int contractType;
    /**
     * Holds at most one id, because the template result clears it before adding.
     */
    private Set<Integer> tempIds = new HashSet<>();
    /**
     * Ids of the project contracts chosen so far, passed back to the picker through BundleInfo.
     */
    private Set<Integer> projectIds = new HashSet<>();

    /**
     * At most one entry, replaced on each template result.
     */
    private List<SaveContract> saveContracts_template = new ArrayList<>();

    /**
     * Comma-joined names of the chosen project contracts, shown before the template name in
     * tv_contract.
     */
    private String contractName = "";
    private String contractName_template = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_planvisitrecord;
    }

    @Override
    public void initView() {
        setTitle("记录");
        Log.d("zh", "个人类型");
        setRigthText("保存");
        // The plan must be present; initView and every click path read it.
        plan = (Plan) getIntent().getSerializableExtra("bean");
        tv_custName = findViewById(R.id.tv_custName);
        et_communications = findViewById(R.id.et_communications);
        tv_contract = findViewById(R.id.tv_contract);
        ll_company = findViewById(R.id.ll_company);
        rl_selectContract = findViewById(R.id.rl_selectContract);
        tv_company = findViewById(R.id.tv_company);
        tv_addstaff = findViewById(R.id.tv_addStaff);
        iv_removeCompany = findViewById(R.id.iv_removeCompany);
        iv_removeCompany.setOnClickListener(this);
        findViewById(R.id.iv_record).setOnClickListener(this);
        findViewById(R.id.tv_addStaff).setOnClickListener(this);
        tv_custName.setOnClickListener(this);
        tv_contract.setOnClickListener(this);
        // A null or zero company id hides both the company row and the add-staff entry.
        if (plan.getCompanyId() == null || plan.getCompanyId() == 0) {
            ll_company.setVisibility(View.GONE);
            tv_addstaff.setVisibility(View.GONE);
        } else {
            tv_company.setText(plan.getCompanyName());
        }
        visitRecord.setCustId(plan.getCustId());
        visitRecord.setCustName(plan.getCustName());
        tv_custName.setText(plan.getCustName());
        findViewById(R.id.tv_yx).setOnClickListener(this);
        rg_contractType = findViewById(R.id.rg_contractType);
        tv_contactsName = findViewById(R.id.tv_contactsName);
        rl_selectContract.setOnClickListener(this);
        findViewById(R.id.rb_contractType2).setOnClickListener(this);
        findViewById(R.id.rb_contractType3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rightText:
                // Saving needs communication text, typed in or filled from a recording result.
                if (TextUtils.isEmpty(et_communications.getText())) {
                    ToastUtils.showShort("请输入沟通情况");
                    return;
                }
                //合并合同
                List<SaveContract> allContracts = new ArrayList<>(saveContracts);
                // Project contracts come first, then the template contract; two projects and one
                // template give a three-entry planContracts list.
                allContracts.addAll(saveContracts_template);
                visitRecord.setCommunications(et_communications.getText().toString());
                List<VisitRecord> records = new ArrayList<>();
                records.add(visitRecord);

                Map<String, Object> params = new HashMap<>();
                params.put("planContracts", allContracts);

                params.put("planId", plan.getId());
                params.put("planType", plan.getPlanType());
                params.put("recordVOS", records);
                // Only type 1 plans can skip the request here; the whole params map travels to
                // MapActivity inside a BundleInfo and this screen closes without calling saveData.
                if (plan.getPlanType() == 1) {
                    if (TextUtils.isEmpty(plan.getAddress())) {//地址为空才让签到
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", plan.getId());
                        BundleInfo bundleInfo = new BundleInfo();
                        bundleInfo.setParams(params);
                        bundle.putSerializable("bean", bundleInfo);
                        startActivty(MapActivity.class, bundle);
                        finish();
                        return;
                    }
                }
                saveData(params);
                break;
            case R.id.tv_custName:
                // This screen serves plans without a company, so the person picker (type 2) gets
                // no company id and lists every person.
                Bundle bundle_person = new Bundle();
                bundle_person.putInt("type", 2);
                startActivityForResult(CustomerSelectActivity.class, bundle_person, request_person);
                break;
            case R.id.tv_addStaff:
                Bundle bundle = new Bundle();
                // getCompanyId() is unboxed here; the button is hidden in initView when the id is
                // null or zero, so it is reached only with a company.
                bundle.putInt("id", plan.getCompanyId());
                startActivityForResult(AddBasePersonalInfoActivity.class, bundle, request_addstaff);
                break;
            case R.id.iv_record://录制内容
                startActivityForResult(RealTimeActivity.class, request_record);
                break;
            case R.id.tv_yx://意向
                Bundle bundle_yx = new Bundle();
                bundle_yx.putSerializable("bean", plan);
                bundle_yx.putInt("type", 1);
                startActivty(PlanEditActivity.class, bundle_yx);
                break;
            case R.id.iv_removeCompany:
                // Clears every project and template choice and the label, and resets the right
                // padding that is added whenever a contract is shown.
                tv_contract.setPadding(0, 0, 0, 0);
                tv_contract.setText("");
                contractName = "";
                contractName_template = "";
                projectIds.clear();
                tempIds.clear();

                saveContracts.clear();
                saveContracts_template.clear();
                iv_removeCompany.setVisibility(View.GONE);
                break;
            case R.id.rb_contractType2:
                // The project button maps to 2 and the template button to 1, set before the picker
                // opens so selectContract and the result handler see it.
                contractType = 2;
                selectContract();
                break;
            case R.id.rb_contractType3:
                contractType = 1;
                selectContract();
                break;
            case R.id.rl_selectContract:
                // Reopens the picker for the last chosen contract type; with none chosen yet
                // contractType is 0, so the template picker opens.
                selectContract();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the contract picker for the plan's customer, passing in a BundleInfo the ids already
     * chosen for that kind of contract.
     */
    private void selectContract() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", plan.getCustId());
        // The picker receives type 3 for project contracts and 1 for template contracts.
        bundle.putInt("type", contractType == 2 ? 3 : 1);
        bundle.putString("name", plan.getCustName());
        bundle.putInt("customerType", 2);
        BundleInfo bundleInfo = new BundleInfo();
        if (contractType == 2) {
            bundleInfo.setIds(projectIds);
        } else {
            bundleInfo.setIds(tempIds);
        }
        bundle.putSerializable("bean", bundleInfo);
        if (contractType == 2) {
            startActivityForResult(DetailsContractActivity.class, bundle, request_contract_project);
        } else {
            startActivityForResult(DetailsTemplateContractActivity.class, bundle, request_contract_template);
        }
    }


    /**
     * Posts the merged map to saveCompanyPlanCommunication.
     */
    private void saveData(Map<String, Object> map) {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .saveCompanyPlanCommunication(map)
                .compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    // onSuccess does nothing; the success toast and finish run only when the
                    // request stream completes.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtils.showShort("记录保存成功");
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave all state untouched; results with RESULT_OK are expected to
        // carry extras.
        if (resultCode == RESULT_OK) {
            // A picked customer replaces the plan's customer in visitRecord and on screen.
            if (requestCode == request_person) {
                PlanSelectInfo personInfo = (PlanSelectInfo) data.getExtras().getSerializable("bean");
                tv_custName.setText(personInfo.getCustomerName());
                visitRecord.setCustName(personInfo.getCustomerName());
                visitRecord.setCustId(personInfo.getCustomerId());
            } else if (requestCode == request_contract_project) {
                iv_removeCompany.setVisibility(View.VISIBLE);
                rl_selectContract.setVisibility(View.VISIBLE);
                BundleInfo bundleInfo = (BundleInfo) data.getExtras().getSerializable("bean");
                List<ContractList> mContractLists = bundleInfo.getContractLists();
                for (int i = 0; i < mContractLists.size(); i++) {
                    SaveContract saveContract = new SaveContract();
                    saveContract.setContractId(mContractLists.get(i).getId());
                    saveContract.setContractType(contractType);
                    projectIds.add(mContractLists.get(i).getId());
                    saveContracts.add(saveContract);
                    contractIds.add(mContractLists.get(i).getId());
                    // Joins new names onto earlier ones: with contractName "A" and a result of B
                    // and C, the loop builds "A,", then "A,B,", then "A,B,C".
                    if (i == 0 && !TextUtils.isEmpty(contractName)) {
                        contractName += ",";
                    }
                    if (i == mContractLists.size() - 1) {
                        contractName += (mContractLists.get(i).getContractName() );
                    } else {
                        contractName += (mContractLists.get(i).getContractName() + ",");
                    }
                    // The label is rewritten on each pass, so after the loop it shows the project
                    // names, then a comma and the template name if one exists, e.g. "A,B,C,T".
                    tv_contract.setPadding(0, 0, DensityUtil.dip2px(this, 25), 0);
                    if (TextUtils.isEmpty(contractName_template)) {
                        tv_contract.setText(contractName);
                    } else {
                        tv_contract.setText(contractName + "," + contractName_template);
                    }
                }
            } else if (requestCode == request_contract_template) {
                // A template result replaces any earlier template choice, stored with contract
                // type 1.
                saveContracts_template.clear();
                iv_removeCompany.setVisibility(View.VISIBLE);
                rl_selectContract.setVisibility(View.VISIBLE);
                ContractList contractList = (ContractList) data.getSerializableExtra("bean");
                tempIds.clear();
                tempIds.add(contractList.getId());
                SaveContract saveContract = new SaveContract();
                saveContract.setContractId(contractList.getId());
                saveContract.setContractType(1);
                saveContracts_template.add(saveContract);
                // With no template name the entry is still saved, but the label and padding stay
                // as they were.
                if (!TextUtils.isEmpty(contractList.getTemplateName())) {
                    contractName_template = contractList.getTemplateName();
                    tv_contract.setPadding(0, 0, DensityUtil.dip2px(this, 25), 0);
                    if (TextUtils.isEmpty(contractName)) {
                        tv_contract.setText(contractList.getTemplateName());
                    } else {
                        tv_contract.setText(contractName + "," + contractList.getTemplateName());
                    }
                }
            } else if (requestCode == request_addstaff) {
                PersonInfo personInfo = (PersonInfo) data.getExtras().getSerializable("bean");
                PlanSelectInfo planSelectInfo = new PlanSelectInfo();
                planSelectInfo.setCustomerName(personInfo.getEmployeeName());
            } else if (requestCode == request_record) {
                // Recorded text replaces whatever is already in the communication field.
                String planContent = data.getExtras().getString("planContent");
                et_communications.setText(planContent);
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
