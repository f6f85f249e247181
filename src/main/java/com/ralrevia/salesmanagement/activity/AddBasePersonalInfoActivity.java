/*
 * Hosts AddPersonalInfoFragment to create a person. The save button posts operation code "3" to
 * the activity-scoped DataModel, and a PersonInfo published there decides the next step. If
 * neither a company id nor a name was supplied, a dialog offers to continue to
 * AddBasePersonalInfoCompanyActivity with the new person's id. Otherwise the PersonInfo is
 * returned under "bean" and the screen finishes. The fragment receives type 1 without a company or
 * type 2 with the company "id".
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.fragment.AddPersonalInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.dialog.TwoBtnDiaolog;

public class AddBasePersonalInfoActivity extends BaseActiviy {
    private DataModel dataModel;
    private int companyId;
    private String strType;
    private String custName;
    /**
     * Built on first use and then reused. Its texts and listener are set again each time it is
     * shown.
     */
    private TwoBtnDiaolog tipsDialog;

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
        setRigthText("保存");
        custName = getIntent().getExtras().getString("name");
        strType = getIntent().getExtras().getString("strType");
        companyId = getIntent().getExtras().getInt("id",-1);
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        // The observer is registered before the fragment transaction is committed.
        dataModel.getPersonInfoMutableLiveData().observe(this, new Observer<PersonInfo>() {
            @Override
            public void onChanged(PersonInfo personInfo) {
                //没有公司的跳转后面填写公司信息
                if(companyId==-1&&TextUtils.isEmpty(custName)){
                    // The new person's id is what the company screen later receives as "id".
                    showTipsDialog(personInfo.getId());
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", personInfo);
                    getIntent().putExtras(bundle);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

            }
        });

        Bundle bundle = new Bundle();
        // "addType" is forwarded unchanged, defaulting to 1 when the caller did not send it.
        bundle.putInt("addType",getIntent().getIntExtra("addType",1));
        // Without a company id the fragment gets type 1 and no "id". With one it gets type 2 and
        // the id. "strType" and "name" are passed in both cases.
        if(companyId==-1){
            bundle.putInt("type", 1);
            bundle.putString("strType", strType);
            bundle.putString("name", custName);
        }else {
            bundle.putInt("type", 2);
            bundle.putInt("id", companyId);
            bundle.putString("strType", strType);
            bundle.putString("name", custName);
        }

        AddPersonalInfoFragment fragment = new AddPersonalInfoFragment();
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
            dataModel.getOperationModel().postValue("3");
        }

    }
    private void showTipsDialog(int employerId){
        if (tipsDialog == null) {
            tipsDialog = new TwoBtnDiaolog(this);
        }
        tipsDialog.show();
        tipsDialog.getTv_title().setVisibility(View.GONE);
        tipsDialog.getTv_message().setText("是否完善公司信息");
        tipsDialog.getTv_message().setGravity(Gravity.CENTER_HORIZONTAL);
        tipsDialog.getTv_leftBtn().setText("取消");
        tipsDialog.getTv_leftBtn().setTextColor(0xff999999);
        tipsDialog.getTv_rightBtn().setText("确认");
        tipsDialog.getTv_rightBtn().setTextColor(0xffff1717);
        tipsDialog.setBtnClickListener(new TwoBtnDiaolog.BtnClickListener() {
            @Override
            public void leftClick() {
                // Cancel finishes without setResult, so the caller receives the default
                // RESULT_CANCELED.
                tipsDialog.dismiss();
                finish();
            }

            @Override
            public void rightClick() {
                // Confirm opens the company screen without finishing this one, so this screen
                // stays beneath it.
                tipsDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("id", employerId);
                startActivty(AddBasePersonalInfoCompanyActivity.class, bundle);
            }
        });

    }
}
