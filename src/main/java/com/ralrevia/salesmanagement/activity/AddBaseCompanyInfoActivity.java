/*
 * Hosts AddCompanyBaseInfoFragment to edit a company's base information. The activity talks to the
 * fragment only through a DataModel scoped to this activity: the save button posts operation code
 * "4", and any new CompanyInfo value makes the activity return it as "bean" and finish. The
 * intent's "id", "name", "strType" and "companyKey" extras are forwarded to the fragment, with
 * "type" fixed at 2.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.fragment.AddCompanyBaseInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

public class AddBaseCompanyInfoActivity extends BaseActiviy {
    private DataModel dataModel;
    private int employerId;
    private String strType;
    private String companyName;
    private String companyKey;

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
        setTitle("公司信息");
        setRigthText("保存");
        employerId = getIntent().getExtras().getInt("id",-1);
        companyName = getIntent().getExtras().getString("name");
        strType = getIntent().getExtras().getString("strType");
        companyKey=getIntent().getExtras().getString("companyKey");
        Bundle bundle = new Bundle();
        // This activity is the ViewModelStoreOwner, so anything requesting DataModel from this
        // activity gets the same instance.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        // This screen always passes type 2, together with the company id.
        bundle.putInt("type", 2);
        bundle.putInt("id", employerId);
        bundle.putString("name", companyName);
        bundle.putString("strType", strType);
        bundle.putString("companyKey",companyKey);
        AddCompanyBaseInfoFragment fragment = new AddCompanyBaseInfoFragment();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss commits even after state has been saved, accepting that the
        // transaction may be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content,fragment).commitAllowingStateLoss();
        // Registered with this activity as lifecycle owner. Every CompanyInfo change ends the
        // screen with RESULT_OK and that value under "bean".
        dataModel.getCompanyInfoMutableLiveData().observe(this, new Observer<CompanyInfo>() {
            @Override
            public void onChanged(CompanyInfo companyInfo) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", companyInfo);
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        if( v.getId()==R.id.tv_rightText){
            // postValue hands the value to the main thread asynchronously. "4" is the code used
            // here, while the personal-info screens post "3".
            dataModel.getOperationModel().postValue("4");
        }

    }
}
