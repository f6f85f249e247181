/*
 * Logs in silently with saved credentials and opens MainActivity on success. login builds the
 * request from the saved phone and password, the device maker, the app version and the address
 * that AddressMapActivity last persisted, and sends it through the user service. On success, the
 * token, user id, name and menu permissions go into MyApp's static fields and the whole response
 * is saved as JSON, after which this screen finishes.
 */
package com.ralrevia.salesmanagement.activity;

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

import java.util.HashMap;
import java.util.Map;

public class AutoLoginActivity extends BaseActiviy {
    @Override
    public void initView() {
        showTitle(false);
        login();
    }

    private void login() {
        Map<String, Object> map = new HashMap<>();
        // Missing saved values fall back to the empty-string defaults given here.
        map.put("user", SPUtils.get("login_Phone", ""));
        map.put("password", SPUtils.get("login_password", ""));
        map.put("loginDevice", EquipmentUtil.getDeviceManufacturer());
        map.put("sysCode", "APP-API");
        map.put("platform", "安卓");
        map.put("terimalKernel", ApkUpdateUtil.getAppVersionName(this));
        map.put("loginAddress", SPUtils.get("address", ""));
        RetrofitServiceUserManager.getInstance(this).creat(ApiServiceLogin.class).login(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<LoginInfo>(this, false) {
                    @Override
                    protected void onSuccess(LoginInfo data) {
                        MyApp.token = data.getToken();
                        MyApp.userId = data.getUserId();
                        MyApp.userName = data.getUserName();
                        // A null permission map keeps whatever MyApp already holds rather than
                        // clearing it.
                        if (data.getMenuInfoDtoMap() != null) {
                            MyApp.permissionsMap = data.getMenuInfoDtoMap();
                        }
                        SPUtils.put("login_info", GsonUtils.toJsonWtihNullField(data));//保存在原生
                        // Failures are left to BaseObserver; only success moves on to
                        // MainActivity.
                        startActivty(MainActivity.class);
                        finish();
                    }
                });
    }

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
        return R.layout.activity_splash;
    }
}
