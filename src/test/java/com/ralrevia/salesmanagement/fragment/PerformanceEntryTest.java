/*
 * Exercises the daily performance page of PerformanceManagerActivity. Targets and entries are
 * seeded through target() and entry() from PerformanceTestBase, then the manager is opened and its
 * "add" and "edit" dialog fragments are worked, found by tag. Results are checked on screen
 * (dayRows, calendar scheme marks, toasts) and in the server's performanceRecords through
 * stored(). Dates come from the real clock, so TODAY, tomorrow and the past day move with the run
 * date.
 */
package com.ralrevia.salesmanagement.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.ralrevia.salesmanagement.PerformanceTestBase;
import com.ralrevia.salesmanagement.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.PerformanceAddPersonActivity;
import com.ralrevia.salesmanagement.activity.PerformanceManagerActivity;
import com.ralrevia.salesmanagement.utils.DateUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The daily calendar (工作 -> 业绩管理 -> 日常业绩录入) and entering / editing a day's performance. */
public class PerformanceEntryTest extends PerformanceTestBase {
    /**
     * stored() results are compared against this string, so it has to match the form in which the
     * app writes dayOfMonth.
     */
    private static final String TODAY = DateUtils.getYear() + "-" + DateUtils.getStrMonth() + "-" + DateUtils.getStrDay();

    private View page(PerformanceManagerActivity m) {
        return fragment(m, PerformanceEntryFragment.class).getView();
    }

