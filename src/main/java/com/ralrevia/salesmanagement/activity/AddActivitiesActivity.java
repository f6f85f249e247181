/*
 * Hosts a single-page ViewPager holding an AddActivitiesInfoFragment and exchanges state with it
 * through a DataModel ViewModel scoped to this activity. The Activities object from the "bean"
 * extra is published to the model on creation and again whenever a new intent arrives. The two
 * bottom buttons do no work themselves; they post the operation codes "1" and "2" into the model
 * for its observers, with repeated taps dropped by ButtonUtils.
 */
package com.ralrevia.salesmanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.model.DataModel;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.fragment.AddActivitiesInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddActivitiesActivity extends BaseActiviy {

    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Activity being added, read from the "bean" extra and republished to dataModel on every new
     * intent.
     */
    private Activities activities;
    private DataModel dataModel;

    public static final int CUST_CODE = 101;
    public static final int COMPANY_CODE = 102;
    public static final int CONTACT_CODE = 103;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addactivities;
    }


    @Override
    public void initView() {

        setTitle("添加活动");
        activities = (Activities) getIntent().getExtras().getSerializable("bean");
        // Scoped to this activity, so any fragment that requests DataModel with this activity as
        // owner shares this same instance.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        viewPager = (ViewPager) findViewById(R.id.viewPage);
        findViewById(R.id.ll_reserve).setOnClickListener(this);
        findViewById(R.id.ll_confirm).setOnClickListener(this);

        initfragment();
        iniViewPage(viewPager);

        // Published after the fragment list and pager are set up; LiveData keeps the latest value,
        // so an observer that registers later still receives it.
        dataModel.getActivitiesModel().setValue(activities);
    }


    private void initfragment() {
        AddActivitiesInfoFragment fragment = new AddActivitiesInfoFragment();
        Bundle bundle = new Bundle();
        // The fragment receives "edit" set to 0 in its arguments.
        bundle.putInt("edit",0);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
    }

    /**
     * Delivered when this activity is reused for a new intent; the new bean replaces the old one
     * and is republished so existing observers update without recreating the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activities =  (Activities) intent.getExtras().getSerializable("bean");
        dataModel.getActivitiesModel().setValue(activities);
    }

    /**
     * 初始化ViewPage
     */
    private void iniViewPage(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // The pager holds a single fragment, so page 0 is the only page.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_confirm://添加信息
                // Fast repeated taps are ignored so one action is not posted twice.
                if (ButtonUtils.isFastDoubleClick())
                    return;
                // postValue hands the code to the main thread asynchronously; observers of the
                // operation model decide what "1" and "2" trigger.
                dataModel.getOperationModel().postValue("1");
                break;
            case R.id.ll_reserve://预定信息
                if (ButtonUtils.isFastDoubleClick())
                    return;
                dataModel.getOperationModel().postValue("2");
                break;
        }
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
}
