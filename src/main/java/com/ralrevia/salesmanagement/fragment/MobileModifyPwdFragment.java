/*
 * Resets the account password using a phone number and an SMS code. The user types a phone number
 * and taps the get-code button. That requests a code through sendVerifyMsg and starts a 60-second
 * countdown that disables the button. The user then fills in the code and the new password twice
 * and taps complete, which validates the fields and posts them to modifyPassword. On success the
 * stored login password is updated and the host activity closes, while the countdown subscription
 * kept in mdDisposable is cancelled on restart or in onDestroy.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevia.salesmanagement.Constants;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiServiceLogin;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceUserManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AccountValidatorUtil;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MobileModifyPwdFragment extends BaseMvpFragment implements View.OnClickListener {

    private EditText et_oldPwd;
    private EditText et_pwd;
    private EditText et_pwd2;
    private TextView tv_getVerCode;
    private EditText et_code;
    /**
     * Handle to the running countdown. It is null until the first code request, replaced on each
     * new one, and disposed in onDestroy so the interval stops updating the button after the
     * fragment is gone.
     */
    private Disposable mdDisposable;
    private TextView tv1;

    /**
     * No MVP model, view or presenter is built; this fragment calls the network layer straight
     * from its click handlers.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflates the same layout that ModifyPwdFragment uses; initView then repurposes its first
        // input field for the phone number.
        View view = inflater.inflate(R.layout.fragment_modifypwd, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        et_oldPwd = view.findViewById(R.id.et_oldPwd);
        et_pwd = view.findViewById(R.id.et_pwd);
        et_pwd2 = view.findViewById(R.id.et_pwd2);
        tv_getVerCode = view.findViewById(R.id.tv_getCode);
        et_code = view.findViewById(R.id.et_code);
        tv1 = view.findViewById(R.id.tv1);
        // Here et_oldPwd holds the phone number: its label is replaced and its keyboard switched
        // to the phone input type, so every later read of et_oldPwd in this class is the phone.
        tv1.setText("手机号");
        et_oldPwd.setInputType(InputType.TYPE_CLASS_PHONE);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
        tv_getVerCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The complete button checks phone, code and new password for emptiness in that order,
        // stopping at the first empty one with a toast. Only then are the two password entries
        // compared; the phone's format is checked only on the get-code path.
        switch (view.getId()) {
            case R.id.tv_complete:
                String phone = et_oldPwd.getText().toString();
                String password = et_pwd.getText().toString();
                String password2 = et_pwd2.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入新密码");
                    return;
                }
                // TextUtils.equals compares content, so "abc" and "abc" pass, while "abc" and
                // "abd" show the mismatch toast and send nothing. This request carries the SMS
                // code with verifyType 2, whereas ModifyPwdFragment sends the old password with
                // verifyType 1.
                if (TextUtils.equals(password, password2)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("user", et_oldPwd.getText().toString());
                    params.put("newPassword", password);
                    params.put("sysCode", "APP-API");
                    params.put("messageVerifyCode", et_code.getText().toString());
                    params.put("verifyType", 2);
                    modifyPwd(params);
                } else {
                    ToastUtils.showShort("两次密码不一致");
                }
                break;
            case R.id.tv_getCode:
                // The number must pass AccountValidatorUtil.isMobile before a code is requested.
                // The countdown starts right after the request is issued, without waiting for its
                // result.
                if (AccountValidatorUtil.isMobile(et_oldPwd.getText().toString())) {
                    sendMsg(et_oldPwd.getText().toString());
                    startTimer(60);
                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }
                break;
        }
    }

    private void modifyPwd(Map<String, Object> params) {

        // Builds the password service from the login-side Retrofit manager and applies the shared
        // scheduler and result-unwrapping transformers. Only success is handled here; anything
        // else is left to BaseObserver.
        RetrofitServiceUserManager.getInstance(getActivity())
                .creat(ApiServiceLogin.class)
                .modifyPassword(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {

                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.showShort("密码修改成功！");
                        // Kept only when the user chose to remember the password, as LoginActivity keeps it.
                        SPUtils.put("login_password", (Boolean) SPUtils.get(Constants.SP_ISREMEMBER, true) ? et_pwd.getText().toString() : "");
                        // Closes the host activity, so the screen leaves as soon as the change
                        // succeeds.
                        getActivity().finish();
                    }
                });
    }

    private void startTimer(int count) {
        // The button is disabled first so repeated taps cannot send more code requests while the
        // timer runs. Any earlier timer is disposed so two never write the label at once.
        tv_getVerCode.setEnabled(false);
        tv_getVerCode.setBackgroundResource(R.drawable.bg_getcode_nor);
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
        // intervalRange emits count values, 0 to count-1, the first at once and then one per
        // second. With count 60 the label reads 60s at 0 s down to 1s at 59 s, after which
        // doOnComplete re-enables the button and restores its text. Observing on the main thread
        // is needed because these callbacks touch views.
        mdDisposable = Flowable.intervalRange(0L, count, 0L, 1L, TimeUnit
                .SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        tv_getVerCode.setText((count - time) + "s后重新获取");
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        tv_getVerCode.setEnabled(true);
                        tv_getVerCode.setBackgroundResource(R.drawable.btn_select);
                        tv_getVerCode.setText("获取验证码");
                    }
                }).subscribe();
    }

    private void sendMsg(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        // Sends only the phone number. The success callback is empty, so this screen shows no
        // confirmation, and any failure goes to BaseObserver's own handling.
        RetrofitServiceUserManager.getInstance(getActivity())
                .creat(ApiServiceLogin.class)
                .sendVerifyMsg(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), false) {

                    @Override
                    protected void onSuccess(Object data) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
    }
}
