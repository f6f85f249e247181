/*
 * Shows one product's sales details as three swipeable tabs, each backed by its own
 * DetailsProductFragment. Each fragment receives the product id, the customer type and its own tab
 * index. initView reads both ints from the launching intent, builds the fragments, sets a pager
 * adapter, links the TabLayout to the pager, and installs a listener that gives only the selected
 * tab a bold custom title view. The order matters: the fragments must exist before the adapter is
 * queried, and the tabs exist only after setupWithViewPager, which setDefaultTab relies on.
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
import com.ralrevia.salesmanagement.fragment.DetailsProductFragment;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.TablayoutUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailsProductActivity extends BaseActiviy {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Product id and customer type copied from the intent extras. Bundle.getInt yields 0 when a
     * key is absent, and the launching intent must carry an extras bundle or getExtras() returns
     * null here.
     */
    private int id;
    private int customerType;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles. getCount returns this array's length, so it must stay equal to the number of
     * fragments added in initFragment, matched index for index.
     */
    private String[] tabs = new String[]{"全部", "会场", "包厢"};

    @Override
    public void initView() {
        setTitle("产品销售");
        id = getIntent().getExtras().getInt("id");
        customerType =getIntent().getExtras().getInt("customerType");
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        initFragment();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });
        TablayoutUtil.reflex(tabLayout);
        // Creates one tab per page from getPageTitle, so it has to run after setAdapter;
        // getTabAt(0) in setDefaultTab depends on these tabs existing.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    TextView textView = new TextView(DetailsProductActivity.this);
                    // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so 16 is
                    // passed through and unit 2 (scaled pixels) makes the title 16sp.
                    textView.setTextSize(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));

                    textView.setTextColor(getResources().getColor(R.color.text_black));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setText(tab.getText());
                    // Swapping in a custom TextView is what makes the selected title bold and
                    // black; onTabUnselected sets the custom view back to null so the tab returns
                    // to its default title look.
                    tab.setCustomView(textView);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    tab.setCustomView(null);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after setupWithViewPager had already selected tab 0, so
        // onTabSelected never ran for it; this styles the first tab the same way by hand, using
        // the same text as tabs[0].
        setDefaultTab();
    }

    private void initFragment() {
        // All three fragments get the same id and customerType and differ only in index, 0 to 2,
        // matching their positions in tabs and in fragmentList.
        DetailsProductFragment fragment1 = new DetailsProductFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id", id);
        bundle1.putInt("index", 0);
        bundle1.putInt("customerType", customerType);
        fragment1.setArguments(bundle1);
        fragmentList.add(fragment1);

        DetailsProductFragment fragment2 = new DetailsProductFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("id", id);
        bundle2.putInt("index", 1);
        bundle2.putInt("customerType", customerType);
        fragment2.setArguments(bundle2);
        fragmentList.add(fragment2);

        DetailsProductFragment fragment3 = new DetailsProductFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("id", id);
        bundle3.putInt("index", 2);
        bundle3.putInt("customerType", customerType);
        fragment3.setArguments(bundle3);
        fragmentList.add(fragment3);
    }

    private void setDefaultTab() {
        TextView textView = new TextView(this);
        textView.setTextSize(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText("全部");
        tabLayout.getTabAt(0).setCustomView(textView);
    }

    /**
     * This screen uses no MVP model, presenter or view, so all three factory methods return null.
     */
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
        return R.layout.activity_detailsplan;
    }
}
