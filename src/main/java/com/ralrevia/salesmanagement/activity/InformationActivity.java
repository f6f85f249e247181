/*
 * Shows the signed-in user's profile as read-only text and opens an editor for it. On every resume
 * getUserInfo asks the server for the record of MyApp.userId, and on success the result is kept in
 * bean and bindData copies each field into its TextView. Tapping the right-hand title text passes
 * that kept record in a Bundle under the key "bean" to InformationEditActivity. Because the fetch
 * runs in onResume, coming back from the editor fetches the record again and redraws the screen.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.UserInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

public class InformationActivity extends BaseActiviy {
    private TextView tv_address;
    private TextView tv_area;
    private TextView tv_birthday;
    private TextView tv_businessTypeName;
    private TextView tv_companyName;
    private TextView tv_dept;
    private TextView tv_deptName;
    private TextView tv_email;
    private TextView tv_emergencyMobile;
    private TextView tv_isMarried;
    private TextView tv_license;
    private TextView tv_name;
    private TextView tv_passwordRuleName;
    private TextView tv_qq;
    private TextView tv_sex;
    private TextView tv_userMobile;
    private TextView tv_userPositionName;
    private TextView tv_userSuperior;
    private TextView tv_weChat;
    /**
     * Last record fetched from the server; null until the first fetch succeeds, and it is what the
     * edit screen receives.
     */
    private UserInfo bean;

    public int getLayoutId() {
        return R.layout.activity_information;
    }

    public BasePresenter createPresenter() {
        return null;
    }

    public BaseModel createModel() {
        return null;
    }

    public BaseView createView() {
        return null;
    }

    public void initView() {
        setTitle("个人信息");
        setRigthText("编辑");
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_dept = (TextView) findViewById(R.id.tv_dept);
        this.tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        this.tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        this.tv_userMobile = (TextView) findViewById(R.id.tv_userMobile);
        this.tv_userPositionName = (TextView) findViewById(R.id.tv_userPostitionName);
        this.tv_userSuperior = (TextView) findViewById(R.id.tv_userSuperior);
        this.tv_businessTypeName = (TextView) findViewById(R.id.tv_businessTypeName);
        this.tv_passwordRuleName = (TextView) findViewById(R.id.tv_passwordRuleName);
        this.tv_sex = (TextView) findViewById(R.id.tv_sex);
        this.tv_isMarried = (TextView) findViewById(R.id.tv_isMarried);
        this.tv_email = (TextView) findViewById(R.id.tv_email);
        this.tv_license = (TextView) findViewById(R.id.tv_license);
        this.tv_emergencyMobile = (TextView) findViewById(R.id.tv_emergencyMobile);
        this.tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        this.tv_weChat = (TextView) findViewById(R.id.tv_weChat);
        this.tv_qq = (TextView) findViewById(R.id.tv_qq);
        this.tv_area = (TextView) findViewById(R.id.tv_area);
        this.tv_address = (TextView) findViewById(R.id.tv_address);
    }

    /**
     * Fetching here, not in initView, makes the screen refresh each time it comes to the
     * foreground, including after returning from InformationEditActivity.
     */
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    private void getUserInfo() {
        // Builds the API client, requests the user record, applies the project's scheduler and
        // result-unwrapping transformers, and handles only success here; failures go to
        // BaseObserver.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getUserInfo(MyApp.userId).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<UserInfo>(this, true) {
            protected void onSuccess(UserInfo baseResponse) {
                // Keeps the record before binding so the edit button sends the same data that is
                // on screen.
                InformationActivity.this.bean = baseResponse;
                InformationActivity.this.bindData(baseResponse);
            }
        });
    }

    /**
     * Copies fields one to one into the views, except sex and marriage, which are turned into
     * display labels.
     */
    private void bindData(UserInfo baseResponse) {
        this.tv_name.setText(baseResponse.getUserName());
        // The department name fills both tv_dept and tv_deptName.
        this.tv_dept.setText(baseResponse.getDeptName());
        this.tv_companyName.setText(baseResponse.getCompanyName());
        this.tv_deptName.setText(baseResponse.getDeptName());
        this.tv_userMobile.setText(baseResponse.getUserMobile());
        this.tv_userPositionName.setText(baseResponse.getUserPostitionName());
        this.tv_userSuperior.setText(baseResponse.getUserSuperior());
        this.tv_businessTypeName.setText(baseResponse.getBusinessTypeName());
        this.tv_passwordRuleName.setText(baseResponse.getPasswordRuleName());
        // Only codes 1 and 2 have labels; any other value leaves tv_sex showing whatever text it
        // already had.
        if (baseResponse.getSex() == 1) {
            this.tv_sex.setText("男");
        } else if (baseResponse.getSex() == 2) {
            this.tv_sex.setText("女");
        }
        // A boolean, so one of the two labels is always written.
        if (baseResponse.isIsMarried()) {
            this.tv_isMarried.setText("已婚");
        } else {
            this.tv_isMarried.setText("未婚");
        }
        this.tv_email.setText(baseResponse.getEmail());
        this.tv_license.setText(baseResponse.getIdCard());
        this.tv_emergencyMobile.setText(baseResponse.getEmergencyMobile());
        this.tv_birthday.setText(baseResponse.getBirthday());
        this.tv_weChat.setText(baseResponse.getWxNumber());
        this.tv_qq.setText(baseResponse.getQq());
        this.tv_area.setText(baseResponse.getArea());
        this.tv_address.setText(baseResponse.getAddress());
    }

    public void onClick(View v) {
        super.onClick(v);
        // The fast-double-click guard stops one tap from opening the editor twice, and only the
        // right-hand title text reacts here.
        if (!ButtonUtils.isFastDoubleClick() && v.getId() == R.id.tv_rightText) {
            Bundle bundle = new Bundle();
            // The key "bean" must match the one InformationEditActivity reads in initView.
            bundle.putSerializable("bean", this.bean);
            startActivty(InformationEditActivity.class, bundle);
        }
    }
}
