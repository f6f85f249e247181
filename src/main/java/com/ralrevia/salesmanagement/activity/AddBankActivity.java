/*
 * Collects a bank name and account number, optionally for a company. The intent carries
 * "companyId", which defaults to -1, plus "companyName" and an optional BankInfo under "bean" to
 * prefill the form. Save requires both fields to be non-empty. With companyId -1 the bean is
 * returned to the caller at once. Otherwise saveCompanyBank posts it, the Integer it returns
 * becomes the bean's id, and the bean is then returned under "bean".
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.BankInfo;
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

public class AddBankActivity extends BaseActiviy {

    private EditText et_accountBank;
    private EditText et_account;
    /**
     * The value -1 means no company was passed, which selects the local-only return path in
     * onClick.
     */
    private int companyId;
    private String companyName;
    /**
     * Edited in place and returned to the caller. initView guarantees it is non-null.
     */
    private BankInfo bankInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addbank;
    }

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
    public void initView() {
        setTitle("开户行");
        setRigthText("保存");
        companyId = getIntent().getExtras().getInt("companyId",-1);
        companyName = getIntent().getExtras().getString("companyName","");
        bankInfo= (BankInfo) getIntent().getExtras().getSerializable("bean");

        et_accountBank = findViewById(R.id.et_accountBank);
        et_account = findViewById(R.id.et_account);
        if(bankInfo!=null){
            et_account.setText(bankInfo.getAccount());
            et_accountBank.setText(bankInfo.getAccountBank());
        }else {
            // Without a "bean" extra, an empty BankInfo is created so that onClick can set fields
            // without a null check.
            bankInfo = new BankInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        if(v.getId()==R.id.tv_rightText){
            // The fields are checked in order. The first empty one shows its toast and nothing is
            // saved or returned.
            if(TextUtils.isEmpty(et_accountBank.getText())){
                ToastUtils.showShort("请输入开户行名称");
            }else if(TextUtils.isEmpty(et_account.getText())){
                ToastUtils.showShort("请输入银行卡号");
            }else {
                // On the local path only bank name and account are written. The bean's company
                // fields keep whatever the caller's bean held.
                if(companyId==-1){
                    bankInfo.setAccountBank(et_accountBank.getText().toString());
                    bankInfo.setAccount(et_account.getText().toString());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bankInfo);
                    getIntent().putExtras(bundle);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }else {
                    bankInfo.setAccountBank(et_accountBank.getText().toString());
                    bankInfo.setAccount(et_account.getText().toString());
                    // Company name and id are written only on the server path, taken from the
                    // intent extras.
                    bankInfo.setCompanyName(companyName);
                    bankInfo.setCompanyId(companyId);
                    RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                            .saveCompanyBank(bankInfo)
                            .compose(RxUtils.rxSchedulerHelper())
                            .compose(RxUtils.handleResult())
                            .subscribeWith(new BaseObserver<Integer>(this,true) {
                                @Override
                                protected void onSuccess(Integer o) {
                                    // The Integer the server returns is stored as the bean's id,
                                    // so the caller receives the saved record with its id.
                                    bankInfo.setId(o);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", bankInfo);
                                    getIntent().putExtras(bundle);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            });
                }

            }

        }
    }
}
