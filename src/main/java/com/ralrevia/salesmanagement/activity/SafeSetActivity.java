/*
 * Sets up a settings screen with two tab labels over a ViewPager whose pages come from
 * fragmentList. initView sets the labels, then initfragment fills the list and iniViewPage builds
 * the adapter from it. As written, the list holds a single BindMobileFragment, so the pager has
 * one page.
 */
package com.ralrevia.salesmanagement.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.fragment.BindMobileFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全设置
 */

public class SafeSetActivity extends BaseActiviy {
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Fragments in pager order; ViewPagerAdapter is built from this list in iniViewPage.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private ViewPager viewPager;

    private TextView tab1;
    private TextView tab2;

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
        return R.layout.activity_safeset;
    }

    @Override
    public void initView() {
        setTitle("安全设置");
        // The tabs are plain TextViews whose text is set here; this class adds no click handling
        // to them.
        tab1 = (TextView) findViewById(R.id.tv_leftTitle);
        tab2 = (TextView) findViewById(R.id.tv_rightTile);
        tab1.setText("绑定手机");
        tab2.setText("绑定微信");
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        // Must run before iniViewPage so the adapter is built with the fragment already in the
        // list.
        initfragment();
        iniViewPage(viewPager);
    }


    private void initfragment() {
        BindMobileFragment bindMobileFragment = new BindMobileFragment();
        fragmentList.add(bindMobileFragment);
    }

    private void iniViewPage(ViewPager viewPage) {
        // Uses the activity's support fragment manager, so the pager's fragments belong to this
        // activity.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPage.setAdapter(viewPagerAdapter);
        // Opens on the first page, the mobile binding fragment.
        viewPage.setCurrentItem(0);

        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        viewPage.setOffscreenPageLimit(2);
    }
}
