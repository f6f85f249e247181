/*
 * Collects shared values for several meeting venues at once, in one of two modes chosen by the
 * "type" extra. In mode 0, the user first picks venues in SelectMettingActivity; their names come
 * back through onActivityResult, and confirm returns them to the caller with the typed numbers and
 * remark. In mode 1, venue selection is hidden, and confirm sends the typed values with the passed
 * ids and activity id to the server's batch update, finishing on success.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BatchEntryActivity extends BaseActiviy {
    private int type;//类型，0为批量录入，1为批量修改

    private EditText et_estimatedNum;
    private EditText et_atLeastNum;
    private EditText et_remark;
    private TextView tv_count;
    private Activities activities;//所属活动

    private ArrayList<String> mettingNames = new ArrayList<>();
    private ArrayList<Integer> ids = new ArrayList<>();

    @Override
    public void initView() {
        // The launching intent must carry extras; "ids" and "bean" are also read from them below.
        type = getIntent().getExtras().getInt("type", 0);
        setTitle(type == 0 ? "批量录入" : "批量修改");
        if (type == 1) {
            findViewById(R.id.tv_selectMeet).setVisibility(View.GONE);
        }
        et_estimatedNum = findViewById(R.id.et_estimatedNum);
        et_atLeastNum = findViewById(R.id.et_atLeastNum);
        et_remark = findViewById(R.id.et_remark);
        tv_count = findViewById(R.id.tv_count);

        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.tv_selectMeet).setOnClickListener(this);
        // Ids of the records to update in mode 1, sent as they are by batchUpdate.
        ids = getIntent().getExtras().getIntegerArrayList("ids");
        activities = (Activities) getIntent().getExtras().getSerializable("bean");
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
        return R.layout.activity_batchentry;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.confirm) {
            if (type == 0) {
                batchInput();
            } else {
                batchUpdate();
            }

        } else if (id == R.id.tv_selectMeet) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", activities);
            // Request code 101 is matched in onActivityResult; the activity bean is passed on to
            // the picker.
            startActivityForResult(SelectMettingActivity.class, bundle, 101);

        }
    }

    private void batchInput() {
        // At least one venue must be chosen before returning.
        if (mettingNames.size() == 0) {
            ToastUtils.showShort("请选择会场");
            return;
        }
        Intent intent = new Intent();
        // Blank number fields are left out of the result intent rather than put as 0.
        if (!TextUtils.isEmpty(et_estimatedNum.getText().toString())) {
            intent.putExtra("estimatedNum", Integer.parseInt(et_estimatedNum.getText().toString()));
        }
        if (!TextUtils.isEmpty(et_atLeastNum.getText().toString())) {

            intent.putExtra("atLeastNum", Integer.parseInt(et_atLeastNum.getText().toString()));
        }
        if (!TextUtils.isEmpty(et_remark.getText().toString())) {
            intent.putExtra("remark", et_remark.getText().toString());
        }
        // Venue names go back under "data", the same key the picker's result is read from.
        intent.putStringArrayListExtra("data", mettingNames);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void batchUpdate() {
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", activities.getActivityId());
        map.put("ids", ids);
        // Unlike batchInput, values are sent as raw strings, empty ones included.
        map.put("estimatedNum", et_estimatedNum.getText().toString());
        map.put("atLeastNum", et_atLeastNum.getText().toString());
        map.put("remark", et_remark.getText().toString());
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).batchUpdate(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this, true) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtils.showShort("修改成功");
                        // Finishes without setting a result.
                        finish();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // A new pick replaces the previous selection rather than adding to it.
            mettingNames.clear();
            mettingNames.addAll(data.getStringArrayListExtra("data"));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mettingNames.size(); i++) {
                stringBuffer.append(mettingNames.get(i) + "、");
            }
            // Joins the names with 、 and cuts the trailing separator. For example, [X, Y] builds
            // "X、Y、" and shows "X、Y".
            String meetingNameStr = stringBuffer.substring(0, stringBuffer.length() - 1);
            tv_count.setText(meetingNameStr);
        }
    }
}
