/*
 * Hosts two pages in a ViewPager, daily performance entry first and target performance second,
 * with two title TextViews acting as tabs. A tab tap selects its page, and every page change,
 * whether from a tap or a swipe, goes through onPageSelected, which swaps the tab backgrounds and
 * shows or hides iv_titleRight. initFragment must fill fragmentList before iniViewPage builds the
 * adapter from it.
 */
package com.ralrevia.salesmanagement.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.fragment.PerformanceEntryFragment;
import com.ralrevia.salesmanagement.fragment.TargetPerformanceFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩管理
 */
public class PerformanceManagerActivity extends BaseActiviy {
    private TextView tab1;
    private TextView tab2;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * List order fixes the page indexes, 0 for daily entry and 1 for targets, which onClick and
     * onPageSelected depend on.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_preformancemanager;
    }

    @Override
    public void initView() {
        setTitle("业绩管理");
        tab1 = findViewById(R.id.tv_leftTitle);
        tab2 = findViewById(R.id.tv_rightTile);
        tab1.setText("日常业绩录入");
        tab2.setText("目标业绩录入");
        viewPager = findViewById(R.id.viewPage);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        initFragment();
        iniViewPage(viewPager);
    }

    private void initFragment() {
        PerformanceEntryFragment fragment1 = new PerformanceEntryFragment();
        fragmentList.add(fragment1);
        TargetPerformanceFragment fragment2 = new TargetPerformanceFragment();
        fragmentList.add(fragment2);
    }

    private void iniViewPage(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // This runs before the listener is added, so onPageSelected does not fire for the first
        // page, and its initial tab look comes from the layout.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 hides iv_titleRight and highlights the right tab; any other position
                // restores the icon and highlights the left tab.
                if (position == 1) {
                    iv_titleRight.setVisibility(View.GONE);
                    tab1.setBackgroundResource(R.drawable.performance_leftdefault);
                    tab2.setBackgroundResource(R.drawable.performance_rightselect);
                } else {
                    iv_titleRight.setVisibility(View.VISIBLE);
                    tab1.setBackgroundResource(R.drawable.performance_leftselect);
                    tab2.setBackgroundResource(R.drawable.performance_rightdefault);
                }
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps only move the pager; the background and icon changes follow from onPageSelected.
        switch (v.getId()) {
            case R.id.tv_leftTitle:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_rightTile:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseModel createModel() {
        // This screen uses no MVP model, view or presenter.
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
