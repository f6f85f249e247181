/*
 * Records the outcome of a company visit plan. The plan arrives as the "bean" extra, and its owner
 * contact becomes the first row of the list. The user adds contacts, by direct entry or through a
 * selector, and fills each row's communications text by hand or from a recording screen. The user
 * can also attach project contracts, which add up, or a single template contract, which replaces
 * the last one. Tapping the save text checks every row, turns the rows into VisitRecord objects
 * and sends one map to the server. For a type 1 plan with no address, the map is handed to
 * MapActivity instead.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.template.DetailsTemplateContractActivity;
import com.ralrevia.salesmanagement.adapter.VisitAdapter;
import com.ralrevia.salesmanagement.entity.BundleData;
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
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VisitPlanCompanyRecordActivity extends BaseActiviy {

    private TextView tv_companyName;

    private RecyclerView recycler;
    private VisitAdapter visitAdapter;
    private Plan plan;
    /**
     * Taken from the plan; shown in the header and sent as companyName, both on save and to the
     * contract and plan-edit screens.
     */
    private String name;//公司名称
    /**
     * Taken from the plan and passed as "id" or "companyId" to every screen launched from here, so
     * results stay within this company.
     */
    private int companyId;
    /**
     * Request code for the multi-contact selector. The value 101 differs from the other request
     * codes, so onActivityResult can route by code alone.
     */
    private static int SELECT_PERSONAL = 101;
    private TextView tv_contactsName;//选择联系人
    private TextView tv_contract;//签约项目
    private VisitRecord visitRecord = new VisitRecord();
    private List<PlanSelectInfo> resultData = new ArrayList<>();
    private int contractId;
    private final int request_person = 103;
    private final int request_contract_project = 106;
    private final int request_contract_template = 107;
    private RadioGroup rg_contractType;
    private final int request_record = 105;
    private ImageView iv_removeCompany;
    private RelativeLayout rl_selectContract;
    /**
     * Customer ids of every row now in the list. Rows added by any path insert their id here and
     * deletes remove it. The set goes to CompanyCustomerSelectActivity on each launch.
     */
    private Set<Integer> ids = new HashSet<>();//查询参数
    /**
     * Project contracts picked so far. Each project result appends to it, and only the remove icon
     * clears it.
     */
    private List<SaveContract> saveContracts = new ArrayList<>();//保存时用到
    /**
     * Holds at most one template contract, because each template result clears it before adding.
     */
    private List<SaveContract> saveContracts_template = new ArrayList<>();
    /**
     * Id of the current template contract, at most one; passed to the template screen when
     * contractType is 1.
     */
    private Set<Integer> tempIds = new HashSet<>();//查询参数
    /**
     * Ids of all project contracts picked; passed to the project screen when contractType is 2.
     */
    private Set<Integer> projectIds = new HashSet<>();//查询参数
    /**
     * 2 selects project contracts and 1 selects template contracts. The radio buttons set it, and
     * it decides which screen selectContract opens and which type each saved contract carries.
     */
    private int contractType = 1;
    /**
     * Row index stored when recording starts, so the recorded text returned later lands on that
     * row.
     */
    private int recordingPosition;
    /**
     * Comma-joined names of the picked project contracts; together with contractName_template it
     * builds the text shown in tv_contract.
     */
    private String contractName = "";
    private String contractName_template = "";
    @Override
    public void initView() {
        setTitle("记录");
        Log.d("zh","公司类型");

        setRigthText("保存");
        // Expects a Plan under the "bean" extra. A missing extra ends in a NullPointerException on
        // the next line.
        plan = (Plan) getIntent().getSerializableExtra("bean");
        name = plan.getCompanyName();
        companyId = plan.getCompanyId();
        iv_removeCompany=findViewById(R.id.iv_removeCompany);
        tv_contract=findViewById(R.id.tv_contract);
        tv_companyName=findViewById(R.id.tv_companyName);
        tv_companyName.setText(name);
        // The 2 passed here is a mode argument of VisitAdapter, whose meaning is defined inside
        // that adapter.
        visitAdapter = new VisitAdapter(2, resultData);
        recycler = findViewById(R.id.recycler);
        findViewById(R.id.tv_addStaff).setOnClickListener(this);
        iv_removeCompany.setOnClickListener(this);

        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(visitAdapter);
        //业主方默认第一个
        PlanSelectInfo info = new PlanSelectInfo();
        // The owner contact from the plan is seeded as the first row, and its id goes into ids so
        // the selector receives it as already chosen.
        info.setCustomerId(plan.getCustId());
        info.setCustomerName(plan.getCustName());
        ids.add(plan.getCustId());
        visitAdapter.addData(info);
        visitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PlanSelectInfo item = visitAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        // The row is removed before its id is dropped from ids, and item was read
                        // before the removal, so the id still belongs to the deleted row.
                        visitAdapter.remove(position);
                        ids.remove(item.getCustomerId());
                        break;
                    case R.id.iv_record:
                        recordingPosition=position;
                        startActivityForResult(RealTimeActivity.class, request_record);
                        break;
                    case R.id.tv_yx:
                        Bundle bundle = new Bundle();
                        // Opens PlanEditActivity in type 3 for this row's contact, without waiting
                        // for a result.
                        bundle.putInt("type", 3);
                        bundle.putInt("customerId", item.getCustomerId());
                        bundle.putString("customerName", item.getCustomerName());
                        bundle.putInt("companyId", companyId);
                        bundle.putString("companyName", name);

                        startActivty(PlanEditActivity.class, bundle);
                        break;
                    case R.id.tv_planType:
                        showPlanType(position);
                        break;
                }
            }
        });

        findViewById(R.id.tv_selectContact).setOnClickListener(this);
        rg_contractType = findViewById(R.id.rg_contractType);
        tv_contactsName = findViewById(R.id.tv_contactsName);
        rl_selectContract = findViewById(R.id.rl_selectContract);
        rl_selectContract.setOnClickListener(this);
        findViewById(R.id.rb_contractType2).setOnClickListener(this);
        findViewById(R.id.rb_contractType3).setOnClickListener(this);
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
    public BaseModel createModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_companyvisitrecord;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_removeCompany:
                // Clears every contract selection of both kinds: names, id sets, save lists and
                // the 25 dp right padding set while a contract is shown.
                tv_contract.setPadding(0,0,0,0);
                tv_contract.setText("");
                contractName="";
                contractName_template="";
                projectIds.clear();
                tempIds.clear();
                saveContracts.clear();
                saveContracts_template.clear();
                iv_removeCompany.setVisibility(View.GONE);
                break;
            case R.id.tv_rightText:

                // Checks the resultData field before verData reassigns it from the adapter.
                if (resultData == null || resultData.size() == 0) {
                    ToastUtils.showShort("拜访内容不能为空");
                    return;
                }
                // verData fails on the first row with empty communications and also rebuilds
                // visitRecords, so the size check below sees the current rows.
                if (!verData()) {
                    ToastUtils.showShort("请完善拜访信息");
                    return;
                }
                if(visitRecords.size()==0){
                    ToastUtils.showShort("拜访内容不能为空");
                    return;
                }

                // Template selections are appended to a copy of the project list, so planContracts
                // carries both kinds of contract in one list.
                List<SaveContract> planContracts = new ArrayList<>(saveContracts);
                planContracts.addAll(saveContracts_template);

                Map<String, Object> map = new HashMap<>();
                // The server request carries the plan identity, company, one record per contact
                // and all picked contracts.
                map.put("planId", plan.getId());
                map.put("planType", plan.getPlanType());
                map.put("companyId", companyId);
                map.put("companyName", name);
                map.put("recordVOS", visitRecords);
                map.put("planContracts", planContracts);
                // A type 1 plan without an address goes to MapActivity with this map wrapped in a
                // BundleInfo, and this screen finishes without saving.
                if (plan.getPlanType() == 1 && TextUtils.isEmpty(plan.getAddress())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", plan.getId());
                    BundleInfo bundleInfo = new BundleInfo();
                    bundleInfo.setParams(map);
                    bundle.putSerializable("bean", bundleInfo);
                    startActivty(MapActivity.class, bundle);
                    finish();
                } else {
                    saveData(map);
                }
                break;
            case R.id.tv_addStaff:
                // Adds a new contact for this company; the result comes back under request_person.
                Bundle bundle = new Bundle();
                bundle.putInt("id", companyId);
                startActivityForResult(AddBasePersonalInfoActivity.class, bundle, request_person);
                break;
            case R.id.rb_contractType2:
                // Choosing a radio button sets the contract kind and opens the matching picker
                // straight away.
                contractType = 2;
                selectContract();
                break;
            case R.id.rb_contractType3:
                contractType = 1;
                selectContract();
                break;
            case R.id.rl_selectContract:
                selectContract();
                break;
            case R.id.tv_selectContact:
                Bundle bundle1 = new Bundle();
                BundleInfo bundleInfo1 = new BundleInfo();
                bundleInfo1.setIds(ids);
                bundle1.putInt("id", companyId);
                bundle1.putSerializable("bean", bundleInfo1);
                startActivityForResult(CompanyCustomerSelectActivity.class, bundle1, SELECT_PERSONAL);
                break;
        }
    }

    /**
     * Filled only by verData, with one entry per row in adapter order; sent as recordVOS.
     */
    List<VisitRecord> visitRecords = new ArrayList<>();

    private boolean verData() {
        // Reads the rows from the adapter so that rows added or removed after creation are
        // included.
        resultData = visitAdapter.getData();
        visitRecords.clear();
        for (int i = 0; i < resultData.size(); i++) {
            PlanSelectInfo planSelectInfo = resultData.get(i);
            // Any empty row stops the loop, so visitRecords can be left partly filled. The caller
            // does not send it in that case.
            if (TextUtils.isEmpty(planSelectInfo.getCommunications())) {
                return false;
            } else {
                VisitRecord visitRecord = new VisitRecord();
                visitRecord.setCustName(planSelectInfo.getCustomerName());
                visitRecord.setCustId(planSelectInfo.getCustomerId());
                visitRecord.setCommunications(planSelectInfo.getCommunications());
                visitRecords.add(visitRecord);
            }
        }
        return true;
    }

    private void selectContract() {
        Bundle bundle1 = new Bundle();
        BundleInfo bundleInfo1 = new BundleInfo();
        // Passes the ids of the chosen kind that are already picked, so the picker knows the
        // current selection.
        if (contractType == 2)
            bundleInfo1.setIds(projectIds);
        else
            bundleInfo1.setIds(tempIds);
        bundle1.putInt("id", companyId);
        bundle1.putString("name", name);
        // Maps the kind to the picker's parameters. Project (2) sends type 3 and contractType 1;
        // template (1) sends type 1 and contractType 0.
        bundle1.putInt("type", contractType == 2 ? 3 : 1);
        bundle1.putInt("customerType", 1);
        bundle1.putInt("contractType", contractType - 1);
        bundle1.putSerializable("bean", bundleInfo1);

        if (contractType == 2) {
            startActivityForResult(DetailsContractActivity.class, bundle1, request_contract_project);
        } else {
            startActivityForResult(DetailsTemplateContractActivity.class, bundle1, request_contract_template);
        }
    }

    /**
     * position is captured by the callback, so the choice is written to the row that was tapped
     * when the dialog opened.
     */
    private void showPlanType(int position) {
        PlanTypeDialog planTypeDialog = new PlanTypeDialog();
        planTypeDialog.setSelectBack(new PlanTypeDialog.SelectBack() {
            @Override
            public void select(int i, String planTypeDesc) {
                // Stores both the chosen plan type code and its label on the row, then redraws
                // only that row.
                visitAdapter.getData().get(position).setPlanTypeDesc(planTypeDesc);
                visitAdapter.getData().get(position).setPlanType(i);
                visitAdapter.notifyItemChanged(position);
            }
        });
        planTypeDialog.show(getSupportFragmentManager(), "");
    }

    private void saveData(Map<String, Object> map) {
        // Posts the map through Retrofit with the shared Rx schedulers and result unwrapping; the
        // screen closes only on success.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .saveCompanyPlanCommunication(map).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<Object>(this, true) {
            @Override
            protected void onSuccess(Object o) {
                ToastUtils.showShort("拜访记录保存成功");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling any picker leaves the state
        // unchanged. Every branch reads data's extras without a null check.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_person) {
                // A contact created for this company is appended as a row with its id and name.
                // Its communications start empty, so it must be filled before saving.
                PersonInfo personInfo = (PersonInfo) data.getExtras().getSerializable("bean");
                PlanSelectInfo planSelectInfo = new PlanSelectInfo();
                planSelectInfo.setCustomerName(personInfo.getEmployeeName());
                planSelectInfo.setCustomerId(personInfo.getId());
                ids.add(planSelectInfo.getCustomerId());
                visitAdapter.addData(planSelectInfo);
            } else if (requestCode == request_contract_project) {
                iv_removeCompany.setVisibility(View.VISIBLE);
                rl_selectContract.setVisibility(View.VISIBLE);
                BundleInfo bundleInfo = (BundleInfo) data.getExtras().getSerializable("bean");
                List<ContractList> contractLists = bundleInfo.getContractLists();
                // Each returned contract is appended, so repeated picks add up. It is stamped with
                // contractType, which is 2 whenever this request was started.
                for (int i = 0; i < contractLists.size(); i++) {
                    SaveContract saveContract = new SaveContract();
                    saveContract.setContractId(contractLists.get(i).getId());
                    saveContract.setContractType(contractType);
                    projectIds.add(contractLists.get(i).getId());
                    saveContracts.add(saveContract);

                    // Joins names with commas across picks. With contractName "A" and a new result
                    // [B, C], i=0 adds ",", giving "A,", then "A,B," and finally "A,B,C".
                    if(i==0 && !TextUtils.isEmpty(contractName )){
                        contractName+=",";
                    }
                    if(i==contractLists.size()-1){
                        contractName+=contractLists.get(i).getContractName();
                    }else{
                        contractName+=contractLists.get(i).getContractName()+",";
                    }
                    // The label is rewritten after each contract, so the final text holds all
                    // project names followed by the template name, if one is set.
                    tv_contract.setPadding(0,0,DensityUtil.dip2px(this,25),0);
                    if(TextUtils.isEmpty(contractName_template))
                    {
                        tv_contract.setText(contractName);
                    }else{
                        tv_contract.setText(contractName+","+contractName_template);
                    }

                }


            } else if (requestCode == request_contract_template) {
                // A template pick replaces the earlier one: the save list and tempIds are cleared,
                // so only this contract is kept.
                saveContracts_template.clear();
                iv_removeCompany.setVisibility(View.VISIBLE);
                rl_selectContract.setVisibility(View.VISIBLE);
                ContractList contractList = (ContractList) data.getSerializableExtra("bean");
                tempIds.clear();
                tempIds.add(contractList.getId());
                SaveContract saveContract = new SaveContract();
                saveContract.setContractId(contractList.getId());
                saveContract.setContractType(contractType);
                saveContracts_template.add(saveContract);
                // With no template name, the contract is still saved but contractName_template and
                // the label keep their previous values.
                if(!TextUtils.isEmpty(contractList.getTemplateName())){
                    contractName_template=contractList.getTemplateName();
                    tv_contract.setPadding(0,0,DensityUtil.dip2px(this,25),0);
                    if(TextUtils.isEmpty(contractName))
                    {
                        tv_contract.setText(contractList.getTemplateName());
                    }else{
                        tv_contract.setText(contractName+","+contractList.getTemplateName());
                    }
                }

            } else if (requestCode == SELECT_PERSONAL) {
                // Selected contacts are appended in one call, and their ids are added to ids so
                // the next selector launch receives them.
                BundleData bundleData = (BundleData) data.getExtras().getSerializable("bean");
                List<PlanSelectInfo> planSelectInfo = bundleData.getPlanSelectInfos();
                visitAdapter.addData(planSelectInfo);
                for (int i = 0; i < planSelectInfo.size(); i++) {
                    PlanSelectInfo psi = planSelectInfo.get(i);
                    ids.add(psi.getCustomerId());
                }
            } else if (requestCode == request_record) {
               // The recording screen returns its text as "planContent", and it replaces any
               // communications text already on that row.
               String content= data.getExtras().getString("planContent");
               // Writes the recorded text into the row saved in recordingPosition. This assumes the
               // row list has not shrunk since the recording started.
               visitAdapter.getData().get(recordingPosition).setCommunications(content);
               visitAdapter.notifyItemChanged(recordingPosition);

            }
        }
    }
}
