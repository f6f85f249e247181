/*
 * Fills three text views from string extras of the launching intent, read once in initView. It has
 * no model, view or presenter, so all three factory methods return null. A missing extra reads as
 * null, which TextView shows as empty text.
 */
package com.ralrevia.salesmanagement.activity;

import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

/**
 * 系统消息详情：显示 MessageActivity 传来的 subTitle、time、content。
 */
public class SystemMessageActivity extends BaseActiviy {
    @Override
    public int getLayoutId() {
        return R.layout.activity_systemmessage;
    }

    @Override
    public void initView() {
        setTitle("系统消息");
        ((TextView) findViewById(R.id.subTitle)).setText(getIntent().getStringExtra("subTitle"));
        ((TextView) findViewById(R.id.time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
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
