/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code
 * and submits both for verification. The get-code tap checks the number, sends the request and
 * starts a 60-second countdown that disables the button. The commit tap checks the number and a
 * non-empty code, then calls verifyUser. On success the phone number and code are passed to
 * SetPwdActivity and this screen closes. mdDisposable holds the running countdown so that a new
 * countdown or onDestroy can stop it.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiServiceLogin;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceUserManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AccountValidatorUtil;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *找回密码页面
 */
public class FindPwdActivity extends BaseActiviy {


    /**
     * The get-code button also shows the countdown text while it is disabled.
     */
    private TextView tv_getVerCode;
    private EditText et_phone;
    private EditText et_code;


    @Override
    public int getLayoutId() {
        return R.layout.activity_findpwd;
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
    public void initView(){
        showTitle(false);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        tv_getVerCode = (TextView) findViewById(R.id.tv_getCode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getVerCode.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_commit:
                // The phone number is checked before the code, so an invalid number is reported
                // first even when the code field is blank.
                if (!AccountValidatorUtil.isMobile(et_phone.getText().toString())){
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText())){
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                Map<String,Object> map = new HashMap<>();
                map.put("user",et_phone.getText().toString());
                map.put("msgVerifyCode",et_code.getText().toString());
                // Every verify request carries the fixed sysCode "APP-API" along with the user's
                // number and code.
                map.put("sysCode","APP-API");
                verCode(map);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getCode:
                if (!AccountValidatorUtil.isMobile(et_phone.getText().toString())){
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                // The countdown starts as soon as the request is issued, not when it succeeds, so
                // the button is locked for the full period even if sending fails.
                sendMsg(et_phone.getText().toString());
                startTimer(60);
                break;
        }
    }
    /**
     * Requests an SMS code for the given number. The response body is ignored.
     */
    private void sendMsg(String mobile){
        Map<String,Object> map = new HashMap<>();
        map.put("mobile",mobile);
        RetrofitServiceUserManager
                .getInstance(FindPwdActivity.this).creat(ApiServiceLogin.class)
                .sendVerifyMsg(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(FindPwdActivity.this,false) {
                    @Override
                    protected void onSuccess(Object data) {

                    }
                });
    }
    /**
     * On success the phone number and code are read from the fields at response time, not at tap
     * time. They are bundled as "phone" and "code" and SetPwdActivity is started before this
     * screen finishes.
     */
    private void verCode(Map<String,Object> map){
        RetrofitServiceUserManager
                .getInstance(FindPwdActivity.this).creat(ApiServiceLogin.class)
                .verifyUser(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(FindPwdActivity.this,true) {

                    @Override
                    protected void onSuccess(Object data) {
                        Bundle b =new Bundle();
                        b.putString("phone",et_phone.getText().toString());
                        b.putString("code",et_code.getText().toString());
                        startActivty(SetPwdActivity.class,b);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    private Disposable mdDisposable;


    /**
     * 开始倒计时
     *
     * @param count 倒计时秒数
     */
    private void startTimer(final int count) {
        // The button is disabled and restyled before the timer starts, so taps during the
        // countdown do nothing.
        tv_getVerCode.setEnabled(false);
        tv_getVerCode.setBackgroundResource(R.drawable.bg_getcode_nor);
        // Any earlier countdown is disposed first so that two timers never write to the same
        // button.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
        // intervalRange(0, count, 0, 1s) emits 0 through count-1 one second apart, so with count
        // 60 the label runs from 60s down to 1s and then completes. observeOn moves the callbacks
        // to the main thread because they touch views.
        mdDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tv_getVerCode.setText((count - aLong) + "s后重新获取");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        //倒计时正常结束后触发
                        tv_getVerCode.setEnabled(true);
                        // Runs when the range completes but not when the timer is disposed, so a
                        // disposed countdown leaves the button disabled.
                        tv_getVerCode.setBackgroundResource(R.drawable.btn_select);
                        tv_getVerCode.setText("获取验证码");
                    }
                })
                .subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the views of a destroyed screen.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
    }
}
