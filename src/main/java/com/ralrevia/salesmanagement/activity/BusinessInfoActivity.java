/*
 * Shows the business registration details of one company, whose name arrives as the "name" intent
 * extra. initView reads that name, binds the ten TextViews and then calls getData. getData posts
 * the name under "companyName" to getCompanyEnterPriseInfo, passes the reply through the RxUtils
 * transformers and copies each BusinessInfo field into its matching view. The views must be bound
 * before getData runs, because the success callback writes to them directly. No MVP model,
 * presenter or view is used, and all three factory methods return null.
 */
package com.ralrevia.salesmanagement.activity;

import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.BusinessInfo;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;

import java.util.HashMap;
import java.util.Map;

public class BusinessInfoActivity extends BaseActiviy {

    /**
     * Company name read from the launching intent; it is sent as the only request parameter.
     */
    private String name;

    private TextView tv_companyName;
    private TextView tv_legalName;
    private TextView tv_registerType;
    private TextView tv_status;
    private TextView tv_registerTime;
    private TextView tv_registerMoney;
    private TextView tv_validTime;
    private TextView tv_registerAddress;
    private TextView tv_address;
    private TextView tv_businessRange;

    @Override
    public void initView() {

        setTitle("工商信息");


        // The launching intent must carry extras holding a "name" string, because getExtras() is
        // dereferenced without a check.
        name = getIntent().getExtras().getString("name");

        tv_companyName = findViewById(R.id.tv_companyName);
        tv_legalName = findViewById(R.id.tv_legalName);
        tv_registerType = findViewById(R.id.tv_registerType);
        tv_status = findViewById(R.id.tv_status);
        tv_registerTime = findViewById(R.id.tv_registerTime);
        tv_registerMoney = findViewById(R.id.tv_registerMoney);
        tv_validTime = findViewById(R.id.tv_validTime);
        tv_registerAddress = findViewById(R.id.tv_registerAddress);
        tv_address = findViewById(R.id.tv_address);
        tv_businessRange = findViewById(R.id.tv_businessRange);
        // Called last so that every TextView field is assigned before the response callback can
        // write to it.
        getData();
    }

    private void getData(){
        // The request map holds the single key "companyName"; a null name is still put in as the
        // value.
        Map<String , Object> map = new HashMap<>();
        map.put("companyName", name );

        // rxSchedulerHelper is composed before handleResult, and onSuccess only receives what
        // handleResult lets through, typed as BusinessInfo.
        RetrofitServiceManager.getInstance(this)
                .creat(ApiService.class)
                .getCompanyEnterPriseInfo( map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<BusinessInfo>(this, true) {


                    @Override
                    protected void onSuccess(BusinessInfo o) {

                        // Each getter feeds exactly one view, so a new field needs a layout id, a
                        // field, a findViewById call and a line here.
                        tv_companyName.setText(o.getCompanyName());
                        tv_legalName.setText(o.getLegalName());
                        tv_registerType.setText(o.getRegisterType());
                        tv_status.setText(o.getStatus());
                        tv_registerTime.setText(o.getRegisterTime() );
                        tv_registerMoney.setText(o.getRegisterMoney());
                        tv_validTime.setText(o.getValidTime());
                        tv_registerAddress.setText(o.getRegisterAddress());
                        tv_address.setText(o.getAddress());
                        tv_businessRange.setText(o.getBusinessRange());

                    }

                });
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
        return R.layout.activity_businessinfo;
    }


}
