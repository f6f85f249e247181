/*
 * Exercises the venue and box schedule screens against the in-memory store. A day's schedule is an
 * expandable list of venues with their activities for the chosen date. A venue's overview row
 * holds a grid of day cells, and tapping a cell opens the activities of that slot, where an
 * activity can be confirmed. `schedule` reads the visible rows after expanding groups, and `cell`
 * picks a grid position from the venue row and `DAY`. The ownership test shows how approval rights
 * limit which activity of a slot may be confirmed.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;
import com.ralrevia.salesmanagement.activity.box.BoxActivitiesListActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOverviewActivity;
import com.ralrevia.salesmanagement.activity.box.BoxScheduleActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A day's schedule, the weekly overview, and the activities of one slot (buy/confirm). */
public class VenueScheduleTest extends VenueTestBase {
    private static final LocalDate NOW = LocalDate.now();
    private static final String TOMORROW = NOW.plusDays(1).toString();
    /** The column of today in the overview's Sunday-first week. */
    private static final int DAY = NOW.getDayOfWeek().getValue() % 7;

    /** The schedule's rows (venues, and the activities of the expanded ones), one string a row. */
    private static List<String> schedule(Activity a, int... expand) {
        ExpandableListView list = a.findViewById(R.id.id_recycler);
        // Groups must be expanded and the list laid out before reading, because only laid-out rows
        // are counted by `getChildCount`.
        for (int g : expand) list.expandGroup(g);
        laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join(" ", texts(list.getChildAt(i))));
        return out;
    }

    /** The overview's cell of a venue row at a grid position (7 a period, Sunday first). */
    private static View cell(Activity overview, int venueRow, int position) {
        // Each venue row of the overview holds its own grid; `position` counts cells within that
        // grid.
        RecyclerView grid = row(overview.findViewById(R.id.recycler), venueRow).findViewById(R.id.recycleView);
        return row(grid, position);
    }

    private static String rowText(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    @Test
    public void venueScheduleOfADay_overviewOfTheWeek_andBuyingAQueuedSlot() {
        // Two orders share today's period-1 slot at 星辰大会堂, so that venue is busy and expands to
        // both activities, each shown as 08:00~12:00.
        JsonObject first = order(false, "年会", 1, TODAY + " 08:00:00", slot(1, "星辰大会堂", TODAY, 1, 0));
        order(false, "发布会", 1, TODAY + " 09:00:00", slot(1, "星辰大会堂", TODAY, 1, 0));
        order(false, "婚宴", 0, TODAY + " 10:00:00", slot(2, "湘江宴会厅", TOMORROW, 3, 1));
        tap(product(), "会场档期");
        MeetingScheduleActivity day = next(MeetingScheduleActivity.class);
        assertEquals("[星辰大会堂 有活动, 湘江宴会厅 空闲]", schedule(day).toString());
        assertEquals("[星辰大会堂 有活动, 年会 预订 08:00~12:00 负责人：张伟, 发布会 预订 08:00~12:00 负责人：张伟, 湘江宴会厅 空闲]",
                schedule(day, 0).toString());
        ((CalendarView) day.findViewById(R.id.calendarView)).clickDay(NOW.plusDays(1).getYear(), NOW.plusDays(1).getMonthValue(), NOW.plusDays(1).getDayOfMonth());
        idle();
        assertEquals(View.VISIBLE, day.findViewById(R.id.tv_backToday).getVisibility());
        assertEquals("[星辰大会堂 空闲, 湘江宴会厅 有活动, 婚宴 购买 19:00~22:00 负责人：张伟]", schedule(day, 1).toString());
        press(day, R.id.tv_backToday);
        assertTrue(schedule(day).get(0).endsWith("有活动"));

        press(day, R.id.tv_rightText);
        MeetingPlaceOverviewActivity week = next(MeetingPlaceOverviewActivity.class);
        assertEquals("会场总览", ((TextView) week.findViewById(R.id.tv_title)).getText().toString());
        // Today's cell shows the first activity's name and the count of activities in the slot,
        // here 2.
        assertEquals("年会 2", String.join(" ", texts(cell(week, 0, DAY))));
        assertEquals(0, texts(cell(week, 1, DAY)).size());
        click(cell(week, 0, DAY));
        ActivitiesListActivity slot = next(ActivitiesListActivity.class);
        RecyclerView rows = slot.findViewById(R.id.recycleView);
        assertEquals("1 年会 预订 2 发布会 预订", rowText(rows, 0, R.id.tv_count) + " " + rowText(rows, 0, R.id.tv_activityName) + " " + rowText(rows, 0, R.id.tv_status)
                + " " + rowText(rows, 1, R.id.tv_count) + " " + rowText(rows, 1, R.id.tv_activityName) + " " + rowText(rows, 1, R.id.tv_status));
        // Confirming the first activity shows 购买 on the row and hides its confirm button, while
        // the stored status becomes 4.
        press(row(rows, 0).findViewById(R.id.tv_confirm));
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        assertEquals("购买", rowText(rows, 0, R.id.tv_status));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(4, server.store.get("meetingActivities", first.get("id").getAsInt()).getAsJsonArray("meetings").get(0).getAsJsonObject().get("meetingStatus").getAsInt());
        press(row(rows, 1).findViewById(R.id.tv_details));
        // The second row opens the order created right after `first`, whose id is one higher in
        // this store.
        assertEquals(first.get("id").getAsInt() + 1, next(OrderDetailsActivity.class).getIntent().getExtras().getInt("id"));
    }

    @Test
    public void anOwnerWithoutApprovalRights_mayConfirmOnlyTheFirstActivityOfASlot() {
        // Both orders are owned by user 2 and share one slot, so the signed-in owner sees two
        // activities in the same cell.
        for (String name : new String[]{"年会", "发布会"})
            order(false, name, 1, TODAY + " 08:00:00", slot(1, "星辰大会堂", TODAY, 1, 0)).addProperty("chargerId", 2);
        signIn("13800000002", "abc123");
        MeetingScheduleActivity day = launch(MeetingScheduleActivity.class);
        press(day, R.id.tv_rightText);
        click(cell(next(MeetingPlaceOverviewActivity.class), 0, DAY));
        RecyclerView rows = next(ActivitiesListActivity.class).findViewById(R.id.recycleView);
        // Only the first activity of the slot keeps a confirm button for an owner without approval
        // rights.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void boxScheduleOfADay_overviewByMeal_andConfirmingABooking() {
        // Box periods map to meals here: 3 is shown as 晚餐 and 2 as 中餐; the stored `customerNum` 12
        // appears as 人数, while the other booking shows 0.
        JsonObject dinner = order(true, "寿宴", 0, TODAY + " 08:00:00", slot(1, "牡丹厅", TODAY, 3, 0));
        dinner.getAsJsonArray("meetings").get(0).getAsJsonObject().addProperty("customerNum", 12);
        order(true, "商务午餐", 1, TODAY + " 09:00:00", slot(2, "玫瑰厅", TODAY, 2, 2));
        signIn();
        BoxScheduleActivity day = launch(BoxScheduleActivity.class);
        assertEquals("[牡丹厅 有活动, 寿宴 预订 " + TODAY + "~晚餐 联系人：周明 人数：12 负责人：张伟, 玫瑰厅 空闲, 商务午餐 撤销 " + TODAY + "~中餐 联系人：周明 人数：0 负责人：张伟]",
                schedule(day, 0, 1).toString());

        press(day, R.id.tv_rightText);
        BoxOverviewActivity week = next(BoxOverviewActivity.class);
        // The box overview grid holds 7 cells per meal period, so today's dinner is at 14 + `DAY`
        // and lunch at 7 + `DAY`; the lunch booking is cancelled, so its cell is empty.
        assertEquals("寿宴", String.join(" ", texts(cell(week, 0, 14 + DAY))));
        assertEquals(0, texts(cell(week, 1, 7 + DAY)).size());
        // Choosing one meal narrows each venue's grid to that meal's 7 days, so today's cell moves
        // to `DAY`.
        tap(week.findViewById(R.id.recycler_boxType), "晚餐");
        RecyclerView grid = row(week.findViewById(R.id.recycler), 0).findViewById(R.id.recycleView);
        assertEquals(7, grid.getAdapter().getItemCount());
        click(cell(week, 0, DAY));
        BoxActivitiesListActivity slot = next(BoxActivitiesListActivity.class);
        RecyclerView rows = slot.findViewById(R.id.recycleView);
        assertEquals("寿宴 " + TODAY + " 晚餐 12 预订", rowText(rows, 0, R.id.tv_activityName) + " " + rowText(rows, 0, R.id.tv_date) + " "
                + rowText(rows, 0, R.id.tv_period) + " " + rowText(rows, 0, R.id.tv_customerNum) + " " + rowText(rows, 0, R.id.tv_status));
        // Confirming a box booking saves status 1 and shows 购买, unlike the venue flow, which saves
        // 4 pending approval.
        press(row(rows, 0).findViewById(R.id.tv_confirm));
        assertEquals("确认会场成功", toast());
        assertEquals("购买", rowText(rows, 0, R.id.tv_status));
        assertEquals(1, server.store.get("boxActivities", dinner.get("id").getAsInt()).getAsJsonArray("meetings").get(0).getAsJsonObject().get("meetingStatus").getAsInt());
        press(row(rows, 0).findViewById(R.id.tv_details));
        next(BoxOrderDetailsActivity.class);
    }
}
