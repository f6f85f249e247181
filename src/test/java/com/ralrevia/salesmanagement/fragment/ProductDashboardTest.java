/*
 * Each test seeds one order whose slots fall on different dates, opens the product tab of
 * MainActivity and reads the venue or box page into short strings. It then switches the period
 * through the popup and checks that the totals and the top rows are recounted. Finally it taps a
 * dashboard icon and expects a given activity to start. The dates are chosen relative to today, so
 * the expected counts hold whatever day the tests run.
 */
package com.ralrevia.salesmanagement.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.MeetingplaceListActivity;
import com.ralrevia.salesmanagement.activity.box.BoxListActivity;

import org.junit.Test;

import java.time.LocalDate;

/** The 会场 and 包厢 dashboards of the 产品 tab (totals, top 3 by period, icons by permission). */
public class ProductDashboardTest extends VenueTestBase {
    private static final LocalDate NOW = LocalDate.now();
    /**
     * A day in the current month and year that is not today: the day before, or the day after when
     * today is the 1st (the 1st gives the 2nd, the 15th gives the 14th). It therefore counts under
     * 本月 and 本年 but never under 本日.
     */
    private static final String OTHER_DAY = (NOW.getDayOfMonth() == 1 ? NOW.plusDays(1) : NOW.minusDays(1)).toString();
    /**
     * One year back, so it falls outside every period checked here; this is why five slots give
     * 总数4 rather than 5.
     */
    private static final String LAST_YEAR = NOW.minusYears(1).toString();

    private static String t(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** 总数, 购买 (when shown), the booked label and count, 撤销. */
    private static String totals(View p) {
        // The 购买 part is added only while the buy view is visible, so the box page yields "总数2 预留1
        // 撤销1". The lab text sits in front of the booked count: 预订 on the venue page and 预留 on the
        // box page.
        return "总数" + t(p, R.id.tv_totalNum) + (p.findViewById(R.id.buy).getVisibility() == View.VISIBLE ? " 购买" + t(p, R.id.tv_totalBoughtNum) : "")
                + " " + t(p, R.id.lab) + t(p, R.id.tv_totalBookedNum) + " 撤销" + t(p, R.id.tv_totalCancelNum);
    }

    private static String top(View page) {
        StringBuilder b = new StringBuilder();
        // Hidden top rows are skipped, so two ranked places give two bracketed groups. The
        // trailing space is removed by trim.
        for (int id : new int[]{R.id.rl_top1View, R.id.rl_top2View, R.id.rl_top3View})
            if (page.findViewById(id).getVisibility() == View.VISIBLE) b.append(texts(page.findViewById(id))).append(' ');
        return b.toString().trim();
    }

    /** Picks 本日/本月/本年 in the period popup of the 产品 tab. */
    private static void period(MainActivity main, String which) {
        press(main, R.id.tv_statisticsType);
        // The entry is looked up in the most recently shown popup window, so the press must open
        // that popup first.
        click(byText(shadowOf(app()).getLatestPopupWindow().getContentView(), which));
    }

    @Test
    public void venueDashboard_countsThePeriodsBookings_andShowsTheIconsAndApprovalBadge() {
        // Three 星辰大会堂 slots and one 湘江宴会厅 slot fall in the month, giving 3/4 = 75% and 1/4 = 25%.
        // Under 本日 one slot each remains, giving 50% each.
        order(false, "年会", 1, TODAY + " 09:00:00", slot(1, "星辰大会堂", TODAY, 1, 1), slot(2, "湘江宴会厅", TODAY, 2, 0),
                slot(1, "星辰大会堂", OTHER_DAY, 1, 2), slot(1, "星辰大会堂", OTHER_DAY, 3, 4), slot(2, "湘江宴会厅", LAST_YEAR, 1, 0));
        MainActivity main = product();
        View meet = page(main, MeetFragment.class);
        // In each totals assertion here the parts add up to 总数, for example 1 + 2 + 1 = 4.
        assertEquals("总数4 购买1 预订2 撤销1", totals(meet));
        assertEquals("[星辰大会堂, 3次, 75%] [湘江宴会厅, 1次, 25%]", top(meet));
        // The trailing 1 is the text of the approval badge, read along with the icon texts.
        assertEquals("[会场, 查看会场, 会场档期, 上架会场, 客户订单, 查看订单, 活动审批, 1]", texts(meet.findViewById(R.id.recycleView)).toString());

        period(main, "本日");
        assertEquals("本日", ((TextView) main.findViewById(R.id.tv_statisticsType)).getText().toString());
        assertEquals("总数2 购买1 预订1 撤销0", totals(meet));
        assertEquals("[星辰大会堂, 1次, 50%] [湘江宴会厅, 1次, 50%]", top(meet));
        period(main, "本年");
        // 本年 again counts both the today and OTHER_DAY slots (4), while the LAST_YEAR slot stays
        // out.
        assertTrue(totals(meet).startsWith("总数4 "));

        tap(meet, "查看会场");
        next(MeetingplaceListActivity.class);
    }

    @Test
    public void boxDashboard_hidesBought_namesReservedAs预留_andOpensTheBoxScreens() {
        order(true, "家宴", 0, TODAY + " 09:00:00", slot(1, "牡丹厅", TODAY, 3, 0), slot(2, "玫瑰厅", OTHER_DAY, 2, 2));
        MainActivity main = product();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // The box page is the second tab. idle lets the tab switch finish before page looks up
        // BoxFragment.
        tabs.getTabAt(1).select();
        idle();
        View box = page(main, BoxFragment.class);
        assertEquals("总数2 预留1 撤销1", totals(box));
        assertEquals("[牡丹厅, 1次, 50%] [玫瑰厅, 1次, 50%]", top(box));
        // 包厢订单 appears twice among the icon texts, and this is the expected value.
        assertEquals("[餐饮包厢, 查看包厢, 包厢档期, 上架包厢, 包厢订单, 包厢订单]", texts(box.findViewById(R.id.recycleView)).toString());
        period(main, "本日");
        assertEquals("总数1 预留1 撤销0", totals(box));
        tap(box, "查看包厢");
        next(BoxListActivity.class);
    }
}
