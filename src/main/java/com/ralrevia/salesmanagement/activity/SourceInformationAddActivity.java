/*
 * Form for creating or editing a customer-source record, which is saved to the server. If the
 * intent carries a serialized "bean", the fields are filled from it and saving updates it;
 * otherwise a new record is built. When the "type" extra is 0, the screen starts business-card OCR
 * and fills the fields by matching each label the OCR returns. The region and address pickers are
 * opened for a result, and onActivityResult writes their values into both the views and the
 * entity. The save button requires a customer name, copies every field into the entity and sends
 * it through saveCustomerSource.
 */
package com.ralrevia.salesmanagement.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.BusinessBean;
import com.ralrevia.salesmanagement.entity.CustomerSource;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.TextSetUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.ralrevia.salesmanagement.utils.Util;
import com.google.gson.Gson;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;

public class SourceInformationAddActivity extends BaseActiviy{

    private EditText et_address,et_companyName,et_sortNum,et_position,et_customerName,et_email,et_mobile;
    private TextView tv_region;
    private CustomerSource entity;


    /**
     * The request codes tell onActivityResult which picker is returning: region is 101, address is
     * 111.
     */
    private static int request_region = 101;
    private static int request_address = 111;

    @Override
    public void initView() {
        setTitle("新增客源信息");
        setRigthText("保存");
        // Null when the screen is opened to add a record; the details screen passes the loaded
        // record here to edit it.
        entity = (CustomerSource) getIntent().getSerializableExtra("bean");
        tv_region = findViewById(R.id.tv_region);
        et_customerName = findViewById(R.id.et_customerName);
        et_companyName = findViewById(R.id.et_companyName);
        et_position = findViewById(R.id.et_position);
        et_email = findViewById(R.id.et_email);
        et_address = findViewById(R.id.et_address);
        et_sortNum = findViewById(R.id.et_sortNum);
        et_mobile = findViewById(R.id.et_mobile);



        tv_region.setOnClickListener(this);
        if (entity==null){
            entity = new CustomerSource();
        }else {
            bindView();
        }
        findViewById(R.id.iv_address).setOnClickListener(this);
         //如果类型是扫描
        if (getIntent().getIntExtra("type",1)==0){
           startOcr();
        }
    }

    /**
     * Opens the SDK's business-card scanner and maps the recognised name/value pairs onto the
     * form; the scanner is started with no extra configuration.
     */
    public void startOcr(){
        OcrSDKKit.getInstance().startProcessOcr(this, OcrType.BusinessCardOCR, null, new ISDKKitResultListener() {
            @Override
            public void onProcessSucceed(String resultJson, String mlkitRawText, String mlkitText) {
                Log.d("zh",resultJson);

                // The JSON is parsed into BusinessBean, and every entry of its card info list is
                // then matched by its label; when several entries share a label, the later one
                // overwrites the field.
                BusinessBean businessBean = new Gson().fromJson(resultJson, BusinessBean.class);
                for (int i = 0; i < businessBean.getBusinessCardInfos().size(); i++) {
                    String key = businessBean.getBusinessCardInfos().get(i).getName();
                    String value = businessBean.getBusinessCardInfos().get(i).getValue();
                    Log.d("zh",key+"----"+value);
                    // The labels are Chinese: name, company, position (two spellings), mobile and
                    // email must match exactly, while any label containing "address" fills the
                    // address field.
                    if ("姓名".equals(key)){
                        et_customerName.setText(value);
                    }else if ("公司".equals(key)){
                        et_companyName.setText(value);
                    }else if ("职位".equals(key)||"职务".equals(key)){
                        et_position.setText(value);
                    }else if ("手机".equals(key)){
                        try {
                            // Util.checkPhoneNum normalises the number; if it throws, the raw OCR
                            // value is kept so the field is never left empty because of a parse
                            // problem.
                            String phoneNum = Util.checkPhoneNum(value);
                            et_mobile.setText(phoneNum);
                        }catch (Exception e){
                            et_mobile.setText(value);
                            e.printStackTrace();
                        }
                    }else if ("邮箱".equals(key)){
                        et_email.setText(value);
                    }else if (key.contains("地址")  ){
                        et_address.setText(value);
                    }
                }
            }

            @Override
            public void onProcessFailed(String e, String message, String requestId) {
                // Scan failures only show the SDK's message, and the form stays as it was.
                ToastUtils.showShort(message);
                Log.d("zh",message+"--"+e);
            }
        });
    }

