/*
 * Covers target entry under 业绩管理. page() moves the manager to TargetPerformanceFragment, and
 * table() reads each row as name, last year's total, then this year's, e.g. 张伟 at 1200 and 1000
 * monthly gives "14400 12000". Adding chains PerformanceSaveActivity to PerformanceTargetActivity
 * to PerformanceChargeSelectActivity, with returnResult passing each result back. Targets reach
 * the server only when the save screen confirms, and stored() reads them back per year.
 */
package com.ralrevia.salesmanagement.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.PerformanceTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PerformanceChargeSelectActivity;
import com.ralrevia.salesmanagement.activity.PerformanceManagerActivity;
import com.ralrevia.salesmanagement.activity.PerformanceSaveActivity;
import com.ralrevia.salesmanagement.activity.PerformanceTargetActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 业绩管理 -> 目标业绩录入: the yearly targets table, adding targets, changing and deleting them. */
public class PerformanceTargetTest extends PerformanceTestBase {
    private static final String LAST = (Integer.parseInt(YEAR) - 1) + "";

    /**
     * Clicking the title's right item switches to the target page before its view is read.
     */
    private View page(PerformanceManagerActivity m) {
        click(m, R.id.tv_rightTile);
        return fragment(m, TargetPerformanceFragment.class).getView();
    }

