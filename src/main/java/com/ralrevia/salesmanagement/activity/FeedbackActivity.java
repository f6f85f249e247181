/*
 * Collects feedback text and, when any was typed, thanks the user with a toast and closes; the
 * text is not used anywhere else in this class.
 */
package com.ralrevia.salesmanagement.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

public class FeedbackActivity extends BaseActiviy {
    private EditText et_content;
    @Override
    public void initView() {
        setTitle("意见反馈");
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeat taps are ignored, so a double tap cannot show the thank-you toast twice.
        if(ButtonUtils.isFastDoubleClick()){
            return;
        }
        if(v.getId()== R.id.tv_finish){
            // TextUtils.isEmpty only checks for zero length, so input made of spaces alone passes
            // this check.
            if(TextUtils.isEmpty(et_content.getText()) ){
                ToastUtils.showShort("反馈内容不能为空");
                return;
            }
            ToastUtils.showShort("感谢您的反馈，我们一定积极处理");
            finish();
        }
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
        return R.layout.activity_feedback;
    }
}
