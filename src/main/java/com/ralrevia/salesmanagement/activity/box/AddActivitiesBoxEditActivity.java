/*
 * Edits one box booking, a MeetingsBean passed as the "bean" extra, and returns it to the caller.
 * bindView copies the bean into the form. A date picker and two bottom-sheet lists then update the
 * date text, pay type and meal period, and the last two are written into the bean as soon as they
 * are chosen. On confirm the typed fields are copied back. A bean without an activity id goes
 * straight back with RESULT_OK, while one with an id is first sent to the server and returned only
 * after success.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.AppUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.dialog.BoxBottomDialog;

import java.util.Date;

public class AddActivitiesBoxEditActivity extends BaseActiviy {

    private TextView tv_meetName, tv_date;
    private EditText et_customerNum, et_estimatedFee, et_remark;
    private TextView tv_payType, tv_period;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addactivitiesboxedit;
    }

    /**
     * Edited in place and returned as the "bean" extra of the result intent.
     */
    Activities.MeetingsBean bean;


    @Override
    public void initView() {
        // Requires a "bean" extra; a missing extras bundle throws here.
        bean = (Activities.MeetingsBean) getIntent().getExtras().getSerializable("bean");
        setTitle("修改包厢信息");
        setRigthText("确认");
        et_remark = findViewById(R.id.et_remark);
        tv_meetName = findViewById(R.id.tv_meetName);
        et_customerNum = findViewById(R.id.et_customerNum);
        et_estimatedFee = findViewById(R.id.et_estimatedFee);
        tv_payType = findViewById(R.id.tv_payType);
        tv_period = findViewById(R.id.tv_period);
        tv_date = findViewById(R.id.tv_date);


        tv_date.setOnClickListener(this);
        tv_payType.setOnClickListener(this);
        tv_period.setOnClickListener(this);

        bindView();
    }

    private void bindView() {
        tv_meetName.setText(bean.getMeetingName());
        et_remark.setText(bean.getRemark());
        // Appended to "" so setText receives a String; a bare int would be taken as a string
        // resource id.
        et_customerNum.setText(bean.getCustomerNum() + "");
        tv_date.setText(bean.getDayOfMonth());

        // Period codes 1 to 3 map to the breakfast, lunch and dinner labels; any other value
        // leaves the layout's default text.
        if (bean.getPeriod() == 1) {
            tv_period.setText("早餐");
        } else if (bean.getPeriod() == 2) {
            tv_period.setText("中餐");
        } else if (bean.getPeriod() == 3) {
            tv_period.setText("晚餐");
        }

        tv_payType.setText(AppUtils.getPayTypeStr(bean.getPayType()));
        et_estimatedFee.setText(bean.getEstimatedFee());
        et_remark.setText( bean.getRemark());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs before this guard, so a rapid second tap skips only the handling
        // below.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_rightText:

                // Date, head count, fee and remark are copied from the form only here, while pay
                // type and period were already written into bean by their dialogs.
                bean.setDayOfMonth(tv_date.getText().toString());
                bean.setCustomerNum(TextSetUtils.getIntText(et_customerNum));
                bean.setEstimatedFee(et_estimatedFee.getText().toString());
                bean.setRemark(TextSetUtils.getStrText(et_remark));

                 // A null activity id marks a box added locally and not yet saved, so it is handed
                 // back without a server call.
                 if(bean.getActivityId()==null){
                     //没有ID 是新增的包厢
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("bean", bean);
                     getIntent().putExtras(bundle);
                     // -1 equals Activity.RESULT_OK, and the bean travels back in this activity's
                     // own intent.
                     setResult(-1, getIntent());
                     finish();

                 }else{
                     updateActivitiesMeet();
                 }

                break;
            case R.id.tv_date:
                showSeletTimeDialog();
                break;
            case R.id.tv_payType:
                showPayTypeDialog();
                break;
            case R.id.tv_period:
                showTimeTypeDialog();
                break;
        }
    }

    private BoxBottomDialog typeDialog;

    private void showPayTypeDialog() {
        // The dialog is built once and reused, so the selection callback is attached only on the
        // first call.
        if (typeDialog == null) {
            typeDialog = new BoxBottomDialog(2);
            typeDialog.setSelectBack(new BoxBottomDialog.SelectBack() {
                @Override
                public void select(int posi, String selectStr) {
                    // The dialog position is zero-based while pay type codes start at 1, so
                    // position 0 stores 1.
                    bean.setPayType(posi+1);
                    tv_payType.setText(selectStr);
                }
            });
        }
        typeDialog.show(getSupportFragmentManager(), "");
    }

    private BoxBottomDialog timeDialog;

    private void showTimeTypeDialog() {
        if (timeDialog == null) {
            timeDialog = new BoxBottomDialog(1);

            timeDialog.setSelectBack(new BoxBottomDialog.SelectBack() {
                @Override
                public void select(int posi, String selectStr) {
                    // Same offset as the pay type: picking position 2 stores period 3, which
                    // bindView shows as dinner.
                    bean.setPeriod(posi+1);
                    tv_period.setText(selectStr);
                }
            });
        }

        timeDialog.show(getSupportFragmentManager(), "");
    }


    /**
     * The bean is sent with every edit already applied, and only onSuccess sets the result and
     * finishes the screen.
     */
    public void updateActivitiesMeet() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .updateBoxActivitiesMeet(bean)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {

                    @Override
                    protected void onSuccess(Object res) {
                        ToastUtils.showShort("修改会场信息成功");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        getIntent().putExtras(bundle);
                        setResult(-1, getIntent());
                        finish();
                    }
                });
    }


    private void showSeletTimeDialog() {
        // The picker shows year, month and day only and writes the choice as yyyy-MM-dd, the form
        // that confirm copies into dayOfMonth.
        TimePickerBuilder pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_date.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("请选择时间")
                .isCenterLabel(true)
                .setCancelColor(0xff999999);
        pickerView.build().show();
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
}
