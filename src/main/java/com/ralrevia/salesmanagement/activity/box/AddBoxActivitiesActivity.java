/*
 * Hosts the form for adding an activity: a ViewPager holding one BookBoxInfoFragment, with the
 * Activities object from the "bean" extra published through an activity-scoped DataModel. Pressing
 * confirm does no work itself but posts the code "1" to the model's operation channel for whatever
 * observes it. A new intent replaces the Activities object and publishes it again.
 */
package com.ralrevia.salesmanagement.activity.box;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.fragment.BookBoxInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AddBoxActivitiesActivity extends BaseActiviy {
    /**
     * Filled by initfragment, which must run before iniViewPage builds the adapter from this list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    public static final int CUST_CODE = 101, COMPANY_CODE = 102, CONTACT_CODE = 103;//客户选择，公司选择，联系人选择


    private DataModel dataModel;
    private Activities activities;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addboxactivities;
    }

    @Override
    public void initView() {
        setTitle("添加活动");
        activities = (Activities) getIntent().getExtras().getSerializable("bean");
        // Scoped to this activity, so a fragment that asks for DataModel with this activity as
        // owner gets this same instance and its values.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        viewPager = (ViewPager) findViewById(R.id.viewPage);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        initfragment();
        iniViewPage(viewPager);
        // Published only after the pager and its fragment are set up.
        dataModel.getActivitiesModel().setValue(activities);

    }


    /**
     * 初始化fragment
     */
    private void initfragment() {
        fragmentList.add(new BookBoxInfoFragment());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must also carry a "bean" extra, which replaces the object shown by the
        // form.
        activities = (Activities) intent.getExtras().getSerializable("bean");
        dataModel.getActivitiesModel().setValue(activities);
    }

    /**
     * 设置ViewPager的适配器
     */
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

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The save is not done here: the code "1" is posted so the observer of the
                // operation channel can act on it.
                dataModel.getOperationModel().postValue("1");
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
