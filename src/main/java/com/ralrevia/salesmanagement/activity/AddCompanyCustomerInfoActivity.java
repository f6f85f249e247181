/*
 * Sets up a form of one or two pages for creating or editing a company; which one depends on
 * whether a CompanyAll arrives in the "bean" extra. initView reads the extras, builds the fragment
 * list and the pager, then shares state with the pages through an activity-scoped DataModel. It
 * posts the incoming CompanyAll there, and reacts to PersonInfo or CompanyInfo values published on
 * the same model by returning a result, opening the staff screen or closing. The header's right
 * text button either posts operation code "4" to that model or finishes, depending on the page
 * shown.
 */
package com.ralrevia.salesmanagement.activity;

import android.os.Bundle;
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
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.fragment.AddCompanyBaseInfoFragment;
import com.ralrevia.salesmanagement.fragment.AddCompanyStaffFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.view.ViewPagerStop;

import java.util.ArrayList;
import java.util.List;

public class AddCompanyCustomerInfoActivity extends BaseActiviy {
    private LinearLayout ll_topTab;
    private ViewPagerStop viewPager;
    private TextView tv_tab1, tv_tab2;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Launch mode from the "type" extra; only 8 and 9 get special handling, and getInt yields 0
     * when the key is absent.
     */
    private int type;
    private CompanyAll allInfo;
    private CompanyInfo bean;
    private DataModel dataModel;
    /**
     * 1 while the first page is shown, 2 on the second; only onClick reads it, to decide what the
     * right text button does.
     */
    private int pageIndex = 1;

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
        setTitle("创建单位");

        type = getIntent().getExtras().getInt("type");
        allInfo = (CompanyAll) getIntent().getExtras().getSerializable("bean");

        // The label is chosen from type first, then overridden below whenever existing company
        // data was passed, so an edit always shows 保存 whatever the type.
        if (type == 8) {
            setRigthText("下一步");
        } else if (type == 9) {
            setRigthText("保存");
        }

        if (allInfo != null) {
            setRigthText("保存");
        }

        ll_topTab = (LinearLayout) findViewById(R.id.ll_topTab);
        viewPager = (ViewPagerStop) findViewById(R.id.viewPage);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);

        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);

        // The views must be found before initfragment runs because it shows or hides ll_topTab,
        // and allInfo must already be read because it decides how many pages exist.
        initfragment();
        iniViewPage(viewPager);

        // With this activity as owner, every lookup of DataModel against this activity gets the
        // same instance, which is how the pages and the activity exchange data.
        dataModel = new ViewModelProvider(this,new ViewModelProvider.NewInstanceFactory()).get(DataModel.class);
        // postValue hands the value over on the main thread later, and LiveData gives its latest
        // value to observers that attach afterwards, so the pages created above still see it.
        dataModel.getAllCompanyInfoMutableLiveData().postValue(allInfo);

        dataModel.getPersonInfoMutableLiveData().observe(this, new Observer<PersonInfo>() {
            @Override
            public void onChanged(PersonInfo person) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", person);
                // The person is put back into the launching intent and returned with RESULT_OK, so
                // the caller reads it from the "bean" extra.
                getIntent().putExtras(bundle);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        dataModel.getCompanyInfoMutableLiveData().observe(this, new Observer<CompanyInfo>() {
            @Override
            public void onChanged(CompanyInfo bean) {
                // With type 8 the flow continues to AddBaseStaffActivity with the new company's
                // id, and this activity is not finished in that branch; any other type just
                // closes.
                if (type == 8) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", bean.getId());
                    startActivty(AddBaseStaffActivity.class, bundle);
                } else {
                    finish();
                }
            }
        });

    }


    private void initfragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        AddCompanyBaseInfoFragment addCommpanyBaseInfoFragment = new AddCompanyBaseInfoFragment();
        addCommpanyBaseInfoFragment.setArguments(bundle);
        fragmentList.add(addCommpanyBaseInfoFragment);

        Bundle bundle1 = new Bundle();
        AddCompanyStaffFragment addCompanyStaffFragment = new AddCompanyStaffFragment();
        // Only an existing company has an id to hand to the staff page, so without allInfo the
        // list holds just the base info fragment and the tab strip is hidden, leaving a one-page
        // pager.
        if (allInfo != null) {
            ll_topTab.setVisibility(View.VISIBLE);
            bundle1.putInt("id", allInfo.getCompanyInfo().getId());
            addCompanyStaffFragment.setArguments(bundle1);
            fragmentList.add(addCompanyStaffFragment);
        } else {
            ll_topTab.setVisibility(View.GONE);
        }
    }


    private void iniViewPage(ViewPager viewPage) {
        //设置ViewPage的适配器
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPage.setAdapter(viewPagerAdapter);
        // Page 0 matches the initial pageIndex of 1.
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
    }

    /**
     * Keeps the tab styling, the right text label and pageIndex in step with the pager. It runs
     * only from onPageSelected, so tab clicks reach it through setCurrentItem, and until the first
     * page change the layout's own styling stays.
     */
    private void updateTabView(int pos) {
        switch (pos) {
            case 0:
                if (allInfo != null) {
                    setRigthText("保存");
                } else {
                    setRigthText("下一步");
                }
                pageIndex = 1;
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftselect));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.performance_rightdefault));
                // The selected tab gets 0xFFEAB96A text and the other 0xFF666666; case 1 swaps
                // them.
                tv_tab1.setTextColor(0xFFEAB96A);
                tv_tab2.setTextColor(0xFF666666);
                break;
            case 1:
                pageIndex = 2;
                setRigthText("完成");
                tv_tab1.setBackground(getResources().getDrawable(R.drawable.performance_leftdefault));
                tv_tab2.setBackground(getResources().getDrawable(R.drawable.performance_rightselect));
                tv_tab1.setTextColor(0xFF666666);
                tv_tab2.setTextColor(0xFFEAB96A);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that ButtonUtils.isFastDoubleClick reports are dropped, after the base handler
        // has already run.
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
                // On the first page, saving or moving on is handed off by posting "4" to the
                // DataModel, and the activity then waits for its company or person observers. On
                // the second page the button only closes the screen.
                if (pageIndex == 1) {
                    dataModel.getOperationModel().postValue("4");
                } else {
                    finish();
                }
                break;
        }
    }

}
