/*
 * Checks the plan calendars: the full-month calendar's per-day counts and its day sheet, and the
 * week view's plan list as filtered from the drawer. Tests seed plans relative to today, sign in,
 * and switch between the week and month views with iv_change, which toggles on each tap. A day's
 * count is read as the selected day's scheme string, and the day sheet is a PlanDialog looked up
 * among the activity's fragments.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.fragment.FullCalendarFragment;
import com.ralrevia.salesmanagement.fragment.MainFragment;
import com.ralrevia.salesmanagement.fragment.PlanFragment;
import com.ralrevia.salesmanagement.fragment.PlanHomeFragment;
import com.ralrevia.salesmanagement.utils.dialog.PlanDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import server.Store;

/** The month calendar with its counts and day sheet; the home plan list filtered from the drawer. */
public class PlanCalendarTest extends PlanScreens {

    @Test
    public void monthCalendarCountsPlansAndOpensTheDay() {
        // Every month has a 15th, and the same date a year on gives a month of another year.
        LocalDate day = LocalDate.now().withDayOfMonth(15), nextYear = day.plusYears(1);
        // Four plans on the 15th and one a year later; the plan passed to cancelled() gets status
        // 2.
        JsonObject a = plan(1, day.toString(), 1, "王经理", null, null);
        plan(1, day.toString(), 2, "赵女士", null, null);
        cancelled(plan(1, day.toString(), 3, "撤销的", null, null));
        plan(2, day.toString(), 2, "李娜的客户", null, null);
        plan(1, nextYear.toString(), 2, "明年的客户", null, null);
        MainActivity main = signIn();
        View home = fragment(main, PlanHomeFragment.class).getView();
        click(home.findViewById(R.id.iv_change));
        CalendarView month = fragment(main, FullCalendarFragment.class).getView().findViewById(R.id.calendarView);
        // The 16th has no plans, so tapping it opens no sheet and sets no scheme.
        tapDay(month, day.withDayOfMonth(16));
        assertNull("a day without plans opens nothing", fragment(main.getSupportFragmentManager(), PlanDialog.class));
        assertNull(month.getSelectedCalendar().getScheme());
        tapDay(month, day.withDayOfMonth(15));
        // The count is 2 although the sheet lists three plans: the cancelled one is shown last as
        // 已撤销 but not counted, and 李娜's plan is neither shown nor counted.
        assertEquals("2", month.getSelectedCalendar().getScheme());
        RecyclerView sheet = fragment(main, PlanDialog.class).getView().findViewById(R.id.recycleView);
        List<String> rows = rows(sheet);
        assertEquals(3, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("外出拜访") && rows.get(2).contains("已撤销"));
        // Row 0 opens the details of plan a, matched by its store id.
        click(row(sheet, 0));
        assertEquals((int) Store.id(a), nextIntent(PlanDetailsActivity.class).getIntExtra("id", 0));
        fragment(main, PlanDialog.class).getDialog().cancel();
        idle();

        // a month of another year, reached from the plan calendar, counts that year's plans
        click(home.findViewById(R.id.iv_change));
        // Back in the week view, tapping the 1st of next year's month moves the header to that
        // year and its zero-padded month.
        CalendarView week = fragment(main, PlanFragment.class).getView().findViewById(R.id.calendarView);
        tapDay(week, nextYear.withDayOfMonth(1));
        assertEquals(nextYear.getYear() + "年" + String.format("%02d", nextYear.getMonthValue()) + "月",
                ((TextView) home.findViewById(R.id.tv_yearMonth)).getText().toString());
        click(home.findViewById(R.id.iv_change));
        // Switched back to the month view, next year's 15th counts its one plan.
        tapDay(month, nextYear.withDayOfMonth(15));
        assertEquals("1", month.getSelectedCalendar().getScheme());
    }

    /**
     * Marks the given plan object cancelled by setting status 2 and its description.
     */
    private void cancelled(JsonObject p) {
        p.addProperty("status", 2);
        p.addProperty("statusDesc", "已撤销");
    }

    @Test
    public void drawerFilterPagesThePlansUntilADayIsTapped() {
        // Eleven plans on the eleven days before today, all with first argument 3, plus one each
        // for 1 and 5 today: 13 in all, the number the confirm button shows.
        for (int i = 1; i <= 11; i++) plan(3, LocalDate.now().minusDays(i).toString(), 2, "客户" + i, null, null);
        plan(1, TODAY, 1, "我的客户", null, null);
        plan(5, TODAY, 1, "华南的客户", null, null);
        MainActivity main = signIn();
        click(fragment(main, MainFragment.class).getView().findViewById(R.id.tv_screen));
        View panel = ((ViewGroup) main.findViewById(R.id.drawerLayout)).getChildAt(1);
        TextView confirm = panel.findViewById(R.id.tv_confirm);
        assertEquals("确定（13）", confirm.getText().toString());
        RecyclerView depts = panel.findViewById(R.id.deptRecycler);
        // Choosing department row 1 cuts the count to the eleven past plans.
        click(row(depts, 1));
        assertEquals("确定（11）", confirm.getText().toString());
        click(confirm);

        PlanFragment plans = fragment(main, PlanFragment.class);
        RecyclerView list = plans.getView().findViewById(R.id.id_recycler);
        List<String> rows = rows(list);
        // The filtered list pages ten at a time, newest first, so yesterday's plan for 王强 leads;
        // pulling up loads the eleventh, 客户11.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(LocalDate.now().minusDays(1).toString()) && rows.get(0).contains("王强"));
        pull(plans.getView().findViewById(R.id.refreshLayout), true);
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(rows(list).get(10).contains("客户11"));

        // Tapping today replaces the filtered list with one row, 我的客户; 华南的客户, on the same day, is
        // not listed.
        tapDay(plans.getView().findViewById(R.id.calendarView), LocalDate.now());
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("我的客户"));
    }
}
