/*
 * Hosts AddActivitiesInfoFragment in edit mode and hands it the Activities object passed as the
 * "bean" extra through a DataModel ViewModel. Saving is only signalled here. Tapping the
 * right-hand text posts "3" to the operation LiveData, and whatever observes that model acts on
 * it.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.fragment.AddActivitiesInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

public class ActivitiesInfoEditActivity extends BaseActiviy {
    private DataModel dataModel;
    private Activities activities;
    private int companyId;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("编辑活动信息");
        setRigthText("保存");
        // Requires extras carrying a Serializable Activities under "bean". Without extras,
        // getExtras() returns null and this line throws.
        activities = (Activities) getIntent().getExtras().getSerializable("bean");

        // The ViewModel is owned by this activity, so any component asking this same owner for
        // DataModel receives this instance.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        Bundle bundle = new Bundle();
        // The "edit" argument set to 1 puts the fragment into edit mode rather than adding a new
        // entry.
        bundle.putInt("edit",1);
        AddActivitiesInfoFragment fragment = new AddActivitiesInfoFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content,fragment).commitAllowingStateLoss();
        // The fragment transaction above commits asynchronously, so the fragment may not be
        // observing yet. LiveData keeps this latest value and delivers it once an observer
        // attaches.
        dataModel.getActivitiesModel().setValue(activities);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignores rapid repeated taps so one save request isn't posted twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.tv_rightText){
            // postValue dispatches to observers on the main thread later, not synchronously inside
            // this click.
            dataModel.getOperationModel().postValue("3");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }
}
