/*
 * Edits the user record passed in under "bean" and saves it to the server. initView reads the
 * record, registers radio-group listeners that write sex and marriage straight into userInfo, and
 * then binds the record to the views. The area and map-address screens are opened for a result,
 * and onActivityResult writes their answers back into the views, plus province and city into
 * userInfo. On save, onClick copies the text fields into userInfo and editInfo sends the whole
 * object; on success the screen closes. userInfo is the single object shared by these steps and is
 * the one that gets sent.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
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
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.Date;

public class InformationEditActivity extends BaseActiviy {
    /**
     * Request codes that let onActivityResult tell the map-address result (111) from the area
     * result (110).
     */
    private static int request_address = 111;
    private static int request_area = 110;
    /**
     * Province and city from the last area choice, also written into userInfo.
     */
    private String city;
    private EditText et_address;
    private EditText et_email;
    private EditText et_emergencyMobile;
    private EditText et_license;
    private EditText et_mobile;
    private EditText et_qq;
    private EditText et_weChat;
    private String province;
    private RadioGroup rg_marriageType;
    private RadioGroup rg_sexType;
    private TextView tv_area;
    private TextView tv_birthday;
    private TextView tv_businessTypeName;
    private TextView tv_companyName;
    private TextView tv_dept;
    private TextView tv_deptName;
    private TextView tv_name;
    private TextView tv_passwordRuleName;
    private TextView tv_position;
    private TextView tv_userSuperior;
    /**
     * Record being edited; radio listeners, area results and save all change this one object.
     */
    private UserInfo userInfo;

    public int getLayoutId() {
        return R.layout.activity_informationedit;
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
        setRigthText("保存");
        // Reads the record InformationActivity put under "bean"; the views below are filled from
        // it.
        this.userInfo = (UserInfo) getIntent().getExtras().getSerializable("bean");
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_dept = (TextView) findViewById(R.id.tv_dept);
        this.tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        this.tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        this.tv_position = (TextView) findViewById(R.id.tv_position);
        this.tv_userSuperior = (TextView) findViewById(R.id.tv_userSuperior);
        this.tv_businessTypeName = (TextView) findViewById(R.id.tv_businessTypeName);
        this.tv_passwordRuleName = (TextView) findViewById(R.id.tv_passwordRuleName);
        this.tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        this.tv_area = (TextView) findViewById(R.id.tv_area);
        this.et_mobile = (EditText) findViewById(R.id.et_mobile);
        this.et_email = (EditText) findViewById(R.id.et_email);
        this.et_license = (EditText) findViewById(R.id.et_license);
        this.et_emergencyMobile = (EditText) findViewById(R.id.et_emergencyMobile);
        this.et_weChat = (EditText) findViewById(R.id.et_weChat);
        this.et_qq = (EditText) findViewById(R.id.et_qq);
        this.et_address = (EditText) findViewById(R.id.et_address);
        this.rg_sexType = (RadioGroup) findViewById(R.id.rg_sexType);
        this.rg_marriageType = (RadioGroup) findViewById(R.id.rg_marriageType);
        this.tv_area.setOnClickListener(this);
        findViewById(R.id.iv_address).setOnClickListener(this);
        // Registered before bindData, so the check calls there fire these listeners and write the
        // same values back into userInfo.
        this.rg_sexType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        InformationEditActivity.this.userInfo.setSex(1);
                        return;
                    case R.id.rb_woman:
                        InformationEditActivity.this.userInfo.setSex(2);
                        return;
                    default:
                        return;
                }
            }
        });
        // Button 1 stores married = true, button 2 stores false.
        this.rg_marriageType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_marriageType1:
                        InformationEditActivity.this.userInfo.setIsMarried(true);
                        return;
                    case R.id.rb_marriageType2:
                        InformationEditActivity.this.userInfo.setIsMarried(false);
                        return;
                    default:
                        return;
                }
            }
        });
        // A sex of 0 is changed to 1 before binding, so the man button is checked and userInfo
        // holds 1 if the user never touches the group.
        if (this.userInfo.getSex() == 0) {
            this.userInfo.setSex(1);
        }
        // Must run after the listeners and the default above, so the radio groups and userInfo
        // agree from the start.
        bindData(this.userInfo);
    }

    private void bindData(UserInfo baseResponse) {
        this.tv_name.setText(baseResponse.getUserName());
        this.tv_dept.setText(baseResponse.getDeptName());
        this.tv_companyName.setText(baseResponse.getCompanyName());
        this.tv_deptName.setText(baseResponse.getDeptName());
        this.et_mobile.setText(baseResponse.getUserMobile());
        this.tv_position.setText(baseResponse.getUserPostitionName());
        this.tv_userSuperior.setText(baseResponse.getUserSuperior());
        this.tv_businessTypeName.setText(baseResponse.getBusinessTypeName());
        this.tv_passwordRuleName.setText(baseResponse.getPasswordRuleName());
        this.et_email.setText(baseResponse.getEmail());
        this.et_license.setText(baseResponse.getIdCard());
        this.et_emergencyMobile.setText(baseResponse.getEmergencyMobile());
        this.tv_birthday.setText(baseResponse.getBirthday());
        this.et_weChat.setText(baseResponse.getWxNumber());
        this.et_qq.setText(baseResponse.getQq());
        this.tv_area.setText(baseResponse.getArea());
        this.et_address.setText(baseResponse.getAddress());
        // The birthday click listener is set here rather than in initView, so it exists only after
        // a bind.
        this.tv_birthday.setOnClickListener(this);
        // Codes other than 1 and 2 leave the sex group unchecked; the default in initView turns 0
        // into 1 first.
        if (baseResponse.getSex() == 1) {
            this.rg_sexType.check(R.id.rb_man);
        } else if (baseResponse.getSex() == 2) {
            this.rg_sexType.check(R.id.rb_woman);
        }
        if (baseResponse.isIsMarried()) {
            this.rg_marriageType.check(R.id.rb_marriageType1);
        } else {
            this.rg_marriageType.check(R.id.rb_marriageType2);
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        // Ignores repeated fast taps so a pickerview dialog, screen or save request is not started
        // twice.
        if (!ButtonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.iv_address:
                    startActivityForResult(AddressMapActivity.class, request_address);
                    return;
                case R.id.tv_area:
                    startActivityForResult(AreaSelectActivity.class, request_area);
                    return;
                case R.id.tv_birthday:
                    // Shows a date picker with year, month and day turned on and hour, minute and
                    // second turned off.
                    new TimePickerBuilder(this, new OnTimeSelectListener() {
                        public void onTimeSelect(Date date, View v) {
                            // Writes the chosen date as text, for example 1990-05-03; the text is
                            // only copied into userInfo on save.
                            InformationEditActivity.this.tv_birthday.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间").setContentTextSize(18).setLineSpacingMultiplier(2.0f).setCancelColor(-6710887).build().show();
                    return;
                case R.id.tv_rightText:
                    // Copies the edit fields and the area and birthday text into userInfo. Sex,
                    // marriage, province and city are already set by the listeners and
                    // onActivityResult.
                    this.userInfo.setAddress(TextSetUtils.getStrText(this.et_address));
                    this.userInfo.setArea(TextSetUtils.getStrText(this.tv_area));
                    this.userInfo.setWxNumber(TextSetUtils.getStrText(this.et_weChat));
                    this.userInfo.setBirthday(TextSetUtils.getStrText(this.tv_birthday));
                    this.userInfo.setQq(TextSetUtils.getStrText(this.et_qq));
                    this.userInfo.setEmail(TextSetUtils.getStrText(this.et_email));
                    this.userInfo.setEmergencyMobile(TextSetUtils.getStrText(this.et_emergencyMobile));
                    this.userInfo.setUserMobile(TextSetUtils.getStrText(this.et_mobile));
                    this.userInfo.setIdCard(TextSetUtils.getStrText(this.et_license));
                    // Sends the updated record; the screen stays open until the server accepts it.
                    editInfo();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Posts the whole userInfo object through the same scheduler and result transformers used for
     * loading.
     */
    private void editInfo() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).saveUserInfo(this.userInfo).compose(RxUtils.rxSchedulerHelper()).compose(RxUtils.handleResult()).subscribeWith(new BaseObserver<UserInfo>(this, true) {
            protected void onSuccess(UserInfo baseResponse) {
                ToastUtils.showShort("修改个人信息成功");
                // Closing returns to InformationActivity, whose onResume fetches the saved record
                // again.
                InformationEditActivity.this.finish();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers change nothing.
        if (resultCode == -1) {
            if (requestCode == request_area) {
                // The area screen returns the display text under "region" and the parts under
                // "province" and "city".
                String area = data.getExtras().getString("region");
                this.province = data.getExtras().getString("province");
                this.city = data.getExtras().getString("city");
                this.userInfo.setCity(this.city);
                this.userInfo.setProvince(this.province);
                this.tv_area.setText(area);
            } else if (requestCode == request_address) {
                // Only the visible address text changes here; userInfo gets it when the user
                // saves.
                this.et_address.setText(data.getExtras().getString("addressName"));
            }
        }
    }
}
