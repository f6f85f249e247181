/*
 * Books meeting venues and dining boxes through the weekly overview grids, the reserve lists,
 * batch entry and the order forms, then checks the orders and slots stored on the server,
 * including slots added to an existing order. Dates come from today: WEEK_ON is a week ahead and
 * DAY is its column in a seven-column grid, so position 7*row+DAY picks that day in the period of
 * that row. The helpers pick grid cells, type into list rows under focus, answer the customer
 * picker with a chosen result and pick bottom-sheet items. The last test builds a box grid adapter
 * on its own to reach a status the server does not send.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;
import com.ralrevia.salesmanagement.activity.box.AddBoxActivitiesActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.activity.box.BoxOverviewActivity;
import com.ralrevia.salesmanagement.activity.box.BoxScheduleActivity;
import com.ralrevia.salesmanagement.activity.box.ReserveActivitiesBoxActivity;
import com.ralrevia.salesmanagement.adapter.BoxOverviewItemAdapter;
import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.MeetingSummaryItem;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Booking venues and boxes into a new order, and adding more to an existing one. */
public class VenueBookingTest extends VenueTestBase {
    /**
     * A week ahead keeps every picked slot in the future whatever today is.
     */
    private static final LocalDate WEEK_ON = LocalDate.now().plusDays(7);
    private static final String DAY_ON = WEEK_ON.toString();
    /**
     * getDayOfWeek gives Monday 1 to Sunday 7; the modulo turns Sunday into 0, so a Wednesday
     * gives column 3.
     */
    private static final int DAY = WEEK_ON.getDayOfWeek().getValue() % 7;

    /** Taps the same weekday of next week, so every slot shown lies ahead. */
    private static void nextWeek(Activity overview) {
        ((CalendarView) overview.findViewById(R.id.calendarView)).clickDay(WEEK_ON.getYear(), WEEK_ON.getMonthValue(), WEEK_ON.getDayOfMonth());
        // Lets the grid reload for the clicked day before cells are pressed.
        idle();
    }

    /**
     * Each venue row holds its own grid; in it, position DAY is period 1, 7+DAY period 2 and
     * 14+DAY period 3.
     */
    private static void pickCell(Activity overview, int venueRow, int position) {
        RecyclerView grid = row(overview.findViewById(R.id.recycler), venueRow).findViewById(R.id.recycleView);
        press(row(grid, position));
    }

    /** Types into a list row's field as a user does (the row's watchers listen while it has focus). */
    private static void enter(View row, int id, String text) {
        EditText et = row.findViewById(id);
        et.requestFocus();
        et.setText(text);
        // Clearing the focus afterwards leaves no field focused before the next row is typed into.
        row.getRootView().findFocus().clearFocus();
    }

    /** The customer picker (CustomerSelectActivity) opens, and hands back this choice as it does. */
    private static void pick(Activity caller, int companyId, String company, int customerId, String customer, String mobile) {
        // The picker must have been started by the caller's last action; its launch intent is kept
        // to check its extras at the end.
        Intent open = nextIntent(CustomerSelectActivity.class);
        PlanSelectInfo info = new PlanSelectInfo();
        info.setCompanyId(companyId);
        info.setCompanyName(company);
        info.setCustomerId(customerId);
        info.setCustomerName(customer);
        info.setMobile(mobile);
        Bundle b = new Bundle();
        b.putSerializable("bean", info);
        // Answers the pending for-result start with RESULT_OK and the choice serialized under
        // "bean", as the picker does.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(b));
        idle();
        // Both the company and the contact picker are opened with strType "activity".
        assertEquals("activity", open.getStringExtra("strType"));
    }

    /** Picks an item of the bottom sheet (meal or pay type) just shown. */
    private static void sheet(FragmentActivity a, String item) {
        // Takes the last attached fragment as the sheet just shown, so it must be called right
        // after the sheet opens.
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        tap(((DialogFragment) fs.get(fs.size() - 1)).getDialog().getWindow().getDecorView(), item);
    }

    private static JsonArray slots(String coll, int id) {
        // Reads the meetings array of a stored order; an unknown id gives no order to read from.
        return server.store.get(coll, id).getAsJsonArray("meetings");
    }

