/*
 * Detail screen for one customer-source record, found by the integer "id" extra. The record is
 * fetched again on every onResume, so the view refreshes when the user returns from editing, and
 * the fetched object is kept for the map and edit actions. The receive, edit and delete buttons
 * are shown or hidden according to keys in MyApp.permissionsMap. Receive posts the id and opens
 * the plan editor with a type chosen from the response, and delete removes the record and closes
 * with RESULT_OK.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CustomerSource;
import com.ralrevia.salesmanagement.entity.SourceReceive;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SourceInformationDetailsActivity extends BaseActiviy {


    private TextView tv_customerName,tv_phone,tv_position,tv_email,tv_region,tv_address,tv_companyName;
    private  RelativeLayout ll_receive;
    private  RelativeLayout ll_edit;
    private  RelativeLayout ll_delete;
    private LinearLayout ll_bottomView;
    /**
     * Null until the first getData response arrives; the map and edit buttons read it.
     */
    private CustomerSource entity;
    private int id;

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sourceinformationdetails;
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
    public void initView() {
        setTitle("详情");
        // getInt gives 0 when the key is missing, and that id is then used by every request.
        id = getIntent().getExtras().getInt("id");
        tv_customerName = findViewById(R.id.tv_customerName);
        tv_phone = findViewById(R.id.tv_phone);
        tv_position = findViewById(R.id.tv_position);
        tv_email = findViewById(R.id.tv_email);
        tv_region = findViewById(R.id.tv_region);
        tv_address = findViewById(R.id.tv_address);
        tv_companyName = findViewById(R.id.tv_companyName);
         ll_receive = findViewById(R.id.ll_receive);
        ll_edit = findViewById(R.id.ll_edit);
        ll_delete = findViewById(R.id.ll_delete);
        ll_bottomView = findViewById(R.id.ll_bottomView);

        // Receive needs the RECEIVE_CUSTOMER_SOURCE key, edit and delete both need
        // ADD_CUSTOMER_SOURCE, and the whole bottom bar is hidden only when neither key is
        // present.
        if (!MyApp.permissionsMap.containsKey("RECEIVE_CUSTOMER_SOURCE")){
            ll_receive.setVisibility(View.GONE);
        }
        if (!MyApp.permissionsMap.containsKey("ADD_CUSTOMER_SOURCE")){
           ll_edit.setVisibility(View.GONE);
           ll_delete.setVisibility(View.GONE);
        }
        if (!  MyApp.permissionsMap.containsKey("RECEIVE_CUSTOMER_SOURCE")&&!MyApp.permissionsMap.containsKey("ADD_CUSTOMER_SOURCE") ){
            ll_bottomView.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_address).setOnClickListener(this);
        findViewById(R.id.ll_receive).setOnClickListener(this);
        findViewById(R.id.ll_edit).setOnClickListener(this);
        findViewById(R.id.ll_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One fast-double-click check guards all four buttons, so a repeated tap cannot send
        // duplicate receive or delete requests.
        if (ButtonUtils.isFastDoubleClick())return;
        switch (v.getId()){
            case R.id.iv_address:
                try {
                    Bundle bundle = new Bundle();
                    // Any exception here, whether from a record not yet loaded or from null or
                    // non-numeric coordinates, is caught and turned into a toast saying that the
                    // customer has no location yet.
                    bundle.putDouble("longitude",Double.parseDouble(entity.getLongitude()));
                    bundle.putDouble("latitude",Double.parseDouble(entity.getLatitude()));
                    startActivty(ShowCustomerAddressActivity.class,bundle);
                } catch (Exception e) {
                    ToastUtils.showShort("该客户还未录入位置信息，无法查看");
                }
                break;
            case R.id.ll_receive:
                receive();
                break;
            case R.id.ll_edit:
                 Bundle bundle = new Bundle();
                 // Passing the record as "bean" puts the add screen into edit mode; if the tap
                 // comes before data has loaded, entity is null and the add screen treats it as a
                 // new record.
                 bundle.putSerializable("bean",entity);
                 startActivty(SourceInformationAddActivity.class,bundle);
                break;
            case R.id.ll_delete:
                delete();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of only in initView picks up changes saved by the edit screen,
        // which finishes without returning a result.
        getData();
    }

    private void receive() {
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).customerSourceReceive(map)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<SourceReceive>(this,true) {
                    @Override
                    protected void onSuccess(SourceReceive sourceReceive) {
                        Bundle bundle = new Bundle();
                        // Customer type 1 opens the plan editor as type 3 with the company id and
                        // name; any other value opens it as type 4 without company data. Both
                        // paths pass the customer id and name.
                        if (sourceReceive.getCustomerType() == 1) {
                            //客户
                            bundle.putInt("type", 3);
                            bundle.putInt("companyId", sourceReceive.getCompanyId());
                            bundle.putString("companyName", sourceReceive.getCompanyName());
                        } else {//客源
                            bundle.putInt("type", 4);
                        }
                        bundle.putInt("customerId", sourceReceive.getCustId());
                        bundle.putString("customerName", sourceReceive.getCustName());
                        startActivty(PlanEditActivity.class, bundle);
                    }
                });
    }

    private void delete() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).deleteCustomerSource(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object o) {
                        // The caller gets RESULT_OK with the original intent so it can drop the
                        // deleted record.
                        setResult(Activity.RESULT_OK,getIntent());
                        finish();
                    }
                });
    }

    private void getData() {

       RetrofitServiceManager.getInstance(this).creat(ApiService.class).getCustomerSourceDetails(id)
               .compose(RxUtils.rxSchedulerHelper())
               .compose(RxUtils.handleResult())
               .subscribeWith(new BaseObserver<CustomerSource>(this,true) {
                   @Override
                   protected void onSuccess(CustomerSource customerSource) {
                       //修改和新增共用一个页面 详情中的客户信息在修改时使用
                       entity = customerSource;
                       tv_address.setText(customerSource.getAddress());
                       tv_region.setText(customerSource.getRegion());
                       tv_companyName.setText(customerSource.getCompanyName());
                       tv_email.setText(customerSource.getEmail());
                       tv_position.setText(customerSource.getPosition());
                       tv_phone.setText(customerSource.getTelephone());
                       tv_customerName.setText(customerSource.getCustomerName());
                   }
               });
    }
}
