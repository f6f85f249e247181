/*
 * Edits a customer's company-related information by hosting one AddPersonalInfoFragment in a
 * pager. It shares a DataModel, obtained through ViewModelProvider with this activity as owner,
 * with whatever requests it from the same owner. initView reads the member id and company id,
 * builds the fragment, seeds the model and then loads the member's full info into it, and closes
 * as soon as a PersonInfo is posted to the model. The save button does no saving itself; it only
 * posts an operation code to the model for an observer to act on. The tab header is hidden, so the
 * pager shows its single page without it.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PersonalAllInfo;
import com.ralrevia.salesmanagement.fragment.AddPersonalInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

public class EditCompanyPersonalInfoActivity extends BaseActiviy {
    private ViewPager viewPager;
    private LinearLayout ll_topTab;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private DataModel dataModel;
    private PersonalAllInfo allInfo;
    private int id;
    /**
     * Company id, handed to the fragment as its "id"; it is -1 when the caller omits it.
     */
    private int companyId;
    private PersonInfo personInfo;

    @Override
    public void initView() {
        Log.d("zh","EditCompanyPersonalInfoActivity");
        setTitle("修改个人信息");
        setRigthText("保存");
        id = getIntent().getExtras().getInt("id");
        companyId = getIntent().getExtras().getInt("companyId",-1);
        // NewInstanceFactory builds DataModel through its no-argument constructor. Scoping the
        // model to this activity keeps one instance for the activity's lifetime.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        ll_topTab = (LinearLayout) findViewById(R.id.ll_topTab);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);

        tv_tab2.setText("单位信息");
        // With the header gone, tv_tab1 and tv_tab2 cannot be tapped on this screen, although
        // their listeners and styling remain wired.
        ll_topTab.setVisibility(View.GONE);

        initfragment();
        iniViewPage(viewPager);
        //初始化个人信息
        dataModel.getPersonalAllInfoMutableLiveData().postValue(allInfo);

        // Any PersonInfo posted to the shared model, from whichever component holds it, closes the
        // screen; no result is set here, so the caller sees RESULT_CANCELED.
        dataModel.getPersonInfoMutableLiveData().observe(this, new Observer<PersonInfo>() {
            @Override
            public void onChanged(PersonInfo info) {
                finish();
            }
        });
        getCustomerInfo();
    }

    /**
     * The fragment's arguments are type 2, the company id under "id", and addType 1; these keys
     * are the contract the fragment reads.
     */
    private void initfragment() {
        //修改单位信息
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type",2);
        bundle2.putInt("id",companyId);
        bundle2.putInt("addType",1);
        AddPersonalInfoFragment fragment2  = new AddPersonalInfoFragment();
        fragment2.setArguments(bundle2);
        fragmentList.add(fragment2);
    }

    /**
     * Loads all of the member's info for id and posts it to the shared live data. postValue hands
     * it to the main thread, where it replaces the value seeded in initView.
     */
    private void getCustomerInfo() {
        RetrofitServiceManager.getInstance(this).creat(ApiService.class).getMemberInfoAll(id)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<PersonalAllInfo>(this,true) {
                    @Override
                    protected void onSuccess(PersonalAllInfo data) {
                        dataModel.getPersonalAllInfoMutableLiveData().postValue(data);
                    }
                });
    }

    private void iniViewPage(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps up to two pages on each side of the current one alive off screen, so fragments
        // keep their edited input while the user pages.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Position 0 shows the save text and highlights tv_tab1; position 1 clears the right-hand text
     * and highlights tv_tab2. The two text colour values are swapped between the tabs. Any other
     * position changes nothing.
     */
    private void updateTabView(int position) {
        switch (position) {
            case 0:
                setRigthText("保存");
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftselect));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.bg_addinfo_mid2));
                tv_tab1.setTextColor(-1394326);
                tv_tab2.setTextColor(-10066330);
                break;
            case 1:
                setRigthText("");
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftdefault));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.bg_addinfo_mid_select));
                tv_tab1.setTextColor(-10066330);
                tv_tab2.setTextColor(-1394326);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat clicks, as judged by ButtonUtils, are dropped, so a double tap on save
        // posts the code only once.
        if(ButtonUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.tv_rightText:
                // Save only posts the code "3" to the operation live data; the screen closes
                // later, when a PersonInfo arrives in the observer set up in initView.
                dataModel.getOperationModel().postValue("3");
                break;
            case R.id.tv_tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab2:
                viewPager.setCurrentItem(1);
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_addcommpanycustomerinfo;
    }
}