    private static String slotText(JsonObject m, String... keys) {
        List<String> out = new ArrayList<>();
        // Absent keys show as "-" so each key keeps its place in the joined text.
        for (String k : keys) out.add(m.has(k) ? m.get(k).getAsString() : "-");
        return String.join(" ", out);
    }

    @Test
    public void bookVenuesFromTheSchedule_editRowsInBatch_dropOne_andBuyThem() {
        tap(product(), "会场档期");
        press(next(MeetingScheduleActivity.class), R.id.addBtn);
        MeetingPlaceOverviewActivity week = next(MeetingPlaceOverviewActivity.class);
        assertEquals("选择会场", ((TextView) week.findViewById(R.id.tv_title)).getText().toString());
        nextWeek(week);
        // Venue 0 in period 1, venue 1 in periods 2 and 3, all on the same day.
        pickCell(week, 0, DAY);
        pickCell(week, 1, 7 + DAY);
        pickCell(week, 1, 14 + DAY);
        press(week, R.id.tv_rightText);
        ReserveActivitiesMeetingActivity reserve = next(ReserveActivitiesMeetingActivity.class);
        RecyclerView rows = reserve.findViewById(R.id.recycleView);
        assertEquals("3", ((TextView) reserve.findViewById(R.id.tv_count)).getText().toString());
        // Rows follow the order of picking, with start times 08:00 for period 1 and 13:00 for
        // period 2.
        assertEquals("星辰大会堂 " + DAY_ON + " 08:00:00 湘江宴会厅 " + DAY_ON + " 13:00:00", ((TextView) row(rows, 0).findViewById(R.id.tv_meetName)).getText() + " "
                + ((TextView) row(rows, 0).findViewById(R.id.tv_startTime)).getText() + " " + ((TextView) row(rows, 1).findViewById(R.id.tv_meetName)).getText() + " "
                + ((TextView) row(rows, 1).findViewById(R.id.tv_startTime)).getText());
        // Dropping the third row leaves two and the count follows.
        press(row(rows, 2).findViewById(R.id.tv_delete));
        assertEquals("2", ((TextView) reserve.findViewById(R.id.tv_count)).getText().toString());
        enter(row(rows, 0), R.id.et_estimatedNum, "120");

        press(reserve, R.id.ll1_batchEntry);
        BatchEntryActivity batch = next(BatchEntryActivity.class);
        // Batch entry needs a venue first.
        press(batch, R.id.confirm);
        assertEquals("请选择会场", toast());
        press(batch, R.id.tv_selectMeet);
        SelectMettingActivity select = next(SelectMettingActivity.class);
        // Only the venues in the reserve list are offered, so two.
        assertEquals(2, ((RecyclerView) select.findViewById(R.id.rv)).getAdapter().getItemCount());
        tap(select, "湘江宴会厅");
        press(select, R.id.tv_rightText);
        returnResult(batch, select);
        assertEquals("湘江宴会厅", ((TextView) batch.findViewById(R.id.tv_count)).getText().toString());
        type(batch, R.id.et_estimatedNum, "80");
        type(batch, R.id.et_atLeastNum, "60");
        type(batch, R.id.et_remark, "舞台");
        press(batch, R.id.confirm);
        returnResult(reserve, batch);
        // Batch values land only on the row of the chosen venue, the second.
        assertEquals("80 60 舞台", ((TextView) row(rows, 1).findViewById(R.id.et_estimatedNum)).getText() + " "
                + ((TextView) row(rows, 1).findViewById(R.id.et_atLeastNum)).getText() + " " + ((TextView) row(rows, 1).findViewById(R.id.et_remark)).getText());

        press(reserve, R.id.ll1_confirm);
        AddActivitiesActivity form = next(AddActivitiesActivity.class);
        press(form, R.id.ll_confirm);
        // The form checks the activity name first, then the visit target.
        assertEquals("请输入活动名称", toast());
        type(form, R.id.et_activityName, "年终答谢会");
        press(form, R.id.ll_confirm);
        assertEquals("请指定拜访对象", toast());
        // This radio button is the meeting type, stored below as 会议.
        click(form, R.id.rb_type2);
        press(form, R.id.tv_company);
        // The company and the contact are picked apart; a zero id or null name leaves that part of
        // the choice empty.
        pick(form, 1, "长沙湘江机电有限公司", 0, null, null);
        press(form, R.id.tv_contactsName);
        pick(form, 0, null, 1, "周明", "13900000011");
        // Picking a contact fills its phone in.
        assertEquals("13900000011", ((TextView) form.findViewById(R.id.et_contactsPhone)).getText().toString());
        type(form, R.id.et_meetingPrice, "2000");
        type(form, R.id.et_cateringPrice, "800");
        type(form, R.id.et_roomUsedNum, "10");
        type(form, R.id.et_roomPerPrice, "300");
        // 10 rooms at 300 give the room price 3000.00, shown with two decimals.
        assertEquals("3000.00", ((TextView) form.findViewById(R.id.tv_roomPrice)).getText().toString());
        press(form, R.id.ll_confirm);
        // Confirming sends the order for approval and finishes both the form and the reserve list.
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        assertTrue(form.isFinishing() && reserve.isFinishing());

        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        // The new order's id arrives as the "id" extra of the details screen.
        int id = details.getIntent().getExtras().getInt("id");
        JsonObject a = server.store.get("meetingActivities", id);
        assertEquals("年终答谢会 会议 1 长沙湘江机电有限公司 1 周明 2000 3000.00", slotText(a, "activityName", "activityTypeDesc", "companyId", "companyName", "linkUserId", "linkName", "meetingPrice", "roomPrice"));
        assertEquals(2, slots("meetingActivities", id).size());
        // Slot fields: venue id, day, period, status, then the estimated number; the second slot
        // carries the batch values.
        assertEquals("1 " + DAY_ON + " 1 4 120", slotText(slots("meetingActivities", id).get(0).getAsJsonObject(), "meetingId", "dayOfMonth", "period", "meetingStatus", "estimatedNum"));
        assertEquals("2 " + DAY_ON + " 2 4 80 60 舞台", slotText(slots("meetingActivities", id).get(1).getAsJsonObject(), "meetingId", "dayOfMonth", "period", "meetingStatus", "estimatedNum", "atLeastNum", "remark"));
        // Total 2000 + 800 + 3000 = 5800, printed as a double.
        assertEquals("¥5800.0", ((TextView) details.findViewById(R.id.allAmount)).getText().toString());
    }

