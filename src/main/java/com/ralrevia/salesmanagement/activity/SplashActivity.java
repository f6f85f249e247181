/*
 * Splash screen that requires privacy consent and then either opens the login screen or logs in
 * automatically with stored credentials. onCreate reads an optional param1 from a launching link.
 * initView shows the privacy dialog until it is accepted, then init restores the cached token and,
 * after a short delay, calls login or opens LoginActivity. A successful login refreshes the token,
 * user details, cached login info and permission map in MyApp and opens MainActivity. A failed
 * login clears the stored password and falls back to the login screen.
 */
package com.ralrevia.salesmanagement.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.dialogfragment.AppPrivacyDialog;
import com.ralrevia.salesmanagement.entity.LoginInfo;
import com.ralrevia.salesmanagement.event.MianToMessageListEvebt;
import com.ralrevia.salesmanagement.event.ToMessageFragmentEvent;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActiviy {
    /**
     * Log tag taken from MainActivity's class name, so these entries appear under that name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * 定义Handler对象
     */
    private Handler handler = new Handler();
    /**
     * Filled from SPUtils in init; phone and pwd decide whether automatic login is attempted.
     */
    private String loginInfoStr, phone, pwd;
    /**
     * Starts empty and is replaced by param1 from a launching link. If the link has no param1 the
     * value becomes null, which both later checks treat the same as empty.
     */
    private String param="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过链接打开时可以在onCreate里面获取到传递过来的参数.
        Uri uri = getIntent().getData();
        Log.i(TAG, "onCreate get data uri: " + uri);
        if (uri != null) {
            Log.d("zh","onCreate--->" + uri.toString());
            param = uri.getQueryParameter("param1");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        setTheme(R.style.AppTheme);
        showTitle(false);
        // Defaults to true on first launch; accepting the dialog stores false, so later launches
        // go straight to init.
        if ((Boolean) SPUtils.get("isShowAppPrivacy", true)) {
            showDialog();
        } else {
            init();
        }
    }

    public void showDialog() {
        AppPrivacyDialog dialog = new AppPrivacyDialog();
        // The dialog cannot be dismissed, so the user must choose: cancel finishes this screen and
        // confirm continues to init.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "ask");
        // The listener can be attached after show because its callbacks only fire on a later
        // button tap.
        dialog.setAskClickListenr(new AppPrivacyDialog.AskClickListenr() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                SPUtils.put("isShowAppPrivacy", false);
                init();
            }
        });
    }

    private void init() {
        loginInfoStr = (String) SPUtils.get("login_info", "");
        phone = (String) SPUtils.get("login_Phone", "");
        pwd = (String) SPUtils.get("login_password", "");
        // The cached login info may be absent. The null check leaves MyApp.token unchanged in that
        // case, otherwise the previous session's token is restored before automatic login
        // finishes.
        LoginInfo info = GsonUtils.fromJson(loginInfoStr, LoginInfo.class);
        if (info != null) {
            MyApp.token = info.getToken();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                // Both a stored phone and a stored password are needed; if either is missing, the
                // login screen opens instead.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    startActivty(LoginActivity.class);
                    finish();
                } else {
                    login();
                }
            }
        }, TextUtils.isEmpty(param) ? 100 : 0);
    }

    private void login() {
        Map<String, Object> map = new HashMap<>();
        // Credentials are read again from SPUtils; they hold the same values that init loaded into
        // phone and pwd.
        map.put("user", SPUtils.get("login_Phone", ""));
        map.put("password", SPUtils.get("login_password", ""));
        map.put("loginDevice", EquipmentUtil.getDeviceManufacturer());
        map.put("sysCode", "APP-API");
        map.put("platform", "安卓");
        map.put("terimalKernel", ApkUpdateUtil.getAppVersionName(SplashActivity.this));
        map.put("loginAddress", SPUtils.get("address", ""));
        RetrofitServiceUserManager.getInstance(this).creat(ApiServiceLogin.class).login(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<LoginInfo>(this, false) {
                    @Override
                    protected void onSuccess(LoginInfo loginInfo) {
                        MyApp.token = loginInfo.getToken();
                        MyApp.userId = loginInfo.getUserId();
                        MyApp.userName = loginInfo.getUserName();
                        SPUtils.put("login_info", GsonUtils.toJsonWtihNullField(loginInfo));
                        // The permission map is replaced only when the server sends one; otherwise
                        // the previous map is kept.
                        if (loginInfo.getMenuInfoDtoMap() != null) {
                            MyApp.permissionsMap = loginInfo.getMenuInfoDtoMap();
                        }
                        // The value must match "meesageFlag" exactly. Both events are posted
                        // before MainActivity starts. Under EventBus rules the sticky event is
                        // kept for subscribers that register later, while the plain one reaches
                        // only current subscribers.
                        if ("meesageFlag".equals(param)) {
                            Log.d("zh","sendEvent");
                            EventBus.getDefault().post(new MianToMessageListEvebt());
                            EventBus.getDefault().postSticky(new ToMessageFragmentEvent());
                        }
                        startActivty(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the password makes the next launch take the login-screen branch
                        // in init instead of retrying automatic login.
                        SPUtils.put("login_password", "");
                        startActivty(LoginActivity.class);
                        finish();
                    }
                });
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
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
}
