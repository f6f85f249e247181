/*
 * Edit screen for an existing activity's booking details. It places a BookBoxInfoFragment into
 * base_content, publishes the Activities object from the "bean" extra through an activity-scoped
 * DataModel, and on the save button posts the operation code "3" for observers of that model to
 * act on.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.fragment.BookBoxInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

public class BoxActivitiesInfoEditActivity extends BaseActiviy {

    private DataModel dataModel;
    private Activities activities;
    private int companyId;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("个人信息");
        setRigthText("保存");
        activities = (Activities) getIntent().getExtras().getSerializable("bean");
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);


        Bundle bundle = new Bundle();
        BookBoxInfoFragment myFragment = new BookBoxInfoFragment();
        myFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved, though that change may then not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content,
                myFragment)
                .commitAllowingStateLoss();

        // Set after the fragment transaction is queued; the commit runs asynchronously, so the
        // fragment is not yet attached when this runs.
        dataModel.getActivitiesModel().setValue(activities);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Rapid repeat taps are dropped, so a burst of taps posts "3" only once.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_rightText:
                // The code "3" tells this edit-and-save apart from the add flow's "1" on the same
                // operation channel.
                dataModel.getOperationModel().postValue("3");
                break;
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
}