    @Test
    public void reserveFromTheOverview_withATypedCustomer_thenAddAVenueToTheOrder() {
        signIn();
        // With type 2 the overview's add button opens a second overview used for picking.
        Intent open = new Intent(app(), MeetingPlaceOverviewActivity.class).putExtra("type", 2);
        MeetingPlaceOverviewActivity overview = launch(MeetingPlaceOverviewActivity.class, open);
        press(overview, R.id.addBtn);
        MeetingPlaceOverviewActivity week = next(MeetingPlaceOverviewActivity.class);
        nextWeek(week);
        pickCell(week, 1, 14 + DAY);
        press(week, R.id.tv_rightText);
        ReserveActivitiesMeetingActivity reserve = next(ReserveActivitiesMeetingActivity.class);
        press(reserve, R.id.ll1_confirm);
        AddActivitiesActivity form = next(AddActivitiesActivity.class);
        type(form, R.id.et_activityName, "寿宴");
        press(form, R.id.tv_company);
        // Company id 0 named 散客 is a walk-in, so fields appear to type the customer in by hand.
        pick(form, 0, "散客", 0, null, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_etCust).getVisibility());
        type(form, R.id.et_custName, "王先生");
        type(form, R.id.et_contactsPhone, "13700000000");
        // Reserving instead of confirming stores the slot with status 0, where the approval path
        // above stored 4.
        press(form, R.id.ll_reserve);
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        int id = details.getIntent().getExtras().getInt("id");
        assertEquals("寿宴 宴会 散客 王先生 13700000000", slotText(server.store.get("meetingActivities", id), "activityName", "activityTypeDesc", "companyName", "linkName", "linkPhone"));
        assertEquals("0", slotText(slots("meetingActivities", id).get(0).getAsJsonObject(), "meetingStatus"));
        // Relaunched from the id so the details show what the store holds.
        details = launch(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class).putExtra("id", id));
        assertEquals("寿宴 宴会 王先生", ((TextView) details.findViewById(R.id.tv_activityName)).getText() + " "
                + ((TextView) details.findViewById(R.id.tv_activityType)).getText() + " " + ((TextView) details.findViewById(R.id.tv_contract)).getText());

        press(details, R.id.tv_addMeet);
        week = next(MeetingPlaceOverviewActivity.class);
        nextWeek(week);
        pickCell(week, 0, DAY);
        press(week, R.id.tv_rightText);
        reserve = next(ReserveActivitiesMeetingActivity.class);
        // When adding to an existing order, the bottom bar for new orders is hidden.
        assertEquals(View.GONE, reserve.findViewById(R.id.ll_bottomView_new).getVisibility());
        press(reserve, R.id.ll_confirm);
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        assertTrue(reserve.isFinishing() && week.isFinishing());
        // The new venue is appended to the same order as a second slot, sent for approval with
        // status 4.
        assertEquals(2, slots("meetingActivities", id).size());
        assertEquals("1 4", slotText(slots("meetingActivities", id).get(1).getAsJsonObject(), "meetingId", "meetingStatus"));
    }

    @Test
    public void cancellingTheCompanyPicker_keepsTheContactPickerOnTheShownCompany() {
        signIn();
        AddActivitiesActivity form = launch(AddActivitiesActivity.class, new Intent(app(), AddActivitiesActivity.class).putExtra("bean", new Activities()));
        press(form, R.id.tv_company);
        pick(form, 1, "长沙湘江机电有限公司", 0, null, null);
        press(form, R.id.tv_company);
        nextIntent(CustomerSelectActivity.class);
        // A cancelled pick with no data, as when the user backs out of the picker.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        press(form, R.id.tv_contactsName);
        // The contact picker still opens for company 1, the one shown on the form.
        assertEquals(1, nextIntent(CustomerSelectActivity.class).getIntExtra("id", 0));
    }

    /** From 产品 → 包厢档期 → +, picks 牡丹厅's dinner and 玫瑰厅's lunch next week and opens the reservation form. */
    private ReserveActivitiesBoxActivity reserveTwoBoxes() {
        MainActivity main = product();
        tap(main, "包厢");
        tap(main, "包厢档期");
        press(next(BoxScheduleActivity.class), R.id.addBtn);
        BoxOverviewActivity week = next(BoxOverviewActivity.class);
        assertEquals("选择包厢", ((TextView) week.findViewById(R.id.tv_title)).getText().toString());
        nextWeek(week);
        // Box 0 in period 3 and box 1 in period 2, shown as dinner and lunch.
        pickCell(week, 0, 14 + DAY);
        pickCell(week, 1, 7 + DAY);
        press(week, R.id.tv_rightText);
        return next(ReserveActivitiesBoxActivity.class);
    }

    @Test
    public void bookBoxesFromTheSchedule_withMealPayAndSpend_thenAddABoxToTheOrder() {
        ReserveActivitiesBoxActivity reserve = reserveTwoBoxes();
        RecyclerView rows = reserve.findViewById(R.id.recycleView);
        assertEquals("2", ((TextView) reserve.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("牡丹厅 晚餐 玫瑰厅 中餐", ((TextView) row(rows, 0).findViewById(R.id.tv_meetName)).getText() + " " + ((TextView) row(rows, 0).findViewById(R.id.tv_type)).getText()
                + " " + ((TextView) row(rows, 1).findViewById(R.id.tv_meetName)).getText() + " " + ((TextView) row(rows, 1).findViewById(R.id.tv_type)).getText());
        // Meal and pay type change through bottom sheets; the meal type decides the stored period.
        press(row(rows, 0).findViewById(R.id.tv_type));
        sheet(reserve, "中餐");
        press(row(rows, 1).findViewById(R.id.tv_type));
        sheet(reserve, "早餐");
        press(row(rows, 1).findViewById(R.id.tv_payType));
        sheet(reserve, "线下收费");
        press(row(rows, 1).findViewById(R.id.tv_date));
        // The date dialog is confirmed unchanged, so the slot stays on DAY_ON.
        click(byText(dialog().getWindow().getDecorView(), "确定"));
        enter(row(rows, 1), R.id.et_num, "12");
        enter(row(rows, 1), R.id.et_consumption, "1888");
        press(reserve, R.id.tv_rightText);
        AddBoxActivitiesActivity form = next(AddBoxActivitiesActivity.class);
        tap(form, "确认");
        // Confirming without a contact is refused.
        assertEquals("未选择联系人", toast());
        // The company and contact fields sit inside the view pager's page.
        press(form.findViewById(R.id.viewPage).findViewById(R.id.tv_company));
        pick(form, 1, "长沙湘江机电有限公司", 0, null, null);
        press(form.findViewById(R.id.viewPage).findViewById(R.id.tv_contactsName));
        pick(form, 0, null, 1, "周明", "13900000011");
        tap(form, "确认");
        assertEquals("活动预约成功", toast());
        assertTrue(form.isFinishing() && reserve.isFinishing());
        int id = next(BoxOrderDetailsActivity.class).getIntent().getExtras().getInt("id");
        JsonArray ms = slots("boxActivities", id);
        // Lunch is stored as period 2, with pay type 1 and status 0 when left unchanged.
        assertEquals("牡丹厅 " + DAY_ON + " 2 1 0", slotText(ms.get(0).getAsJsonObject(), "meetingName", "dayOfMonth", "period", "payType", "meetingStatus"));
        // Breakfast is period 1, offline pay is type 2, with the typed diners and spend.
        assertEquals("玫瑰厅 " + DAY_ON + " 1 2 12 1888", slotText(ms.get(1).getAsJsonObject(), "meetingName", "dayOfMonth", "period", "payType", "customerNum", "estimatedFee"));
        assertEquals("1 周明 包厢", slotText(server.store.get("boxActivities", id), "companyId", "linkName", "activityTypeDesc"));

        BoxOrderDetailsActivity details = launch(BoxOrderDetailsActivity.class, new Intent(app(), BoxOrderDetailsActivity.class).putExtra("id", id));
        press(details, R.id.tv_addMeet);
        BoxOverviewActivity week = next(BoxOverviewActivity.class);
        nextWeek(week);
        pickCell(week, 1, DAY);
        // Box 1 in period 1 is the breakfast booked above, so the cell is refused.
        assertEquals("该包厢已被预订", toast());
        pickCell(week, 0, 14 + DAY);
        press(week, R.id.tv_rightText);
        reserve = next(ReserveActivitiesBoxActivity.class);
        press(reserve, R.id.tv_rightText);
        assertEquals("新增包厢成功", toast());
        assertTrue(reserve.isFinishing() && week.isFinishing());
        // The new box is appended as a third slot, dinner period 3, status 0.
        assertEquals("牡丹厅 3 0", slotText(slots("boxActivities", id).get(2).getAsJsonObject(), "meetingName", "period", "meetingStatus"));
    }

    @Test
    public void deletingABoxRow_leavesTheNextRowShowingItsOwnDinersAndSpend() {
        ReserveActivitiesBoxActivity reserve = reserveTwoBoxes();
        RecyclerView rows = reserve.findViewById(R.id.recycleView);
        enter(row(rows, 0), R.id.et_num, "12");
        enter(row(rows, 0), R.id.et_consumption, "1888");
        enter(row(rows, 1), R.id.et_num, "6");
        enter(row(rows, 1), R.id.et_consumption, "600");
        press(row(rows, 0).findViewById(R.id.tv_delete));
        // After deleting, the count drops to one.
        assertEquals("1", text(reserve.getWindow().getDecorView(), R.id.tv_count));
        // The remaining row shows its own diners and spend, not the deleted row's.
        assertEquals("玫瑰厅 6 600", text(row(rows, 0), R.id.tv_meetName) + " " + text(row(rows, 0), R.id.et_num) + " " + text(row(rows, 0), R.id.et_consumption));
    }

    /** The stand-in sends booked box cells as status 0 only, so the status-1 cell is made here. */
    @Test
    public void aPickedStatusOneBoxCell_turnsADarkerGold() {
        RecyclerView grid = new RecyclerView(app());
        grid.setLayoutManager(new GridLayoutManager(app(), 7));
        // The adapter gets one item with status 1; the grid has seven columns like the overview.
        grid.setAdapter(new BoxOverviewItemAdapter(Collections.singletonList(new Gson().fromJson("{status:1}", MeetingSummaryItem.class)), 0, 1, null, 0));
        press(row(grid, 0));
        // Pressing the status-1 cell sets an opaque dark-gold background.
        assertEquals(0xffb8862b, ((ColorDrawable) row(grid, 0).findViewById(R.id.tv_text).getBackground()).getColor());
    }
}
