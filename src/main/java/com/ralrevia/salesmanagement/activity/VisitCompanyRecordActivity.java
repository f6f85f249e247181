/*
 * Builds a visit record for one company: a list of visited people, each with a plan type and
 * communication text, plus any linked contracts, then posts them in one save request. People join
 * the list from the selection screen or the add-person screen. Each row can open a plan-type
 * dialog, a plan editor, or a recording screen whose returned text fills that row's
 * communications. Every result comes back through onActivityResult, keyed by request code, and
 * updates the adapter rows, the id sets handed to the pickers, and the contract list. On save,
 * verData rebuilds visitRecords from the rows, saveData posts them, and success closes the screen.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.template.DetailsTemplateContractActivity;
import com.ralrevia.salesmanagement.adapter.VisitAdapter;
import com.ralrevia.salesmanagement.dialogfragment.AddBusinessDialogFragment;
import com.ralrevia.salesmanagement.entity.BundleData;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.PersonInfo;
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
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VisitCompanyRecordActivity extends BaseActiviy {
    /**
     * Request code for the customer-selection screen. Its value differs from the other three
     * request codes, so onActivityResult can tell the results apart.
     */
    private static  int SELECT_PERSONAL=101;
    private int companyId ;
    /**
     * Starts at 0. Only the second and third radio options assign it, so choosing the first option
     * afterwards keeps the last value.
     */
    private int contractType;//合同类型（1-模板合同 2-项目合同）
    private String name;
    private TextView tv_companyName,tv_contract,tv_contactsName;
    private RecyclerView recycler;
    private VisitRecord visitRecord=new VisitRecord();
    private VisitAdapter visitAdapter;
    /**
     * Given to the adapter at construction. verData later points it at the adapter's current data.
     */
    private  List<PlanSelectInfo> resultData=new ArrayList<>();
    private final int request_person=103;
    private final int request_contract=102;
    private final int request_record=105;
    private RadioGroup rg_contractType;
    /**
     * Customer ids of the people already listed. It is handed to the selection screen, filled from
     * both person results, and loses an id when its row is deleted.
     */
    private Set<Integer> ids=new HashSet<>();
    /**
     * Collects the id of every contract returned, whatever its type.
     */
    private Set<Integer> contractIds=new HashSet<>();
    /**
     * Ids of template contracts already returned. They are passed to the template picker in its
     * bean extra.
     */
    private Set<Integer> tempIds=new HashSet<>();
    /**
     * Ids of project contracts already returned. They are passed to the project picker in its bean
     * extra.
     */
    private Set<Integer> projectIds=new HashSet<>();
    /**
     * Every contract result appends here with the contractType current at that moment, so a
     * contract returned twice appears twice.
     */
    private List<SaveContract> saveContracts= new ArrayList<>();
    List<VisitRecord> visitRecords= new ArrayList<>();
    /**
     * Comma-joined names shown in tv_contract. It accumulates across all contract results.
     */
    String contractName="";
    private int contractId;
    private LinearLayout ll_selectContract;
    /**
     * Row index saved when the recording screen opens. The returned text is written to whatever
     * row sits at this index when the result arrives.
     */
    private int recordingPosition;
    /**
     * No presenter, view or model is created; every network call is made directly from this
     * activity.
     */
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
    public void initView() {
        setTitle("拜访记录");
        setRigthText("保存");
        // Requires the starting intent to carry extras with "id" and "name".
        companyId = getIntent().getExtras().getInt("id");
        name=getIntent().getExtras().getString("name");
        tv_contract=findViewById(R.id.tv_contract);
        tv_companyName=findViewById(R.id.tv_companyName);
        tv_companyName.setText(name);
        visitAdapter=new VisitAdapter(1,resultData);
        recycler=findViewById(R.id.recycler);
        findViewById(R.id.tv_addStaff).setOnClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        recycler.setAdapter(visitAdapter);
        // Each row handles four child clicks on the item fetched at the clicked position.
        visitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                PlanSelectInfo planSelectInfo = visitAdapter.getItem(position);

                switch (view.getId()){
                    case R.id.tv_planType:
                        showPlanType(position);
                        break;
                    // Opens the plan editor with type 3 for this row's customer and the current
                    // company. It is started without a request code, so nothing comes back here.
                    case R.id.tv_yx:

                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        bundle.putInt("customerId",planSelectInfo.getCustomerId());
                        bundle.putString("customerName",planSelectInfo.getCustomerName());
                        bundle.putInt("companyId", companyId);
                        bundle.putString("companyName", name);
                        startActivty(PlanEditActivity.class,bundle);
                        break;
                    // The item was read before removal, so getCustomerId still names the deleted
                    // row. That id leaves the set the selection screen receives.
                    case R.id.tv_delete:
                        visitAdapter.remove(position);
                        ids.remove(planSelectInfo.getCustomerId());
                        break;
                    // The position must be stored before the screen starts, because the result
                    // only carries the text, not the row.
                    case   R.id.iv_record:
                        recordingPosition = position;
                        startActivityForResult(RealTimeActivity.class,request_record);
                        break;
                }
            }
        });
        tv_contract.setOnClickListener(this);
        findViewById(R.id.tv_selectContact).setOnClickListener(this);
        rg_contractType=findViewById(R.id.rg_contractType);
        tv_contactsName=findViewById(R.id.tv_contactsName);
        ll_selectContract=findViewById(R.id.ll_selectContract);
        // The first option only hides the contract selector; it clears neither contractType nor
        // the contracts already picked. Options two and three set the type and the selector label.
        rg_contractType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_contractType1:
                        ll_selectContract.setVisibility(View.GONE);
                        break;
                    case R.id.rb_contractType2:
                        contractType=2;
                        tv_contactsName.setText("添加项目合同");
                        ll_selectContract.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_contractType3:
                        contractType=1;
                        tv_contactsName.setText("关联模板合同");
                        ll_selectContract.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Starts with the first option checked, under which no contracts are sent on save.
        rg_contractType.check(R.id.rb_contractType1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_companyvisitrecord;
    }
    /**
     * Handles the add-person, contract, save and select-person buttons after the base class sees
     * the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_addStaff:
                // The dialog reports an add type, which is forwarded with the company id. The new
                // person comes back under request_person.
                AddBusinessDialogFragment dialogFragment=new AddBusinessDialogFragment();
                dialogFragment.setListener(new AddBusinessDialogFragment.onAddTypeOnClickListener() {
                    @Override
                    public void onClick(int type) {
                        Bundle bundle=new Bundle();
                        bundle.putInt("addType",type);
                        bundle.putInt("id", companyId);
                        startActivityForResult(AddBasePersonalInfoActivity.class,bundle,request_person);
                    }
                });
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                dialogFragment.show(getSupportFragmentManager(),"add");
                break;
            case R.id.tv_contract:
                Bundle bundle=new Bundle();
                BundleInfo bundleInfo= new BundleInfo();
                // contractType 2 uses the project picker with projectIds. Any other value,
                // including the initial 0, uses the template picker with tempIds.
                if (contractType==2){
                    bundleInfo.setIds(projectIds);
                }else {
                    bundleInfo.setIds(tempIds);
                }

                bundle.putInt("id",companyId);
                bundle.putString("name",name);
                bundle.putInt("type",3);
                bundle.putInt("customerType",1);
                bundle.putSerializable("bean",bundleInfo);
                if (contractType==2){
                    startActivityForResult(DetailsContractActivity.class,bundle,request_contract);
                }else {
                    startActivityForResult(DetailsTemplateContractActivity.class,bundle,request_contract);
                }
                break;
            case R.id.tv_rightText:
                // Checks run in order: rows exist, every row is complete, then at least one record
                // was built.
                if (resultData == null||resultData.size()==0){
                    ToastUtils.showShort("拜访内容不能为空");
                    return;
                }
                // verData also refills visitRecords, which the request body below sends as
                // recordList.
                if (!verData()){
                    ToastUtils.showShort("请完善拜访信息");
                    return;
                }
                if (visitRecords.size()==0){
                    ToastUtils.showShort("拜访内容不能为空");
                    return;
                }

                Map<String,Object> params = new HashMap<>();
                params.put("companyId",companyId);
                params.put("companyName",name);
                params.put("recordList",visitRecords);
                // Holds every contract returned so far, across both types, in the order they were
                // picked. None are sent while the first option hides the contract selector.
                params.put("planContracts",rg_contractType.getCheckedRadioButtonId()==R.id.rb_contractType1
                        ? new ArrayList<SaveContract>() : saveContracts);

                saveData(params);
                break;
            case R.id.tv_selectContact:
                Bundle bundle1=new Bundle();
                BundleInfo bundleInfo1= new BundleInfo();
                bundleInfo1.setIds(ids);
                bundle1.putInt("id", companyId);
                bundle1.putSerializable("bean",bundleInfo1);
                // Passes the ids already listed; the chosen people come back under
                // SELECT_PERSONAL.
                startActivityForResult(CompanyCustomerSelectActivity.class,bundle1,SELECT_PERSONAL);
                break;
        }
    }

    /**
     * 验证是否填写完整
     */
    private boolean verData(){

        // Clears visitRecords first, so saving again never doubles the list. It returns false at
        // the first row lacking communications or a plan-type description, leaving only the
        // earlier rows built. The check uses the description text, but planType is what gets sent.
        resultData=visitAdapter.getData();
        visitRecords.clear();
        for (int i = 0; i < resultData.size(); i++) {
            PlanSelectInfo planSelectInfo = resultData.get(i);
            if (TextUtils.isEmpty(planSelectInfo.getCommunications())
                    ||TextUtils.isEmpty(planSelectInfo.getPlanTypeDesc())){
                return false;
            }
            VisitRecord visitRecord = new VisitRecord();
            visitRecord.setCustName(planSelectInfo.getCustomerName());
            visitRecord.setCustId(planSelectInfo.getCustomerId());
            visitRecord.setCommunications(planSelectInfo.getCommunications());
            visitRecord.setPlanType(planSelectInfo.getPlanType());
            visitRecords.add(visitRecord);

        }
        return true;
    }

    /**
     * The position is captured when the dialog opens. The selected plan type and its tag are
     * written into that row, and only that row is redrawn.
     */
    private void showPlanType(int position){
        PlanTypeDialog typeDialog = new PlanTypeDialog();
        typeDialog.setSelectBack(new PlanTypeDialog.SelectBack() {
            @Override
            public void select(int planType, String tag) {
                visitAdapter.getData().get(position).setPlanTypeDesc(tag);
                visitAdapter.getData().get(position).setPlanType(planType);
                visitAdapter.notifyItemChanged(position);
            }
        });
        typeDialog.show(getSupportFragmentManager(),"");
    }
    /**
     * Posts the map through saveVisit on the schedulers from rxSchedulerHelper, then passes it
     * through handleResult. On success it shows a toast and closes the screen.
     */
    private void saveData(Map<String, Object> params) {
        RetrofitServiceManager.getInstance(VisitCompanyRecordActivity.this).creat(ApiService.class).saveVisit(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(VisitCompanyRecordActivity.this,true) {
                    @Override
                    protected void onSuccess(Object object) {
                        ToastUtils.showShort("拜访记录保存成功");
                            finish();
                    }
                });
    }
    /**
     * 获取公司下所有人员
     */
    private void getPersonData(){
        // Skips the request when the company id is -1. Otherwise it asks for page 1 with up to
        // 1000 members.
        if (companyId==-1){
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("pageNum",1);
        params.put("pageSize",1000);
        params.put("id",companyId);
        RetrofitServiceManager.getInstance(VisitCompanyRecordActivity.this).creat(ApiService.class).getSelectMemberList(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(VisitCompanyRecordActivity.this,false) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                       try {
                           // Parses the "data" array into rows. Any parse failure, including a
                           // missing array, leaves an empty list.
                           resultData= GsonUtils.fromJson(jsonObject.getAsJsonArray("data").toString(),new TypeToken<List<PlanSelectInfo>>(){}.getType());
                       }catch (Exception e){
                           resultData= new ArrayList<>();
                       }
                        // Replaces every row with the fetched members without updating ids.
                        visitAdapter.replaceData(resultData);

                    }
                });
    }
    /**
     * Only RESULT_OK results are handled, and each one expects its data extras to be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            // A new person becomes a row holding only a name and id. Its communications and plan
            // type stay empty, so save is refused until they are filled.
            if (requestCode==request_person){//添加新人
                PersonInfo personInfo = (PersonInfo)data.getExtras().getSerializable("bean");
                PlanSelectInfo planSelectInfo = new PlanSelectInfo();
                planSelectInfo.setCustomerName(personInfo.getEmployeeName());
                planSelectInfo.setCustomerId(personInfo.getId());
                ids.add(planSelectInfo.getCustomerId());
                visitAdapter.addData(planSelectInfo);
            }
            else if (requestCode ==request_contract){//添加合同
                BundleInfo bundleInfo= (BundleInfo)data.getExtras().getSerializable("bean");
                List<ContractList>  contractLists = bundleInfo.getContractLists();
                // Each returned contract is recorded under the current contractType, both in its
                // type's id set and in saveContracts.
                for (int i = 0; i < contractLists.size(); i++) {
                    SaveContract saveContract = new SaveContract();
                    saveContract.setContractId(contractLists.get(i).getId());
                    saveContract.setContractType(contractType);
                    if (contractType == 2){
                        projectIds.add(contractLists.get(i).getId());
                    }else {
                        tempIds.add(contractLists.get(i).getId());
                    }
                    saveContracts.add(saveContract);
                    contractIds.add(contractLists.get(i).getId());
                    // Adds a comma before the first new name when earlier names exist. Example:
                    // "A" followed by a result [B, C] becomes "A,", then "A,B,", then "A,B,C".
                    if (i==0&&!TextUtils.isEmpty(contractName)){
                        contractName=contractName+",";
                    }
                    if (i == contractLists.size()-1){
                        // Project contracts show their contract name, and template contracts show
                        // their template name.
                        contractName=contractName+(contractType == 2 ? contractLists.get(i).getContractName() : contractLists.get(i).getTemplateName());
                    }else {
                        contractName=contractName+(contractType == 2 ? contractLists.get(i).getContractName() : contractLists.get(i).getTemplateName())+",";
                    }
                    tv_contract.setText(contractName);
                }
            }else if (requestCode ==SELECT_PERSONAL ){//选人
                BundleData bundleData = (BundleData)data.getExtras().getSerializable("bean");
                List<PlanSelectInfo> planSelectInfos= bundleData.getPlanSelectInfos();
                // Selected people are appended as rows, and their ids are then added to the set.
                visitAdapter.addData(planSelectInfos);
                for (int i = 0; i < planSelectInfos.size(); i++) {
                    PlanSelectInfo planSelectInfo = planSelectInfos.get(i);
                    ids.add(planSelectInfo.getCustomerId());
                }

            }else if (requestCode  == request_record ){
                // The returned "planContent" becomes the communications of the row saved at
                // recordingPosition.
                String content = data.getExtras().getString("planContent");
                visitAdapter.getData().get(recordingPosition).setCommunications(content);
                visitAdapter.notifyItemChanged(recordingPosition);
            }
        }
    }
}
