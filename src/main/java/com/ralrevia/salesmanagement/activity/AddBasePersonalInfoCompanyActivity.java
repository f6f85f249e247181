/*
 * Hosts AddPersonalCompanyFragment to add a company for the person whose id arrives as "id",
 * defaulting to -1. A tap on the right title text is forwarded as operation code "3" on the
 * activity-scoped DataModel. The class observes nothing and never calls setResult or finish.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.fragment.AddPersonalCompanyFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

public class AddBasePersonalInfoCompanyActivity extends BaseActiviy {
    private DataModel dataModel;
    private int employerId;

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
        setTitle("添加公司");
        employerId=getIntent().getExtras().getInt("id",-1);
        // Scoped to this activity, so anything requesting DataModel from it shares this instance.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        Bundle bundle = new Bundle();
        // The person id is passed on under the same "id" key, -1 included.
        bundle.putInt("id", employerId);
        AddPersonalCompanyFragment fragment=new AddPersonalCompanyFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content,fragment).commitAllowingStateLoss();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        if( v.getId()==R.id.tv_rightText){
            // Uses the same "3" code as the personal-info screen, but on this activity's own
            // DataModel instance.
            dataModel.getOperationModel().postValue("3");
        }

    }
}