    private void bindView() {
        et_address.setText(entity.getAddress());
        tv_region.setText(entity.getRegion());
        et_companyName.setText(entity.getCompanyName());
        et_email.setText(entity.getEmail());
        et_position.setText(entity.getPosition());
        et_mobile.setText(entity.getTelephone());
        et_customerName.setText(entity.getCustomerName());
        // Appending "" turns the numeric sort order into text for the EditText.
        et_sortNum.setText(entity.getSortNum()+"");
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sourceinformationadd;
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_region:
                startActivityForResult(AreaSelectActivity.class,request_region);
                break;
                case R.id.iv_address:
                startActivityForResult(AddressMapActivity.class,request_address);
                break;
            case R.id.tv_rightText:

                // The customer name is the only required field; the others may be saved empty.
                if (TextUtils.isEmpty(et_customerName.getText())){
                    ToastUtils.showShort("请输入用户姓名");
                    return;
                }
                entity.setAddress(TextSetUtils.getStrText(et_address));
                entity.setCompanyName(TextSetUtils.getStrText(et_companyName));
                entity.setCustomerName(TextSetUtils.getStrText(et_customerName));
                // Region is saved as the text shown in tv_region, while city and province were
                // already set on the entity when the region picker returned.
                entity.setRegion(TextSetUtils.getStrText(tv_region));
                // getIntText turns the sort-order text into the int the entity stores.
                entity.setSortNum(TextSetUtils.getIntText(et_sortNum));
                entity.setEmail(TextSetUtils.getStrText(et_email));
                entity.setTelephone(TextSetUtils.getStrText(et_mobile));
                entity.setPosition(TextSetUtils.getStrText(et_position));

                saveData();

                break;
        }
    }


    private void saveData() {
        // Sends the whole entity, including coordinates and city/province set earlier by the
        // pickers, in one request; handleResult sits between the scheduler setup and the observer,
        // and the observer sees only success.
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).saveCustomerSource(entity)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<Object>(this,true) {
                    @Override
                    protected void onSuccess(Object o) {
                        // A non-null id means an existing record was edited, so the screen just
                        // closes. A new record closes with RESULT_OK and the original intent, so
                        // the caller can tell that something was added.
                        if (entity.getId()!=null){
                            ToastUtils.showShort("客源信息修改成功");
                            finish();
                        }else {
                            ToastUtils.showShort("客源信息保存成功");
                            setResult(Activity.RESULT_OK,getIntent());
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return no result code of RESULT_OK and are ignored, which leaves the
        // entity as it was.
        if (resultCode == RESULT_OK){
            if (requestCode==request_region) {
                // The picker gives a display string for the region plus separate city and province
                // values, and the entity keeps all three.
                String address = data.getExtras().getString("region");
                entity.setCity(data.getExtras().getString("city"));
                entity.setProvince(data.getExtras().getString("province"));
                tv_region.setText(address);
            }else if (requestCode == request_address){
                Bundle extras = data.getExtras();
                et_address.setText(extras.getString("addressName"));
                // Coordinates come back as doubles and are stored on the entity as strings, the
                // form the details screen parses again before opening the map.
                entity.setLatitude(extras.getDouble("latitude")+"");
                entity.setLongitude(extras.getDouble("longitude")+"");
            }
        }
    }
}
