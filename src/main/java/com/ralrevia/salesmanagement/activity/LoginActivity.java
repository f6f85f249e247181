/*
 * Collects an account and password, sends them with device and app details to the login endpoint,
 * and on success fills the static session fields on MyApp. It then persists the login result and
 * credentials through SPUtils, opens MainActivity and closes itself. initView restores the last
 * account, and restores the last password only when the remember flag is on. onClick checks that
 * both fields are non-empty before calling login. The password is saved only if the box is checked
 * at the moment of success; otherwise an empty string overwrites any earlier one.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralrevia.salesmanagement.Constants;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.LoginInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiServiceLogin;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceUserManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ApkUpdateUtil;
import com.ralrevia.salesmanagement.utils.EquipmentUtil;
import com.ralrevia.salesmanagement.utils.GsonUtils;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：账号密码登录，记住密码，忘记密码
 */
public class LoginActivity extends BaseActiviy {
    private EditText et_phone, et_password;
    private CheckBox cb_remember;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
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
    public void initView() {
        showTitle(false);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        cb_remember = findViewById(R.id.cb_remember);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forgetPwd).setOnClickListener(this);
        // Defaults to true when nothing has been stored yet, so the box starts checked on first
        // use and a stored password is restored.
        boolean remember = (Boolean) SPUtils.get(Constants.SP_ISREMEMBER, true);
        cb_remember.setChecked(remember);
        et_phone.setText((String) SPUtils.get(Constants.SP_PHONE, ""));
        if (remember) {
            et_password.setText((String) SPUtils.get(Constants.SP_PASSWORD, ""));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // Both checks return before any request is built, so an empty field only shows a
                // toast and never reaches login.
                if (TextUtils.isEmpty(et_phone.getText())) {
                    ToastUtils.showShort("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText())) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                login(et_phone.getText().toString(), et_password.getText().toString());
                break;
            case R.id.tv_forgetPwd:
                startActivty(FindPwdActivity.class);
                break;
        }
    }

    /**
     * Builds the request map. It holds the user and password as typed, the device manufacturer,
     * fixed sysCode and platform values, and the app version name under terimalKernel. It also
     * holds the value stored under "address" in SPUtils, or an empty string when none is stored.
     */
    private void login(String phone, String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("user", phone);
        map.put("password", pwd);
        map.put("loginDevice", EquipmentUtil.getDeviceManufacturer());
        map.put("sysCode", "APP-API");
        map.put("platform", "安卓");
        map.put("terimalKernel", ApkUpdateUtil.getAppVersionName(this));
        map.put("loginAddress", SPUtils.get("address", ""));
        // This call uses RetrofitServiceUserManager, not the RetrofitServiceManager used by
        // MapActivity. The two composed transformers run in the order written, before BaseObserver
        // receives the LoginInfo.
        RetrofitServiceUserManager.getInstance(this).creat(ApiServiceLogin.class).login(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<LoginInfo>(this, true) {
                    @Override
                    protected void onSuccess(LoginInfo loginInfo) {
                        // Session values are kept in static MyApp fields. The whole LoginInfo is
                        // also saved to SPUtils as JSON, with null fields written out.
                        MyApp.token = loginInfo.getToken();
                        MyApp.userId = loginInfo.getUserId();
                        MyApp.userName = loginInfo.getUserName();
                        SPUtils.put(Constants.SP_LOGIN, GsonUtils.toJsonWtihNullField(loginInfo));
                        SPUtils.put(Constants.SP_PHONE, phone);
                        SPUtils.put(Constants.SP_ISREMEMBER, cb_remember.isChecked());
                        // Unchecking the box clears any stored password by writing an empty
                        // string, so the next initView restores nothing into the password field.
                        SPUtils.put(Constants.SP_PASSWORD, cb_remember.isChecked() ? pwd : "");
                        // A null menu map leaves any earlier permissionsMap in place rather than
                        // clearing it.
                        if (loginInfo.getMenuInfoDtoMap() != null) {
                            MyApp.permissionsMap = loginInfo.getMenuInfoDtoMap();
                        }
                        // finish removes the login screen, so pressing back from MainActivity does
                        // not return here.
                        startActivty(MainActivity.class);
                        finish();
                    }
                });
    }
}
