/*
 * Edits a person's employer company by placing an AddCompanyBaseInfoFragment in the base_content
 * container. It uses a DataModel scoped to this activity as the channel to that fragment. initView
 * adds the fragment, starts observing the model for a CompanyInfo, and then requests the company's
 * full info, which is posted to the model. Save posts the operation code "4"; when a CompanyInfo
 * later arrives, it is returned to the caller as "bean" with RESULT_OK and the screen closes.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.fragment.AddCompanyBaseInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.HashMap;
import java.util.Map;

public class EditPersonalCompanyInfoActivity extends BaseActiviy {
    private int id;
    private DataModel dataModel;
    private int employerId;

    @Override
    public void initView() {
        setTitle("公司信息");
        setRigthText("保存");
        // Both ids default to -1 when absent. id is sent as companyId in the request, while
        // employerId goes both into the request and to the fragment as its "id".
        id = getIntent().getExtras().getInt("id",-1);
        employerId = getIntent().getExtras().getInt("employerId",-1);
        Bundle bundle = new Bundle();
        AddCompanyBaseInfoFragment fragment = null;
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        bundle.putInt("type", 2);
        bundle.putInt("id",employerId);
        fragment = new AddCompanyBaseInfoFragment();
        fragment.setArguments(bundle);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, at
        // the cost that this transaction may be lost when the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment).commitAllowingStateLoss();

        // The result is written into the intent that launched this screen and handed back through
        // setResult before finish.
        dataModel.getCompanyInfoMutableLiveData().observe(this, new Observer<CompanyInfo>() {
            @Override
            public void onChanged(CompanyInfo info) {
                //通过setResult把结果传回上级页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",info);
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        getCompanyData(id);
    }

    /**
     * The parameter shadows the field, and initView passes the field, so companyId is the caller's
     * "id" extra.
     */
    private void getCompanyData(int id) {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("companyId",id);
        params.put("employerId",employerId);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCompanyAllInfo(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<CompanyAll>(this,false) {
                    @Override
                    protected void onSuccess(CompanyAll data) {
                        //单位信息赋值
                        dataModel.getAllCompanyInfoMutableLiveData().postValue(data);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(ButtonUtils.isFastDoubleClick()){
            return;
        }
        // Repeat taps are dropped above, so one tap posts "4" a single time.
        if(v.getId() ==R.id.tv_rightText){
            dataModel.getOperationModel().postValue("4");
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
        return 0;
    }
}