    private static List<String> table(View page) {
        RecyclerView rv = page.findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(rv, i))));
        return out;
    }

    /** Each person's year target as stored: name -> sum of the twelve months. */
    private static Map<String, Double> stored(String year) {
        // The TreeMap keeps names sorted so the map's toString is stable for assertions. merge
        // adds up the records of one name, so 张伟's 1000 a month gives 12000.
        Map<String, Double> out = new TreeMap<>();
        for (JsonObject t : server.store.all("performanceTargets"))
            if (t.get("year").getAsString().equals(year)) out.merge(t.get("chargeName").getAsString(), t.get("targetSum").getAsDouble(), Double::sum);
        return out;
    }

    private void seed() {
        target(1, "张伟", YEAR, 1000);
        target(1, "张伟", LAST, 1200);
        target(3, "王强", YEAR, 500);
        entry(3, "王强", YEAR + "-01-03", 700);
        entry(3, "王强", LAST + "-01-03", 900);
    }

    @Test
    public void table_showsThisYearAgainstLastYear() {
        seed();
        View page = page(openManager());
        assertEquals(YEAR, ((TextView) page.findViewById(R.id.year)).getText().toString());
        assertEquals("[张伟 14400 12000, 王强 0 6000]", table(page).toString());
        RecyclerView rv = page.findViewById(R.id.rv);
        assertEquals(0xFF00C907, ((TextView) row(rv, 0).findViewById(R.id.currentYear)).getCurrentTextColor());
        assertEquals(0xFFFF453A, ((TextView) row(rv, 1).findViewById(R.id.currentYear)).getCurrentTextColor());

        // Wheel item 1 is the previous year, where 张伟 shows 0 for the year before and 14400 for
        // LAST. 王强 has no target then, so he has no row.
        click(page.findViewById(R.id.year));
        ((com.contrarywind.view.WheelView) dialog().findViewById(R.id.wheelView)).setCurrentItem(1);
        click(dialog().findViewById(R.id.finish_tv));
        assertEquals("[张伟 0 14400]", table(page).toString());
    }

    @Test
    public void addTargets_forTwoPeople_stagedThenSaved() throws Exception {
        seed();
        PerformanceManagerActivity m = openManager();
        View page = page(m);
        click(page.findViewById(R.id.ll_add));
        PerformanceSaveActivity save = next(PerformanceSaveActivity.class);
        assertEquals(YEAR, ((TextView) save.findViewById(R.id.tv_year)).getText().toString());
        // Saving with nothing staged is refused.
        press(save, R.id.tv_rightText);
        assertEquals("请先录入目标业绩", toast());

        press(save, R.id.tv_add);
        PerformanceTargetActivity target = next(PerformanceTargetActivity.class);
        press(target, R.id.tv_rightText);
        assertEquals("请添加业绩员工", toast());
        press(target, R.id.tv_charger);
        PerformanceChargeSelectActivity picker = next(PerformanceChargeSelectActivity.class);
        RecyclerView people = picker.findViewById(R.id.recycleView);
        // The picker offers four people.
        assertEquals(4, people.getAdapter().getItemCount());
        tap(picker, "刘洋");
        tap(picker, "陈静");
        click(picker, R.id.tv_rightText);
        returnResult(target, picker);
        type(target, R.id.et_month1, "100");
        type(target, R.id.et_month2, "200.5");
        // 100 + 200.5 shows with two decimals as 300.50.
        assertEquals("300.50", ((TextView) target.findViewById(R.id.tv_total)).getText().toString());
        press(target, R.id.tv_rightText);
        returnResult(save, target);
        List<String> staged = rows((ExpandableListView) save.findViewById(R.id.expandList));
        // Both picked people are staged with the same months, in no fixed order, so the rows are
        // sorted first.
        java.util.Collections.sort(staged);
        assertEquals("[刘洋 300.5, 陈静 300.5]", staged.toString());

        press(save, R.id.tv_rightText);
        assertTrue(save.isFinishing());
        assertEquals(300.5, stored(YEAR).get("刘洋"), 0.001);
        assertEquals(300.5, stored(YEAR).get("陈静"), 0.001);
        // After reentry, the new people are listed after the existing rows.
        reenter(m);
        assertEquals("[张伟 14400 12000, 王强 0 6000, 刘洋 0 300.5, 陈静 0 300.5]", table(page).toString());
    }

    @Test
    public void editTicked_prefilledFromTheServer_savesTheNewMonths() throws Exception {
        seed();
        PerformanceManagerActivity m = openManager();
        View page = page(m);
        // 张伟 is ticked, so edit opens his targets with rl_add hidden and the months prefilled
        // (1000.0, 12000.00). Raising January to 2000 gives 13000 this year and leaves LAST at
        // 14400.
        tap(page, "张伟");
        press(page.findViewById(R.id.ll_edit));
        PerformanceTargetActivity edit = next(PerformanceTargetActivity.class);
        assertEquals(View.GONE, edit.findViewById(R.id.rl_add).getVisibility());
        assertEquals("1000.0", ((TextView) edit.findViewById(R.id.et_month7)).getText().toString());
        assertEquals("12000.00", ((TextView) edit.findViewById(R.id.tv_total)).getText().toString());
        type(edit, R.id.et_month1, "2000");
        press(edit, R.id.tv_rightText);
        assertTrue(edit.isFinishing());
        assertEquals(13000, stored(YEAR).get("张伟"), 0.001);
        assertEquals(14400, stored(LAST).get("张伟"), 0.001);
        reenter(m);
        assertEquals("[张伟 14400 13000, 王强 0 6000]", table(page).toString());
    }

    @Test
    public void deleteTicked_removesTheirTargetsAndThisYearsEntries() {
        seed();
        PerformanceManagerActivity m = openManager();
        View page = page(m);
        tap(page, "王强");
        press(page.findViewById(R.id.ll_delete));
        assertEquals("删除后该负责人的已录入业绩将被删除，是否继续", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        // Confirming removes 王强's row. With nothing ticked, delete is disabled and edit starts no
        // activity.
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertEquals("[张伟 14400 12000]", table(page).toString());
        assertFalse(page.findViewById(R.id.tv_delete).isEnabled());
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        press(page.findViewById(R.id.ll_edit));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertEquals("{张伟=12000.0}", stored(YEAR).toString());
        List<String> left = new ArrayList<>();
        // Only 王强's LAST entry is left, so the delete removes this year's entries and keeps older
        // ones.
        for (JsonObject d : server.store.all("performanceRecords")) left.add(d.get("dayOfMonth").getAsString());
        assertEquals("[" + LAST + "-01-03]", left.toString());
    }

    /** Stages one person on the add screen (PerformanceSaveActivity), 100 in January. */
    private void stage(PerformanceSaveActivity save, String name, String january) {
        // Runs the whole add chain for one person. Only January is typed, so the staged total
        // equals `january`.
        press(save, R.id.tv_add);
        PerformanceTargetActivity target = next(PerformanceTargetActivity.class);
        press(target, R.id.tv_charger);
        PerformanceChargeSelectActivity picker = next(PerformanceChargeSelectActivity.class);
        tap(picker, name);
        click(picker, R.id.tv_rightText);
        returnResult(target, picker);
        type(target, R.id.et_month1, january);
        press(target, R.id.tv_rightText);
        returnResult(save, target);
    }

    /** Seeds the targets and opens the staging screen from 目标业绩 → 添加. */
    private PerformanceSaveActivity saveScreen() {
        // seed() runs first, so the staged rows are saved next to 张伟's and 王强's existing targets.
        seed();
        click(page(openManager()).findViewById(R.id.ll_add));
        return next(PerformanceSaveActivity.class);
    }

    private void rowAction(PerformanceSaveActivity save, int group, String action) {
        ExpandableListView list = save.findViewById(R.id.expandList);
        // The list has to be laid out for getChildAt to return rows. getChildAt counts visible
        // children, so `group` matches a group only while nothing is scrolled or expanded.
        laidOut(list);
        list.getChildAt(group).performLongClick();
        idle();
        // The long click opens a popup, and the action is picked from it by text.
        click(byText(shadowOf(app()).getLatestPopupWindow().getContentView(), action));
    }

    @Test
    public void stagedRow_editBackedOutOf_staysListed() {
        PerformanceSaveActivity save = saveScreen();
        stage(save, "刘洋", "100");
        // The edit is backed out of without saving, and the row stays listed next to the one
        // staged after it.
        rowAction(save, 0, "编辑");
        PerformanceTargetActivity again = next(PerformanceTargetActivity.class);
        again.finish();
        returnResult(save, again);
        stage(save, "陈静", "70");
        assertEquals("[刘洋 100, 陈静 70]", rows((ExpandableListView) save.findViewById(R.id.expandList)).toString());
    }

    @Test
    public void stagedRows_editAgain_orDeleteAndPickThatPersonAgain() {
        PerformanceSaveActivity save = saveScreen();
        stage(save, "刘洋", "100");
        // Editing shows January's 100; adding 50 in February makes 150. After deleting, the same
        // person can be picked again, and saving stores only the new 70 for 刘洋.
        rowAction(save, 0, "编辑");
        PerformanceTargetActivity again = next(PerformanceTargetActivity.class);
        assertEquals("100", ((TextView) again.findViewById(R.id.et_month1)).getText().toString());
        type(again, R.id.et_month2, "50");
        press(again, R.id.tv_rightText);
        returnResult(save, again);
        assertEquals("[刘洋 150]", rows((ExpandableListView) save.findViewById(R.id.expandList)).toString());

        rowAction(save, 0, "删除");
        assertEquals(0, rows((ExpandableListView) save.findViewById(R.id.expandList)).size());
        stage(save, "刘洋", "70");
        assertEquals("[刘洋 70]", rows((ExpandableListView) save.findViewById(R.id.expandList)).toString());
        press(save, R.id.tv_rightText);
        assertEquals("{刘洋=70.0, 张伟=12000.0, 王强=6000.0}", stored(YEAR).toString());
    }
}
