/*
 * Offers two ways to reset a password as two tabs over a ViewPager that holds two fragments.
 * Tapping a tab text selects page 0 or 1, and any page change, by tap or swipe, swaps the tab
 * backgrounds so the current tab looks selected. The fragment list has to be filled before the
 * pager adapter is built from it.
 */
package com.ralrevia.salesmanagement.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.fragment.MobileModifyPwdFragment;
import com.ralrevia.salesmanagement.fragment.ModifyPwdFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyPasswordActivity extends BaseActiviy {
    private TextView tab1,tab2;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Pages in tab order: index 0 belongs to the left tab, index 1 to the right.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private ViewPager viewPager;
    @Override
    public void initView() {
        setTitle("重置密码");
        tab1= (TextView) findViewById(R.id.tv_leftTitle);
        tab2= (TextView) findViewById(R.id.tv_rightTile);
        tab1.setText("原密码重置");
        tab2.setText("手机号重置");
        viewPager= (ViewPager) findViewById(R.id.viewPage);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        // Fragments are added first because iniViewPage builds the adapter from this list.
        initfragment();
        iniViewPage(viewPager);
    }
    private void initfragment() {
        fragmentList.add( new ModifyPwdFragment());
        fragmentList.add( new MobileModifyPwdFragment());
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeated taps are ignored here, after the base handler has already run.
        if (ButtonUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.tv_leftTitle:
                // Switching pages this way also fires onPageSelected, so the tab backgrounds
                // update as they do on a swipe.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_rightTile:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void iniViewPage(ViewPager viewPager) {
        viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so the starting tab backgrounds come from
        // the layout, not from this code.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 highlights the right tab; any other page, here only 0, highlights the
                // left.
                if (position == 1){
                    tab1.setBackgroundResource(R.drawable.performance_leftdefault);
                    tab2.setBackgroundResource(R.drawable.performance_rightselect);
                }else {
                    tab1.setBackgroundResource(R.drawable.performance_leftselect);
                    tab2.setBackgroundResource(R.drawable.performance_rightdefault);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
        return R.layout.activity_twotab;
    }
}
