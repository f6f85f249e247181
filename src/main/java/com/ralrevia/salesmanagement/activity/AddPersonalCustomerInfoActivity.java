/*
 * Shows a two-page pager for editing a personal customer: a personal info page and a company page,
 * switched by swiping or by the two tabs. Any PersonalAllInfo passed in "bean" is shared with the
 * pages by posting it to an activity-scoped DataModel. The right text button posts operation code
 * "3" there on either page. The screen closes as soon as a PersonInfo value is published on the
 * same model.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.ralrevia.salesmanagement.fragment.AddPersonalCompanyFragment;
import com.ralrevia.salesmanagement.fragment.AddPersonalInfoFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增个人客户
 */
public class AddPersonalCustomerInfoActivity extends BaseActiviy {
    private ViewPager viewPager;
    private TextView tv_tab1, tv_tab2;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private PersonInfo personInfo;
    private PersonalAllInfo allInfo;
    private DataModel dataModel;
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

    @Override
    public void initView() {
        setTitle("修改个人信息");
        setRigthText("保存");
        Log.d("zh","AddPersonalCustomerInfoActivity");
        allInfo = (PersonalAllInfo) getIntent().getExtras().getSerializable("bean");

        // The DataModel is obtained before the pages are built; with this activity as owner, every
        // lookup of DataModel against it shares one instance.
        dataModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);

        // Reuses the company screen's layout; its ll_topTab is left as the layout defines it.
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);

        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab2.setText("单位信息");

        initfragment();
        iniViewPage(viewPager);
        // Posted after the fragments exist; LiveData gives its latest value to observers that
        // attach later, so pages observing after this still receive it.
        dataModel.getPersonalAllInfoMutableLiveData().postValue(allInfo);
        dataModel.getPersonInfoMutableLiveData().observe(this, new Observer<PersonInfo>() {
            @Override
            public void onChanged(PersonInfo bean) {
                // The value itself is ignored and no result is set, so the caller only sees that
                // the screen closed.
                finish();
            }
        });
    }


    private void initfragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // addType is forwarded from the launching intent and defaults to 1 when absent; "type" is
        // always 1.
        bundle.putInt("addType", getIntent().getIntExtra("addType", 1));
        AddPersonalInfoFragment addPersonalInfoFragment = new AddPersonalInfoFragment();
        addPersonalInfoFragment.setArguments(bundle);
        fragmentList.add(addPersonalInfoFragment);

        Bundle bundle1 = new Bundle();
        // Without existing data the company page gets -1 as its id; otherwise it gets the id of
        // the app user record inside allInfo.
        if (allInfo==null){
            bundle1.putInt("id",-1);
        }else{
            bundle1.putInt("id",allInfo.getAppUserRespDto().getId());
        }
        AddPersonalCompanyFragment addPersonalCompanyFragment = new AddPersonalCompanyFragment();
        addPersonalCompanyFragment.setArguments(bundle1);
        fragmentList.add(addPersonalCompanyFragment);
    }


    private void iniViewPage(ViewPager viewPage) {
        //设置ViewPage的适配器
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPage.setAdapter(viewPagerAdapter);
        viewPage.setCurrentItem(0);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTabView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps up to two pages on each side of the current one, so with two pages both fragments
        // stay created and keep their state while the user switches.
        viewPage.setOffscreenPageLimit(2);
    }

    /**
     * Runs only from onPageSelected, so until the first page change the tabs keep the styling the
     * layout gives them.
     */
    private void updateTabView(int pos) {
        switch (pos) {
            case 0:
                setRigthText("保存");
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftselect));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.bg_addinfo_mid2));
                tv_tab1.setTextColor(0xFFEAB96A);
                tv_tab2.setTextColor(0xFF666666);
                break;
            case 1:
                // On the company page the right label is emptied; the click handler still posts
                // "3" if that view is tapped.
                setRigthText("");
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftdefault));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.bg_addinfo_mid_select));
                tv_tab1.setTextColor(0xFF666666);
                tv_tab2.setTextColor(0xFFEAB96A);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_rightText:
                // Posted whatever the current page; this activity only reacts again when a
                // PersonInfo arrives on the DataModel.
                dataModel.getOperationModel().postValue("3");
                break;
        }
    }
}
