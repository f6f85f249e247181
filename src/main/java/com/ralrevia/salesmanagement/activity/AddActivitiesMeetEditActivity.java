/*
 * Edits one meeting entry of an activity. The entry arrives as a serialized
 * Activities.MeetingsBean in the "bean" extra, fills the form, and the user picks build, start and
 * end times from a shared time picker. The confirm button writes the form back into that same
 * bean. A bean with no activity id goes straight back to the caller. Otherwise
 * updateActivitiesMeet sends it to the server and returns it only after the call succeeds.
 * initView must run before any click, because it assigns both the bean and every view.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.DateUtils;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddActivitiesMeetEditActivity extends BaseActiviy {

    private EditText et_estimatedNum;
    private EditText et_atLeastNum;
    private EditText et_remark;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_buildTime;
    private TextView tv_meetName;
    /**
     * The meeting being edited. It is loaded once in initView, changed in place by the confirm
     * handler, and sent back under the "bean" extra.
     */
    Activities.MeetingsBean bean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_addactivitiesmeetedit;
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
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // The caller must supply a MeetingsBean under "bean". Both getExtras and the cast assume
        // it is there.
        bean = (Activities.MeetingsBean) getIntent().getExtras().getSerializable("bean");
        setTitle("修改会场信息");
        setRigthText("确认");
        tv_buildTime = findViewById(R.id.tv_buildTime);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        et_estimatedNum = findViewById(R.id.et_estimatedNum);
        et_atLeastNum = findViewById(R.id.et_atLeastNum);
        et_remark = findViewById(R.id.et_remark);
        tv_meetName = findViewById(R.id.tv_meetName);
        // Each time field routes its click to this activity's onClick, which opens the picker with
        // that field's type code.
        tv_buildTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_startTime.setOnClickListener(this);

        // bindView reads the bean and every view assigned above, so it has to stay after them.
        bindView();
    }

    private void bindView() {
        tv_meetName.setText(bean.getMeetingName());
        tv_buildTime.setText(bean.getBuildTime());
        tv_startTime.setText(bean.getMeetingStartTime());
        tv_endTime.setText(bean.getMeetingEndTime());
        // Concatenating with an empty string turns the number into text, so 20 shows as "20".
        et_atLeastNum.setText(bean.getAtLeastNum() + "");
        et_remark.setText(bean.getRemark());
        et_estimatedNum.setText(bean.getEstimatedNum()+"");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler has already run by this point. A tap that ButtonUtils reports as a fast
        // double click stops here before any dispatch.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_startTime:
                // These codes match showSeletTimeDialog: 1 is build time, 2 is start time and 3 is
                // end time.
                showSeletTimeDialog(2);
                break;
            case R.id.tv_endTime:
                showSeletTimeDialog(3);
                break;
            case R.id.tv_buildTime:
                showSeletTimeDialog(1);
                break;
            case R.id.tv_rightText:
                // The picker writes "yyyy-MM-dd HH:mm", which is 16 characters. Only text of
                // exactly that length gets ":00" appended, making a seconds-bearing value. Empty
                // text, or a 19-character value still carried over from the bean, is stored
                // unchanged.
                if (TextUtils.isEmpty(tv_endTime.getText()) || tv_endTime.getText().length() != 16) {
                    bean.setMeetingEndTime(tv_endTime.getText().toString());
                } else {
                    bean.setMeetingEndTime(tv_endTime.getText().toString() + ":00");
                }
                if (TextUtils.isEmpty(tv_startTime.getText()) || tv_startTime.getText().length() != 16) {
                    bean.setMeetingStartTime(tv_startTime.getText().toString());
                } else {
                    bean.setMeetingStartTime(tv_startTime.getText().toString() + ":00");
                }
                bean.setAtLeastNum(TextSetUtils.getIntText(et_atLeastNum));
                bean.setEstimatedNum(TextSetUtils.getIntText(et_estimatedNum));
                bean.setRemark(TextSetUtils.getStrText(et_remark));
                // Build time is stored exactly as shown and gets no seconds appended, unlike start
                // and end.
                bean.setBuildTime(tv_buildTime.getText().toString());

                // With no activity id, the edited bean goes back to the caller at once. With an
                // id, it is first sent to the server and returned from the success callback.
                if(bean.getActivityId()==null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    // The result reuses the intent that launched this screen. Any extras the
                    // caller passed come back along with the updated "bean".
                    getIntent().putExtras(bundle);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }else {
                    updateActivitiesMeet();
                }
                break;
        }
    }

    /**
     * Posts the whole bean. The first RxUtils composer applies schedulers and the second unwraps
     * the server result. The screen returns RESULT_OK only when onSuccess completes without a JSON
     * error.
     */
    public void updateActivitiesMeet(){
        RetrofitServiceManager.getInstance(this).creat(ApiService.class)
                .updateActivitiesMeet(bean)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object o) {
                        try {
                            // The success payload is turned into text and parsed as JSON. On a
                            // JSONException the trace is printed and the activity neither sets a
                            // result nor finishes.
                            JSONObject object=new JSONObject(o.toString());
                            // optString gives an empty string when "approveNames" is absent, so
                            // the approver toast appears only when the server named approvers.
                            if(!TextUtils.isEmpty(object.optString("approveNames"))){
                                ToastUtils.showShort("您的会场审批单已提交给"+object.getString("approveNames")+"审批");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            getIntent().putExtras(bundle);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * type   1-创建时间  2-开始时间  3-结束时间
     */
    private void showSeletTimeDialog(final int type) {
        // Formats the picked date and writes it into the field selected by type. A type outside 1
        // to 3 changes nothing.
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 1) {
                    tv_buildTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm"));
                } else if (type == 2) {
                    tv_startTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm"));
                }
                if (type == 3) {
                    tv_endTime.setText(DateUtils.timeStamp2Date(date.getTime(), "yyyy-MM-dd HH:mm"));
                }
            }
        });
        // The six flags enable year, month, day, hour and minute and hide seconds. This produces
        // the 16-character text that the confirm handler checks for.
        builder.setType(new boolean[]{true, true, true, true, true, false}).
                setTitleText("请选择时间")
                .isCenterLabel(true)
                .setCancelColor(0xff999999).
                build().show();
    }


}
