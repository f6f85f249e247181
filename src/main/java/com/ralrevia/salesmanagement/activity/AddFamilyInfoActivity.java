/*
 * Edits one family member's details and hands them back to the caller, either at once or after
 * saving them to the server. A FamilyInfo in the "bean" extra pre-fills the form; otherwise a
 * fresh one is created. The "id" extra decides what happens on save. Without it the filled object
 * is returned as the result. With it the object is tied to that employee, sent through
 * ApiService.saveFamilyInfo, and returned only once the server answers.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.FamilyInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

public class AddFamilyInfoActivity extends BaseActiviy {
    private RadioGroup rg_sex;
    private EditText et_relationName, et_age, et_relation, et_telephone, et_position;
    private FamilyInfo familyInfo;
    /**
     * Employee id from the "id" extra, or -1 when none was passed; -1 selects the local-only path.
     */
    private int id;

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
        return R.layout.activity_addfamily;
    }

    @Override
    public void initView() {
        id = getIntent().getExtras().getInt("id",-1);
        familyInfo = (FamilyInfo) getIntent().getExtras().getSerializable("bean");
        setTitle("创建家庭信息");
        setRigthText("保存");
        et_relationName = (EditText) findViewById(R.id.et_relationName);
        et_age = (EditText) findViewById(R.id.et_age);
        et_relation = (EditText) findViewById(R.id.et_relation);
        et_telephone = (EditText) findViewById(R.id.et_telephone);
        et_position = (EditText) findViewById(R.id.et_position);

        rg_sex= (RadioGroup) findViewById(R.id.rg_sex);
        // Radio ids map to sex codes 1 and 2. The listener is set before familyInfo may be created
        // below. This works because it fires only on a check change, which happens in bindView or
        // by the user, both after familyInfo is non-null.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rg_Man:
                        familyInfo.setSex(1);
                        break;
                    case R.id.rg_Woman:
                        familyInfo.setSex(2);
                        break;
                }
            }
        });

        if (familyInfo!=null){
            bindView();
        }else{
            familyInfo=new FamilyInfo();
        }
    }

    private void bindView() {
            // A sex code other than 1 or 2 leaves both radio buttons unchecked.
            if (familyInfo.getSex()==1){
                rg_sex.check(R.id.rg_Man);
            }else if (familyInfo.getSex()==2){
                rg_sex.check(R.id.rg_Woman);
            }
            et_position.setText(familyInfo.getPosition());
            et_relation.setText(familyInfo.getRelation());
            et_relationName.setText(familyInfo.getRelationName());
            // Appending an empty string turns the age into text for the EditText.
            et_age.setText(familyInfo.getAge()+"");
            et_telephone.setText(familyInfo.getTelephone());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rightText:
                // The name is the only required field; when it is empty, nothing is copied into
                // familyInfo and the screen stays open.
                if (TextUtils.isEmpty(et_relationName.getText())) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }
                familyInfo.setRelationName(et_relationName.getText().toString());
                familyInfo.setRelation(TextSetUtils.getStrText(et_relation));
                familyInfo.setAge(TextSetUtils.getIntText(et_age));
                familyInfo.setTelephone(TextSetUtils.getStrText(et_telephone));
                familyInfo.setPosition(TextSetUtils.getStrText(et_position));

                // Without an employee id nothing is sent; the caller receives the object under
                // "bean" and has to store it.
                if (id==-1){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", familyInfo);
                    getIntent().putExtras(bundle);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }else{
                    familyInfo.setEmployeeId(id);
                    addFamilyInfo();
                }

                break;
        }
    }

    private void addFamilyInfo(){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).saveFamilyInfo(familyInfo).
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.handleResult()).
                subscribeWith(new BaseObserver<String>(AddFamilyInfoActivity.this, true) {
                    @Override
                    protected void onSuccess(String bean) {
                        Bundle bundle = new Bundle();
                        // The answer is parsed as the new record's id, so the returned FamilyInfo
                        // carries it; an answer of "42" gives id 42.
                        familyInfo.setId(Integer.parseInt(bean));
                        bundle.putSerializable("bean", familyInfo);
                        getIntent().putExtras(bundle);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
    }
}
