/*
 * Shows one person's yearly performance as a header and two pages below it. The header holds the
 * name, finish percentage, target and finished sums, and a progress bar. The
 * PerformanceYearofMonth passed as "bean" feeds both the header and the argument bundle that
 * initFragment gives to each page fragment. A ViewPager with a fixed two-entry adapter is linked
 * to a TabLayout. The selected tab's view is swapped for a bold custom TextView and restored on
 * deselection, and setDefaultTab styles the first tab by hand.
 */
package com.ralrevia.salesmanagement.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
import com.ralrevia.salesmanagement.fragment.PerformanceCompleteDetailsFragment;
import com.ralrevia.salesmanagement.fragment.PerformanceFormDetailsFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.TablayoutUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PerformanceDetailsActivity extends BaseActiviy {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Tab titles in page order: index 0 must match fragmentList's first entry and index 1 its
     * second, and the pager's page count comes from this array.
     */
    private String[] tabs = {"业绩完成情况", "业绩组成情况"};
    private PerformanceYearofMonth yearBean;
    private TextView tv_name, tv_finishPercent, tv_targetSum, tv_finishSum;
    private ProgressBar progressbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_performancedetails;
    }

    @Override
    public void initView() {
        setTitle("业绩详情");
        yearBean = (PerformanceYearofMonth) getIntent().getExtras().getSerializable("bean");
        tv_name = findViewById(R.id.tv_name);
        tv_finishPercent = findViewById(R.id.tv_finishPercent);
        tv_targetSum = findViewById(R.id.tv_targetSum);
        tv_finishSum = findViewById(R.id.tv_finishSum);
        progressbar = findViewById(R.id.progressbar);
        tv_name.setText(yearBean.getChargeName());
        tv_finishPercent.setText(yearBean.getFinishPercent());
        // stripTrailingZeros then toPlainString shows whole amounts without decimals, so 1200.00
        // becomes "1200" rather than "1.2E+3" or "1200.00".
        tv_targetSum.setText(yearBean.getTargetSum().stripTrailingZeros().toPlainString());
        tv_finishSum.setText(yearBean.getFinishSum().stripTrailingZeros().toPlainString());
        try {
            String finishPercent = yearBean.getFinishPercent();
            // The percent sign is dropped before parsing, so "85.5%" gives 85.5 and a progress of
            // 8550; text that fails to parse is caught and leaves the bar unchanged.
            double percent = Double.parseDouble(finishPercent.replace("%", ""));
            int progress = (int) (percent * 100);
            progressbar.setProgress(progress);
        } catch (Exception e) {

        }
        viewPager = findViewById(R.id.viewPage);
        tabLayout = findViewById(R.id.tablayout);
        initFragment();
        //viewPager设置适配器，和TabLayout进行关联
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            // The count comes from tabs.length while getItem indexes fragmentList, so both must
            // have the same length or paging throws.
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
        TablayoutUtil.reflex(tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the
                    // selected tab's text ends up at 16 sp, bold and black.
                    TextView textView = new TextView(PerformanceDetailsActivity.this);
                    //选中tab字体设置
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setText(tab.getText());
                    tab.setCustomView(textView);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Removing the custom view returns the tab to its default, unbolded text.
                    tab.setCustomView(null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //设置默认选中的tab名
        setDefaultTab();
    }

    /**
     * The first tab is already selected when the listener is attached after setupWithViewPager, so
     * onTabSelected never styles it; this applies the same style directly. getTabAt(0) exists
     * because setupWithViewPager has already built the tabs from the adapter.
     */
    private void setDefaultTab() {
        TextView textView = new TextView(this);
        //选中tab字体设置
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(tabs[0]);
        tabLayout.getTabAt(0).setCustomView(textView);
    }

    /**
     * Both fragments receive the same Bundle instance holding year, chargeId and chargeName. The
     * completion fragment is added first and the composition fragment second, matching the order
     * of tabs.
     */
    private void initFragment() {
        //构建业绩组成情况fragment
        PerformanceFormDetailsFragment performanceFormDetailsFragment = new PerformanceFormDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("year", yearBean.getYear());
        bundle.putInt("chargeId", yearBean.getChargeId());
        bundle.putString("chargeName", yearBean.getChargeName());
        performanceFormDetailsFragment.setArguments(bundle);
        //构建完成业绩fragment
        PerformanceCompleteDetailsFragment performanceCompleteDetailsFragment = new PerformanceCompleteDetailsFragment();
        performanceCompleteDetailsFragment.setArguments(bundle);
        fragmentList.add(performanceCompleteDetailsFragment);
        fragmentList.add(performanceFormDetailsFragment);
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