    /** The day's list rows (the calendar header is row 0). */
    private List<String> dayRows(View page) {
        // Starts at 1 to skip the calendar header, so a day with no entries gives an empty list.
        RecyclerView rv = page.findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(rv, i))));
        return out;
    }

    /**
     * Null if no fragment has that tag, and getDialog() then throws, so call this only after the
     * sheet was opened.
     */
    private Dialog sheet(PerformanceManagerActivity m, String tag) {
        return ((DialogFragment) m.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The row of that person in the sheet's list (the picker hands people over as a set, in no set order). */
    private View person(Dialog d, String name) {
        // Finds the row by a linear scan of its texts and fails the test with an AssertionError
        // when no row holds the name.
        RecyclerView list = d.findViewById(R.id.recyclerview_edit);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (texts(row(list, i)).contains(name)) return row(list, i);
        throw new AssertionError("no row " + name);
    }

    private void amount(Dialog d, String name, String text) {
        ((EditText) person(d, name).findViewById(R.id.performance)).setText(text);
    }

    /**
     * Each record becomes "username dayOfMonth finishSum". finishSum is read as a double, so 500
     * prints as "500.0".
     */
    private List<String> stored() {
        List<String> out = new ArrayList<>();
        for (JsonObject o : server.store.all("performanceRecords"))
            out.add(o.get("username").getAsString() + " " + o.get("dayOfMonth").getAsString() + " " + o.get("finishSum").getAsDouble());
        return out;
    }

    @Test
    public void addTwoPeoplesDay_thenEditOneAndDeleteTheOther() {
        // The current month's target is 100 per day of that month, so each person's daily target
        // is 100. A 500 entry then shows "500.0 100.0 500%".
        int month = 100 * java.time.YearMonth.now().lengthOfMonth();
        target(1, "张伟", YEAR, month);
        target(3, "王强", YEAR, month);
        PerformanceManagerActivity m = openManager();
        View page = page(m);
        assertEquals(0, dayRows(page).size());

        press(page.findViewById(R.id.add_performance));
        Dialog add = sheet(m, "add");
        assertEquals("新增业绩", ((android.widget.TextView) add.findViewById(R.id.title_edit)).getText().toString());
        click(add.findViewById(R.id.personliable));
        PerformanceAddPersonActivity picker = next(PerformanceAddPersonActivity.class);
        // Confirming the picker with nobody chosen is refused with a toast.
        click(picker, R.id.tv_rightText);
        assertEquals("请选择负责人", toast());
        tap(picker, "张伟");
        tap(picker, "王强");
        click(picker, R.id.tv_rightText);
        assertTrue(picker.isFinishing());

        // Only 张伟 has an amount and 王强's row stays at zero, so the whole save is refused and
        // nothing is stored.
        amount(add, "张伟", "500");
        press(add.findViewById(R.id.save));
        assertEquals("不能录入为0的业绩", toast());
        assertEquals(0, stored().size());
        amount(add, "王强", "800");
        press(add.findViewById(R.id.save));
        assertFalse(add.isShowing());
        assertEquals(2, stored().size());
        assertTrue(stored().toString(), stored().contains("张伟 " + TODAY + " 500.0"));
        List<String> rows = dayRows(page);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.contains("张伟 500.0 100.0 500%") && rows.contains("王强 800.0 100.0 800%"));
        // After entries are saved, the selected calendar day carries a scheme mark.
        assertTrue(((CalendarView) page.findViewById(R.id.calendarView)).getSelectedCalendar().hasScheme());

        press(page.findViewById(R.id.edit_performance));
        Dialog edit = sheet(m, "edit");
        // Deleting a row asks for confirmation first. After 确认 and saving 张伟 at 650, only one
        // record is left, so the delete also removes 王强's stored record.
        click(person(edit, "王强").findViewById(R.id.delete));
        click(byText(dialog().getWindow().getDecorView(), "确认"));
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.recyclerview_edit)).getAdapter().getItemCount());
        amount(edit, "张伟", "650");
        press(edit.findViewById(R.id.save));
        assertEquals("[张伟 " + TODAY + " 650.0]", stored().toString());
        assertEquals(1, dayRows(page).size());
    }

    @Test
    public void dayRules_futureRefused_emptyDayHasNothingToEdit_otherDaysListAndMark() {
        target(1, "张伟", YEAR, 3000);
        target(3, "王强", YEAR, 3000);
        // The 15th of last month always exists, and the 16th used below is the neighbouring day
        // with no entry.
        java.time.LocalDate past = java.time.LocalDate.now().minusMonths(1).withDayOfMonth(15);
        entry(3, "王强", past.toString(), 450);
        PerformanceManagerActivity m = openManager();
        View page = page(m);
        CalendarView calendar = page.findViewById(R.id.calendarView);
        // Nothing is entered for today, so edit is refused with a toast.
        press(page.findViewById(R.id.edit_performance));
        assertEquals("当前无编辑内容", toast());

        java.time.LocalDate tomorrow = java.time.LocalDate.now().plusDays(1);
        // With a future day selected, add shows a toast and no "add" fragment is created.
        calendar.clickDay(tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
        idle();
        press(page.findViewById(R.id.add_performance));
        assertEquals("不能录入未来时间业绩", toast());
        assertEquals(null, m.getSupportFragmentManager().findFragmentByTag("add"));

        // The past day lists its one entry and is marked, while the next day lists nothing and is
        // unmarked.
        calendar.clickDay(past.getYear(), past.getMonthValue(), past.getDayOfMonth());
        idle();
        assertEquals(1, dayRows(page).size());
        assertTrue(dayRows(page).get(0).startsWith("王强 450.0 "));
        assertTrue(calendar.getSelectedCalendar().hasScheme());
        calendar.clickDay(past.getYear(), past.getMonthValue(), 16);
        idle();
        assertEquals(0, dayRows(page).size());
        assertFalse(calendar.getSelectedCalendar().hasScheme());
    }

    @Test
    public void oneTargetHolder_isPreselectedWhenAdding_butEditingKeepsTheDaysEntries() {
        // With exactly one target holder, add preselects that person with "0.0". Edit instead
        // shows the day's stored 300.0, which is then changed to 350.
        target(1, "张伟", YEAR, 3000);
        entry(1, "张伟", TODAY, 300);
        PerformanceManagerActivity m = openManager();
        View page = page(m);
        press(page.findViewById(R.id.add_performance));
        Dialog add = sheet(m, "add");
        assertEquals("张伟", ((android.widget.TextView) add.findViewById(R.id.personliable)).getText().toString());
        assertEquals("0.0", ((EditText) person(add, "张伟").findViewById(R.id.performance)).getText().toString());
        // The add sheet is closed, and idle() lets the dismissal finish before edit opens its own
        // sheet.
        add.dismiss();
        idle();

        press(page.findViewById(R.id.edit_performance));
        Dialog edit = sheet(m, "edit");
        assertEquals("300.0", ((EditText) person(edit, "张伟").findViewById(R.id.performance)).getText().toString());
        amount(edit, "张伟", "350");
        press(edit.findViewById(R.id.save));
        assertEquals("[张伟 " + TODAY + " 350.0]", stored().toString());
    }

    @Test
    public void anEmptyAmount_isAskedFor_notSaved() {
        // A blank amount gets the 请输入业绩 toast, the sheet stays open and nothing is stored.
        target(1, "张伟", YEAR, 3000);
        PerformanceManagerActivity m = openManager();
        press(page(m).findViewById(R.id.add_performance));
        Dialog add = sheet(m, "add");
        amount(add, "张伟", "");
        press(add.findViewById(R.id.save));
        assertEquals("请输入业绩", toast());
        assertTrue(add.isShowing());
        assertEquals(0, stored().size());
    }

    @Test
    public void editingManyPeople_savesTheRowsScrolledAway_withTheirTypedAmounts() {
        // Fifteen people, with today's amounts 101 to 115 (id 15 gives 115).
        for (int id = 1; id <= 15; id++) entry(id, "员工" + id, TODAY, 100 + id);
        PerformanceManagerActivity m = openManager();
        press(page(m).findViewById(R.id.edit_performance));
        Dialog edit = sheet(m, "edit");
        amount(edit, "员工1", "999");
        RecyclerView list = edit.findViewById(R.id.recyclerview_edit);
        // Scrolling to the last row recycles row 0, which has no view holder afterward, as the
        // assertion checks. The save must still carry 员工1's typed 999 and the untouched 115 of
        // 员工15, so typed values have to survive row recycling.
        list.scrollToPosition(14);
        idle();
        assertEquals("the sheet shows only some rows", null, list.findViewHolderForAdapterPosition(0));
        press(edit.findViewById(R.id.save));
        assertEquals(15, stored().size());
        assertTrue(stored().toString(), stored().contains("员工1 " + TODAY + " 999.0") && stored().contains("员工15 " + TODAY + " 115.0"));
    }

    @Test
    public void withoutTheirKeys_theEntryAndTargetBarsStayHidden() {
        // User 2 gets only the PERFORMANCE key. The first user opened by openManager() sees the
        // operation bar, while the user signed in next sees both bars on the entry and target
        // pages GONE.
        server.store.get("users", 2).getAsJsonArray("permissions").add("PERFORMANCE");
        assertEquals(View.VISIBLE, page(openManager()).findViewById(R.id.operationView).getVisibility());
        MainActivity main = signIn("13800000002", "abc123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(2);
        // Waits for the switch to navigation item 2 before tapping 业绩管理 on it.
        idle();
        tap(main, "业绩管理");
        PerformanceManagerActivity m = next(PerformanceManagerActivity.class);
        assertEquals(View.GONE, page(m).findViewById(R.id.operationView).getVisibility());
        assertEquals(View.GONE, fragment(m, TargetPerformanceFragment.class).getView().findViewById(R.id.operationView).getVisibility());
    }
}
