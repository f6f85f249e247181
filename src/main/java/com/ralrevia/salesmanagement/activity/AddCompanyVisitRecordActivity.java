/*
 * Lets the user put together a visit record for the company whose id arrives in the "id" extra, by
 * picking a contact person, a contract and a plan type. The pickers start for a result under two
 * request codes. onActivityResult copies each picked value into its label and into the VisitRecord
 * held here, while the plan type comes from a dialog callback instead.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.SaveVisitRecord;
import com.ralrevia.salesmanagement.entity.VisitRecord;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;

public class AddCompanyVisitRecordActivity extends BaseActiviy {


    /**
     * The two codes only need to differ, so that onActivityResult can tell the person result from
     * the contract result.
     */
    private final int request_person = 103;
    private final int request_contract = 102;

    private TextView tv_planType, tv_custName, tv_company, tv_contract;
    private EditText et_communications;
    private SaveVisitRecord saveVisitRecord = new SaveVisitRecord();
    /**
     * Filled piece by piece as results return; each picker overwrites only its own fields, so
     * picking again replaces the earlier choice.
     */
    private VisitRecord visitRecord = new VisitRecord();
    private int companyId;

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
        return R.layout.fragment_addcustomervisitrecord;
    }

    @Override
    public void initView() {
        setTitle("拜访记录");
        setRigthText("保存");

        // Bundle.getInt returns 0 when the key is missing, so a launch without "id" passes 0 to
        // both pickers.
        companyId = getIntent().getExtras().getInt("id");

        tv_contract = (TextView) findViewById(R.id.tv_contract);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_custName = (TextView) findViewById(R.id.tv_custName);
        tv_planType = (TextView) findViewById(R.id.tv_planType);

        et_communications = (EditText) findViewById(R.id.et_communications);

        tv_contract.setOnClickListener(this);
        tv_planType.setOnClickListener(this);
        tv_custName.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_contract:
                // The contract screen gets the company id and type 1 and must reply with a
                // ContractList under "bean".
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", companyId);
                bundle1.putInt("type", 1);
                startActivityForResult(DetailsContractActivity.class, bundle1, request_contract);
                break;
            case R.id.tv_custName:
                // Opens the person picker (type 2) for this company's people. Its answer returns
                // under request_person.
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                bundle2.putInt("id", companyId);
                startActivityForResult(CustomerSelectActivity.class, bundle2, request_person);
                break;
            case R.id.tv_planType:
                PlanTypeDialog planTypeDialog = new PlanTypeDialog();
                // The callback runs when the dialog reports a choice; here only the label is
                // updated from it.
                planTypeDialog.setSelectBack(new PlanTypeDialog.SelectBack() {
                    @Override
                    public void select(int id, String name) {
                        tv_planType.setText(name);
                    }
                });
                planTypeDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and leaves both the labels and
        // visitRecord unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == request_person) {
                // The person picker replies with a PlanSelectInfo; its customer name and id are
                // copied into the record.
                PlanSelectInfo bean = (PlanSelectInfo) data.getExtras().getSerializable("bean");
                tv_custName.setText(bean.getCustomerName());
                visitRecord.setCustName(bean.getCustomerName());
                visitRecord.setCustId(bean.getCustomerId());
            } else if (requestCode == request_contract) {
                ContractList bean = (ContractList) data.getExtras().getSerializable("bean");
                visitRecord.setContractId(bean.getId());
                // The contract's name is stored as the record's contract number as well as shown
                // in the label.
                visitRecord.setContractNumber(bean.getContractName());
                tv_contract.setText(bean.getContractName());
            }
        }
    }
}
