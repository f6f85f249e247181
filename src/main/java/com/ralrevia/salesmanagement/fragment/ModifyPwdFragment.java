/*
 * Changes the signed-in account's password by checking the old one. It hides the verification-code
 * row of the shared layout and collects the old password and the new one twice. After validating
 * them it posts them to modifyPassword, using the phone number saved under login_Phone as the
 * user. On success it updates the remembered login password and closes the host activity.
 */
package com.ralrevia.salesmanagement.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description：密码修改
 */
public class ModifyPwdFragment extends BaseMvpFragment implements View.OnClickListener {

    private EditText et_oldPwd;
    private EditText et_pwd;
    private EditText et_pwd2;

    /**
     * No MVP parts are created; the request is made straight from onClick through modifyPwd.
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
        View view = inflater.inflate(R.layout.fragment_modifypwd, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The layout also serves MobileModifyPwdFragment; hiding the code row and its divider
        // leaves only the three password fields used here.
        view.findViewById(R.id.rl_code).setVisibility(View.GONE);
        view.findViewById(R.id.codeLine).setVisibility(View.GONE);
        et_oldPwd = view.findViewById(R.id.et_oldPwd);
        et_pwd = view.findViewById(R.id.et_pwd);
        et_pwd2 = view.findViewById(R.id.et_pwd2);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:
                // The old and then the new password are checked for emptiness, and the first empty
                // one ends the click with a toast. The confirmation field is only compared, so an
                // empty confirmation against a filled new password fails as a mismatch.
                String oldPassword = et_oldPwd.getText().toString();
                String password = et_pwd.getText().toString();
                String password2 = et_pwd2.getText().toString();
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtils.showShort("请输入原始密码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入新密码");
                    return;
                }

                if (TextUtils.equals(password, password2)) {
                    Map<String, Object> params = new HashMap<>();
                    // The account comes from preferences, not the screen, so if login_Phone was
                    // never stored the request goes out with an empty user. verifyType 1 pairs
                    // with the old password here, while the phone flow sends a message code with
                    // verifyType 2.
                    params.put("user", (String) SPUtils.get("login_Phone", ""));
                    params.put("password", oldPassword);
                    params.put("newPassword", password);
                    params.put("sysCode", "APP-API");
                    params.put("verifyType", 1);
                    modifyPwd(params);
                } else {
                    ToastUtils.showShort("两次密码不一致");
                }
                break;
        }
    }

    private void modifyPwd(Map<String, Object> params) {

        RetrofitServiceUserManager.getInstance(getActivity())
                .creat(ApiServiceLogin.class)
                .modifyPassword(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getActivity(), true) {

                    // The new password is saved before the toast and finish. When the remember
                    // flag was never stored it defaults to true and the new password is kept;
                    // otherwise an empty string replaces any earlier saved one.
                    @Override
                    protected void onSuccess(Object data) {
                        // Kept only when the user chose to remember the password, as LoginActivity keeps it.
                        SPUtils.put("login_password", (Boolean) SPUtils.get(Constants.SP_ISREMEMBER, true) ? et_pwd.getText().toString() : "");
                        ToastUtils.showShort("密码修改成功！");
                        getActivity().finish();
                    }
                });
    }


}
