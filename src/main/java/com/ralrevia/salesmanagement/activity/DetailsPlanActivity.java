/*
 * Shows a customer's plans in three swipeable tabs, each a DetailsPlanFragment given the same
 * customer id and type plus an index of 1, 2 or 3. initView reads the extras, builds the
 * fragments, binds them to a ViewPager whose titles come from the tabs array, and links the
 * TabLayout to it. The selected tab is drawn with a bold black custom TextView that is removed
 * again when the tab loses selection. setDefaultTab applies the same look to the first tab at
 * start.
 */
package com.ralrevia.salesmanagement.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ViewPagerAdapter;
import com.ralrevia.salesmanagement.fragment.DetailsPlanFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.TablayoutUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailsPlanActivity extends BaseActiviy {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles in page order (all, not completed, completed); getCount uses this array's length,
     * so fragmentList must hold the same number of fragments in the same order.
     */
    private String[] tabs = {"全部", "未完成", "已完成"};
    private int id;
    private int customerType;


    @Override
    public int getLayoutId() {
        return R.layout.activity_detailsplan;
    }

    @Override
    public void initView() {
        setTitle("计划");
        id = getIntent().getExtras().getInt("id");
        customerType = getIntent().getExtras().getInt("customerType");
        viewPager = findViewById(R.id.viewPage);
        tabLayout = findViewById(R.id.tablayout);
        // The fragments must exist before the adapter is set, because getItem reads fragmentList
        // by position.
        initFragment();
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        TablayoutUtil.reflex(tabLayout);
        // Creates one tab per page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any exception while building the custom view is swallowed, leaving the tab with
                // its default look.
                try {
                    TextView title = new TextView(DetailsPlanActivity.this);
                    // applyDimension with the pixel unit returns 16 unchanged, so the label ends
                    // up at 16sp.
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
                    title.setTextColor(getResources().getColor(R.color.text_black));
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    title.setText(tab.getText());
                    tab.setCustomView(title);

                } catch (Exception ignored) {
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Clearing the custom view puts the tab back to its default title styling.
                    tab.setCustomView(null);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is attached after the first tab is already selected, so it will not style
        // that tab; setDefaultTab does it by hand.
        setDefaultTab();
    }

    private void initFragment() {
        DetailsPlanFragment detailsPlanFragment1 = new DetailsPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // The index tells each fragment which tab it serves, 1, 2 and 3 matching the order of
        // tabs.
        bundle.putInt("index", 1);
        bundle.putInt("customerType", customerType);
        detailsPlanFragment1.setArguments(bundle);
        fragmentList.add(detailsPlanFragment1);

        DetailsPlanFragment detailsPlanFragment2 = new DetailsPlanFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id", id);
        bundle1.putInt("index", 2);
        bundle1.putInt("customerType", customerType);
        detailsPlanFragment2.setArguments(bundle1);
        fragmentList.add(detailsPlanFragment2);
        DetailsPlanFragment detailsPlanFragment3 = new DetailsPlanFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id", id);
        bundle2.putInt("index", 3);
        bundle2.putInt("customerType", customerType);
        detailsPlanFragment3.setArguments(bundle2);
        fragmentList.add(detailsPlanFragment3);

    }

    private void setDefaultTab() {

        // The text is set to the first title directly, so it must be kept equal to tabs[0].
        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
        title.setTextColor(getResources().getColor(R.color.text_black));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setText("全部");
        // getTabAt(0) is non-null only because setupWithViewPager has already created tabs from
        // the three pages.
        tabLayout.getTabAt(0).setCustomView(title);
    }

    @Override
    public BaseModel createModel() {
        // No MVP parts are used here; the base class receives null for the model, presenter and
        // view.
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
