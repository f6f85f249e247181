/*
 * Checks the home 业绩 tab, the company totals screen and one employee's details against the figures
 * seed() creates. Each monthly target t makes a year target of 12t, e.g. 张伟's 1000 gives 12000,
 * against 3000 + 1500 = 4500 done, or 37.5%. The company filter and the year wheel decide which
 * employees appear.
 */
package com.ralrevia.salesmanagement.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.contrarywind.view.WheelView;
import com.ralrevia.salesmanagement.PerformanceTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.PerformanceDetailsActivity;
import com.ralrevia.salesmanagement.activity.PerformanceTotalActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** 首页 -> 业绩 (the year per employee, filter, year pick), 合计 (the company's months) and one employee's details. */
public class PerformanceHomeTest extends PerformanceTestBase {
    private static final String LAST = (Integer.parseInt(YEAR) - 1) + "";

    /**
     * 王强 also gets a target and an entry in LAST, which the year-wheel step reads.
     */
    private void seed() {
        target(1, "张伟", YEAR, 1000);
        target(3, "王强", YEAR, 500);
        target(5, "陈静", YEAR, 800);
        target(3, "王强", LAST, 100);
        entry(1, "张伟", YEAR + "-01-05", 3000);
        entry(1, "张伟", YEAR + "-02-10", 1500);
        entry(3, "王强", YEAR + "-03-01", 600);
        entry(5, "陈静", YEAR + "-01-02", 2400);
        entry(3, "王强", LAST + "-06-01", 300);
    }

    /** 首页 -> 业绩 */
    private View performanceTab(MainActivity main) {
        ((ViewPager) fragment(main, MainFragment.class).getView().findViewById(R.id.vp_content)).setCurrentItem(1);
        // The page switch is applied before the fragment's view is read.
        idle();
        return fragment(main, PerformanceFragment.class).getView();
    }

    private static List<String> recyclerRows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(rv, i))));
        return out;
    }

    @Test
    public void yearList_ofTheFirstCompany_thenFilteredByCompany_thenAnotherYear() {
        seed();
        MainActivity main = signIn();
        View tab = performanceTab(main);
        ExpandableListView list = tab.findViewById(R.id.expandView);
        // The first company holds 张伟 and 王强; 王强 is 600 of 6000, or 10%.
        assertEquals("[张伟 37.5% 完成： 4500 目标： 12000, 王强 10% 完成： 600 目标： 6000]", rows(list).toString());

        press(fragment(main, MainFragment.class).getView().findViewById(R.id.tv_screen));
        // Climbs from the navigation view to the first DrawerLayout ancestor, then takes its child
        // 1, the drawer panel.
        View drawer = main.findViewById(R.id.navigation);
        while (!(drawer instanceof DrawerLayout)) drawer = (View) drawer.getParent();
        drawer = ((DrawerLayout) drawer).getChildAt(1);
        RecyclerView companies = drawer.findViewById(R.id.companyRecycler);
        assertEquals("[华东星辰贸易有限公司, 华南星辰贸易有限公司]", recyclerRows(companies).toString());
        press(companies, 1);
        press(drawer.findViewById(R.id.tv_confirm));
        // The second company shows only 陈静: 2400 of 800 × 12 = 9600, or 25%.
        assertEquals("[陈静 25% 完成： 2400 目标： 9600]", rows(list).toString());

        press(tab.findViewById(R.id.tv_yearMonth));
        ((WheelView) dialog().findViewById(R.id.wheelView)).setCurrentItem(1);
        // Wheel item 1 is LAST. 王强 is 300 of 100 × 12 = 1200 there, or 25%.
        click(dialog().findViewById(R.id.finish_tv));
        assertEquals(LAST + "年", ((TextView) tab.findViewById(R.id.tv_yearMonth)).getText().toString());
        assertEquals("[王强 25% 完成： 300 目标： 1200]", rows(list).toString());
    }

    @Test
    public void total_showsTheCompanysMonths_andATotalRow() {
        seed();
        MainActivity main = signIn();
        click(performanceTab(main).findViewById(R.id.total));
        PerformanceTotalActivity total = next(PerformanceTotalActivity.class);
        List<String> months = recyclerRows(total.findViewById(R.id.rv));
        assertEquals(13, months.size());
        assertEquals("1月 3000 1500 200%", months.get(0));
        assertEquals("3月 600 1500 40%", months.get(2));
        assertEquals("合计 5100 18000 28.3%", months.get(12));
    }

    @Test
    public void details_ofOneEmployee_completionByMonth_andCompositionByDay() {
        seed();
        MainActivity main = signIn();
        tap(performanceTab(main).findViewById(R.id.expandView), "张伟");
        PerformanceDetailsActivity d = next(PerformanceDetailsActivity.class);
        assertEquals("[张伟, 37.5%, 12000, 4500]", texts(d, R.id.tv_name, R.id.tv_finishPercent, R.id.tv_targetSum, R.id.tv_finishSum).toString());
        List<String> months = recyclerRows(fragment(d, PerformanceCompleteDetailsFragment.class).getView().findViewById(R.id.rv));
        assertEquals(13, months.size());
        // February is 1500 done against the 1000 monthly target, or 150%.
        assertEquals("2月 1500 1000 150%", months.get(1));
        assertEquals("合计 4500 12000 37.5%", months.get(12));

        ((ViewPager) d.findViewById(R.id.viewPage)).setCurrentItem(1);
        idle();
        ExpandableListView groups = fragment(d, PerformanceFormDetailsFragment.class).getView().findViewById(R.id.expandView);
        // Group 0 is expanded so its day row 01-05 follows the January row.
        groups.expandGroup(0);
        List<String> rows = rows(groups);
        assertEquals("1月 0 3000 3000", rows.get(0));
        assertEquals("01-05 0 3000 3000", rows.get(1));
        assertEquals("2月 0 1500 1500", rows.get(2));
        assertEquals("合计 0 4500 4500", rows.get(rows.size() - 1));
    }

    /**
     * Reads the activity's TextViews in the order of the ids given.
     */
    private static List<String> texts(android.app.Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(((TextView) a.findViewById(id)).getText().toString());
        return out;
    }
}
