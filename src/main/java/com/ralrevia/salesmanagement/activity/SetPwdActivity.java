/*
 * Last step of a password reset: it takes a phone number and verification code from the previous
 * screen, shows the server's password-rule text, and submits a new password once both entries
 * match. initView reads the two extras, routes the back and commit buttons to onClick, and asks
 * for the rule. Commit checks the input locally, builds the request map and hands it to modifyPwd.
 * On success this screen and FindPwdActivity are both closed.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.ApiServiceLogin;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceUserManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SetPwdActivity extends BaseActiviy {
    private EditText et_password, et_password2;
    /**
     * Both come from the launch extras and are sent unchanged; phone is also the key for the rule
     * lookup.
     */
    private String phone, code;
    private TextView tv_pwdrule;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setpwd;
    }

    @Override
    public void initView() {
        // The launching intent must carry extras, otherwise getExtras() returns null and this line
        // throws.
        phone = getIntent().getExtras().getString("phone");
        code = getIntent().getExtras().getString("code");
        showTitle(false);
        tv_pwdrule = findViewById(R.id.tv_pwdrule);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        // Called after tv_pwdrule is found, since the callback writes into it.
        getPwdRule();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_commit:
                // Only the first field is checked for emptiness; "abc" with an empty second field
                // fails the equality test below and shows the mismatch toast.
                if (TextUtils.isEmpty(et_password.getText())) {
                    ToastUtils.showShort("请输入新密码");
                } else {
                    if (TextUtils.equals(et_password.getText().toString(), et_password2.getText().toString())) {
                        // The request carries the account, the new password, the constant system
                        // code "APP-API", the SMS code from the previous screen and verifyType 2.
                        Map<String, Object> requstMap = new HashMap<>();
                        requstMap.put("user", phone);
                        requstMap.put("newPassword", et_password.getText().toString());
                        requstMap.put("sysCode", "APP-API");
                        requstMap.put("messageVerifyCode", code);
                        requstMap.put("verifyType", 2);
                        modifyPwd(requstMap);
                    } else {
                        ToastUtils.showShort("两次密码不一致");
                    }
                }
                break;
        }
    }
    private void modifyPwd(Map<String, Object> requstMap) {
        // Goes through RetrofitServiceUserManager and ApiServiceLogin rather than the manager used
        // for ordinary data calls.
        RetrofitServiceUserManager.getInstance(this).creat(ApiServiceLogin.class).modifyPassword(requstMap)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showShort("密码修改成功！");
                        finish();
                        // FindPwdActivity is closed as well, so going back does not land on the
                        // earlier reset step.
                        ActivityManager.getInstance().finishActivity(FindPwdActivity.class);
                    }
                });
    }

    private void getPwdRule() {
        Map<String, Object> requstMap = new HashMap<>();
        requstMap.put("mobile", phone);
        // The rule comes through ApiService on the user manager, with the phone number sent under
        // "mobile".
        RetrofitServiceUserManager.getInstance(this).creat(ApiService.class).getPwdRule(requstMap)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, false) {
                    @Override
                    protected void onSuccess(Object o) {
                        // The result is shown via toString(); the rule view becomes visible only
                        // after a successful reply, otherwise it keeps its layout visibility.
                        tv_pwdrule.setText(o.toString());
                        tv_pwdrule.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The MVP hooks return null; both requests are made directly from this activity.
     */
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
