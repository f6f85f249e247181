/*
 * Shows the signed-in user's profile and settings menu and handles logout. initView fills the
 * header from MyApp.userName, the installed version name and the stored login phone. It also wires
 * every menu row to onClick, which drops rapid repeat taps and opens the matching screen. The exit
 * row goes through a reusable confirmation dialog. Confirming sends a logout request, clears the
 * session held in MyApp, finishes the activities tracked by ActivityManager and opens the login
 * screen.
 */
package com.ralrevia.salesmanagement.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.AboutActivity;
import com.ralrevia.salesmanagement.activity.FeedbackActivity;
import com.ralrevia.salesmanagement.activity.InformationActivity;
import com.ralrevia.salesmanagement.activity.LoginActivity;
import com.ralrevia.salesmanagement.activity.ModifyPasswordActivity;
import com.ralrevia.salesmanagement.activity.SafeSetActivity;
import com.ralrevia.salesmanagement.activity.SetHomePageActivity;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BaseMvpFragment;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiServiceLogin;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceUserManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.ralrevia.salesmanagement.utils.Utils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;

public class MineFragment extends BaseMvpFragment implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_account;
    private TextView tv_version;
    /**
     * The dialog is created on first use and kept, so repeated exit taps reuse one instance.
     */
    private TwoBtnDiaolog tipsDialog;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_name = view.findViewById(R.id.tv_name);
        tv_account = view.findViewById(R.id.tv_account);
        tv_version = view.findViewById(R.id.version);
        view.findViewById(R.id.rl_safe).setOnClickListener(this);
        view.findViewById(R.id.rl_head).setOnClickListener(this);
        view.findViewById(R.id.rl_modifyPwd).setOnClickListener(this);
        view.findViewById(R.id.rl_feedBack).setOnClickListener(this);
        view.findViewById(R.id.rl_exit).setOnClickListener(this);
        view.findViewById(R.id.rl_setHomepage).setOnClickListener(this);
        view.findViewById(R.id.rl_about).setOnClickListener(this);

        // Header values are read once when the view is built, so changes made elsewhere show only
        // after the view is recreated.
        tv_name.setText(MyApp.userName);
        tv_version.setText("V" + Utils.getVersionName(getContext()));
        // The account line falls back to an empty string when no login phone was stored.
        tv_account.setText((String) SPUtils.get("login_Phone", ""));
    }

    @Override
    public void onClick(View v) {
        // One guard covers every row: a tap that ButtonUtils treats as a fast repeat is ignored,
        // so a screen is not opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        // Rows are matched by view id, and an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.rl_head:
                startActivty(InformationActivity.class);
                break;
            case R.id.rl_modifyPwd:
                startActivty(ModifyPasswordActivity.class);
                break;
            case R.id.rl_feedBack:
                startActivty(FeedbackActivity.class);
                break;
            case R.id.rl_exit:
                showTipsDialog();
                break;
            case R.id.rl_setHomepage:
                startActivty(SetHomePageActivity.class);
                break;
            case R.id.rl_about:
                startActivty(AboutActivity.class);
                break;
            case R.id.rl_safe:
                startActivty(SafeSetActivity.class);
                break;
        }

    }

    private void showTipsDialog() {
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(getActivity());
        }
        // The dialog is shown first and then configured. Each call re-applies the texts, colours
        // and listener, so a reused dialog looks the same every time.
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("确认退出登录？");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xFF999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xFFFF1717);
        // Each call replaces the previous listener. Cancel only dismisses; confirm dismisses and
        // then logs out.
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightClick() {
                tipsDialog.dismiss();
                exit();
            }
        });
    }

    private void exit() {
        // The logout response is not used: onSuccess is empty and errors go to BaseObserver, so
        // local logout goes ahead whether or not the request succeeds.
        RetrofitServiceUserManager.getInstance(getActivity())
                .creat(ApiServiceLogin.class)
                .logOut("APP-API")
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(getContext(), false) {
                    @Override
                    protected void onSuccess(Object object) {

                    }
                });

        // Clear the session locally without waiting for the logout response
        MyApp.token = "";
        // The cached companys, depts and charges lists are emptied so the next account starts
        // without this user's data.
        MyApp.companys.clear();
        MyApp.depts.clear();
        MyApp.charges.clear();
        // The tracked activities are finished before the login screen is started, so the signed-in
        // screens are closed behind it.
        ActivityManager.getInstance().finishAllActivity();
        startActivty(LoginActivity.class);
    }

    /**
     * No MVP layer is used, so these factories return null.
     */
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
}
