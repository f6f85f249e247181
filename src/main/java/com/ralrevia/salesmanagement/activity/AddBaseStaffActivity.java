/*
 * Hosts AddCompanyStaffFragment for the company whose id arrives as "id", defaulting to -1. The
 * finish button asks ActivityManager to close AddCompanyCustomerInfoActivity, then finishes this
 * activity.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.fragment.AddCompanyStaffFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ActivityManager;

public class AddBaseStaffActivity extends BaseActiviy {
    private int companyId;

    @Override
    public int getLayoutId() {
        return 0;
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
        setTitle("创建个人");
        setRigthText("完成");
        companyId = getIntent().getExtras().getInt("id", -1);
        Bundle bundle = new Bundle();
        // The id is forwarded under the same key, so a missing extra reaches the fragment as -1.
        bundle.putInt("id", companyId);
        AddCompanyStaffFragment fragment = new AddCompanyStaffFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment).commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_rightText) {
            // The customer-info screen is closed through ActivityManager before this one finishes.
            // No result is set in either case.
            ActivityManager.getInstance().finishActivity(AddCompanyCustomerInfoActivity.class);
            finish();
        }

    }
}
