/*
 * Drives the venue order screens end to end against the in-memory server store: orders and venue
 * slots are seeded with `order` and `slot`, then screens are launched or followed with `next`. The
 * tests tap the shown controls and check both the visible text and the stored JSON. Order details
 * are reopened through `details` after a direct store edit, so each launch reads the current
 * stored state. `status` reads a slot's `meetingStatus` straight from the store, so a test can
 * check the saved result of an action rather than only what the row shows.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The meeting order list and search, an order's details and its management, edits and history. */
public class VenueOrderTest extends VenueTestBase {
    /**
     * Captured once when the class loads; every date below is relative to it, so the seeded slots
     * fall on today, tomorrow or last week whenever the tests run.
     */
    private static final LocalDate NOW = LocalDate.now();
    private static final String YESTERDAY = NOW.minusDays(1).toString(), TOMORROW = NOW.plusDays(1).toString(), LAST_WEEK = NOW.minusDays(7).toString();

    /** The shown buttons and status of an order's venue row. */
    private static String actions(RecyclerView list, int i) {
        // Passes the ids of the row's buttons, reason text and `tv_pdhCount`, so a row reads as
        // one string such as "星辰大会堂 预订 编辑 撤销 确定" that lists only the controls this status and user
        // may see.
        return actions(list, i, R.id.tv_cuiban, R.id.tv_edit, R.id.tv_delete, R.id.tv_confirm, R.id.reason, R.id.tv_pdhCount);
    }

    /** The first text field under root (ReasonActivity's reason field shares its id with the reason tags). */
    private static EditText editText(View root) {
        // Depth-first over the view tree in child order, returning the first `EditText` found, or
        // null when there is none; a lookup by id could land on a reason tag instead.
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) root).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    private static void chip(Activity a, int list, String name) {
        tap(a.findViewById(list), name);
    }

    private static int status(int order, int slot) {
        // Reads the saved status of one slot (`meetings` index) of one order, so assertions check
        // what the server kept rather than what the adapter shows.
        return server.store.get("meetingActivities", order).getAsJsonArray("meetings").get(slot).getAsJsonObject().get("meetingStatus").getAsInt();
    }

    private OrderDetailsActivity details(int id) {
        // Each call starts a new details screen with the order id as the `id` extra, so changes
        // made to the store since the last launch are shown.
        return launch(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class).putExtra("id", id));
    }

    @Test
    public void orderList_filtersByStatusTypeCustomerDeptAndFee_searchesByKeyword_andReloadsAfterADelete() {
        // Four orders are seeded; 家宴 is created with `true` (a box order) and never appears in
        // this venue order list, which is why the filter count starts at 3.
        order(false, "年会", 1, TODAY + " 10:00:00", slot(1, "星辰大会堂", TODAY, 1, 1));
        JsonObject b = order(false, "婚宴", 0, YESTERDAY + " 09:00:00", slot(2, "湘江宴会厅", TOMORROW, 3, 0));
        b.addProperty("activityType", 2);
        b.addProperty("activityTypeDesc", "宴会");
        b.addProperty("meetingPrice", "3000");
        JsonObject c = order(false, "座谈会", 1, LAST_WEEK + " 09:00:00", slot(1, "星辰大会堂", TOMORROW, 2, 2));
        c.addProperty("chargerId", 3);
        c.addProperty("charge", "王强");
        order(true, "家宴", 1, TODAY + " 11:00:00", slot(1, "牡丹厅", TODAY, 3, 0));
        tap(product(), "查看订单");
        OrderActivity list = next(OrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycleView);
        assertEquals("年会 婚宴 座谈会", names(rows));
        assertEquals("[年会, 购买, 星辰大会堂, 预计收入, 1500, 订单日期  " + TODAY + " 10:00:00  负责人  张伟, 有效时间  " + TODAY + ", 会议]", texts(row(rows, 0)).toString());

        // Opens the filter panel; the confirm button counts how many orders the chosen chips would
        // keep before anything is applied.
        press(list, R.id.iv_titleRight2);
        assertEquals("确定(3)", text(list.getWindow().getDecorView(), R.id.tv_confirm));
        chip(list, R.id.statusRecycler, "购买");
        assertEquals("确定(1)", text(list.getWindow().getDecorView(), R.id.tv_confirm));
        press(list, R.id.tv_confirm);
        assertEquals("年会", names(rows));
        press(list, R.id.iv_titleRight2);
        // Tapping 购买 again clears it, so only the activity type filter is active and only 婚宴 (type
        // 2, 宴会) remains.
        chip(list, R.id.statusRecycler, "购买");
        chip(list, R.id.activityTypeRecycler, "宴会");
        press(list, R.id.tv_confirm);
        assertEquals("婚宴", names(rows));
        press(list, R.id.iv_titleRight2);
        // Clears 宴会 and picks 单位; 年会 and 座谈会 were created with 1 as their third argument, while 婚宴
        // was created with 0.
        chip(list, R.id.activityTypeRecycler, "宴会");
        chip(list, R.id.custTypeRecycler, "单位");
        press(list, R.id.tv_confirm);
        assertEquals("年会 座谈会", names(rows));
        press(list, R.id.iv_titleRight2);
        // Only 座谈会 had its `chargerId` and `charge` changed to 3 / 王强, so dept plus charger
        // narrows the count to 1.
        chip(list, R.id.deptRecycler, "销售二部");
        chip(list, R.id.chargeRecycler, "王强");
        assertEquals("确定(1)", text(list.getWindow().getDecorView(), R.id.tv_confirm));
        press(list, R.id.tv_confirm);
        assertEquals("座谈会", names(rows));
        press(list, R.id.iv_titleRight2);
        // Reset clears every chip; a minimum fee of 2000 then keeps only 婚宴, the one order whose
        // `meetingPrice` was raised to 3000.
        press(list, R.id.tv_reset);
        type(list, R.id.et_minFee, "2000");
        press(list, R.id.tv_confirm);
        assertEquals("婚宴", names(rows));

        press(list, R.id.iv_titleRight);
        OrderSearchActivity search = next(OrderSearchActivity.class);
        EditText et = search.findViewById(R.id.et_search);
        // The keyword matches the venue name 湘江宴会厅, held only by 婚宴's slot.
        et.setText("宴会厅");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("婚宴", names(search.findViewById(R.id.customRecycler)));
        // This keyword matches the company name instead (the details screen shows it as
        // 长沙湘江机电有限公司), which 年会 and 座谈会 carry; row 1 of that result is 座谈会, whose id must reach
        // the details screen.
        et.setText("湘江机电");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("年会 座谈会", names(search.findViewById(R.id.customRecycler)));
        press(row(search.findViewById(R.id.customRecycler), 1));
        assertEquals(c.get("id").getAsInt(), next(OrderDetailsActivity.class).getIntent().getExtras().getInt("id"));

        // The order list is still alive under the search screen, so its filter is cleared here to
        // bring all three orders back before 座谈会 is opened and deleted.
        press(list, R.id.iv_titleRight2);
        press(list, R.id.tv_reset);
        type(list, R.id.et_minFee, "");
        press(list, R.id.tv_confirm);
        tap(rows, "座谈会");
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        assertTrue(details.findViewById(R.id.ll_delete).isShown());
        press(details, R.id.ll_delete);
        assertEquals("删除订单成功", toast());
        // Hands the details screen's result back to the list, which reloads and no longer shows
        // 座谈会; the store entry is gone as well.
        returnResult(list, details);
        assertEquals("年会 婚宴", names(rows));
        assertEquals(null, server.store.get("meetingActivities", c.get("id").getAsInt()));
    }

    @Test
    public void orderDetails_showActionsByStatus_confirmUrgeDeleteAndCancel_andKeepTheChangeHistory() {
        // The fifth `slot` argument sets the status; the assertions below show 0 as 预订 with
        // edit/cancel/confirm, 4 as 待审批 with `tv_cuiban`, 2 as a cancelled row offering delete,
        // and 1 as 购买 with forced cancel.
        JsonObject a = order(false, "年会", 1, TODAY + " 10:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 0), slot(1, "星辰大会堂", TOMORROW, 2, 4),
                slot(2, "湘江宴会厅", TOMORROW, 1, 2), slot(2, "湘江宴会厅", TOMORROW, 3, 1));
        // A reason stored on the cancelled slot is shown at the end of that row.
        a.getAsJsonArray("meetings").get(2).getAsJsonObject().addProperty("reason", "场地冲突");
        JsonObject queued = order(false, "培训", 0, TODAY + " 11:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 0), slot(2, "湘江宴会厅", TOMORROW, 2, 0));
        int id = a.get("id").getAsInt();
        signIn();
        OrderDetailsActivity details = details(id);
        // The total adds meeting, catering, room and other prices: 1000 + 500 + 0 + 0 = 1500.0.
        assertEquals("年会 会议 长沙湘江机电有限公司 周明 ¥1000 ¥500 ¥0 ¥0 ¥1500.0 张伟", text(details.getWindow().getDecorView(), R.id.tv_activityName) + " "
                + text(details.getWindow().getDecorView(), R.id.tv_activityType) + " " + text(details.getWindow().getDecorView(), R.id.tv_companyName) + " "
                + text(details.getWindow().getDecorView(), R.id.tv_contract) + " " + text(details.getWindow().getDecorView(), R.id.tv_meetingPrice) + " "
                + text(details.getWindow().getDecorView(), R.id.tv_cateringPrice) + " " + text(details.getWindow().getDecorView(), R.id.tv_roomPrice) + " "
                + text(details.getWindow().getDecorView(), R.id.tv_otherPrice) + " " + text(details.getWindow().getDecorView(), R.id.allAmount) + " "
                + text(details.getWindow().getDecorView(), R.id.tv_charger));
        RecyclerView rows = details.findViewById(R.id.meetingRecycler);
        assertEquals("星辰大会堂 预订 编辑 撤销 确定", actions(rows, 0));
        assertEquals("星辰大会堂 待审批 催办", actions(rows, 1));
        assertEquals("湘江宴会厅 撤销 删除 场地冲突", actions(rows, 2));
        assertEquals("湘江宴会厅 购买 强制撤销", actions(rows, 3));
        assertEquals("星辰大会堂 预订 编辑 撤销 确定 2", actions(details(queued.get("id").getAsInt()).findViewById(R.id.meetingRecycler), 0));

        // Confirming a booked slot submits it for approval: the row turns to 待审批 and now offers
        // only `tv_cuiban`.
        press(row(rows, 0).findViewById(R.id.tv_confirm));
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        assertEquals("星辰大会堂 待审批 催办", actions(rows, 0));
        press(row(rows, 1).findViewById(R.id.tv_cuiban));
        click(byText(dialog().getWindow().getDecorView(), "确认"));
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        // Deleting the cancelled row removes it both from the adapter and from the stored
        // `meetings`, leaving 3.
        press(row(rows, 2).findViewById(R.id.tv_delete));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(3, server.store.get("meetingActivities", id).getAsJsonArray("meetings").size());
        // Deleting the whole order is refused while booked or confirmed slots remain.
        press(details, R.id.ll_delete);
        assertEquals("存在已预约或确认的会场，请撤销后在删除", toast());

        // After the delete, row 2 is the former purchased row; its `tv_delete` button now starts a
        // forced cancel, which opens `ReasonActivity` with `force` set.
        press(row(rows, 2).findViewById(R.id.tv_delete));
        Intent cancel = nextIntent(ReasonActivity.class);
        assertTrue(cancel.getBooleanExtra("force", false));
        ReasonActivity reason = launch(ReasonActivity.class, cancel);
        // The chosen tag and the typed text are saved joined by "、" as the slot's reason, and the
        // slot's status becomes 2.
        tap(reason, "人数不足");
        editText(reason.getWindow().getDecorView()).setText("客户改期");
        press(reason, R.id.confirm);
        assertEquals("撤销订单成功", toast());
        JsonObject bought = server.store.get("meetingActivities", id).getAsJsonArray("meetings").get(2).getAsJsonObject();
        assertEquals("2 人数不足、客户改期", bought.get("meetingStatus").getAsInt() + " " + bought.get("reason").getAsString());

        details = details(queued.get("id").getAsInt());
        rows = details.findViewById(R.id.meetingRecycler);
        // Ticking both queued rows and pressing the bottom confirm submits both at once, so both
        // stored statuses become 4.
        click(row(rows, 0).findViewById(R.id.checkbox));
        click(row(rows, 1).findViewById(R.id.checkbox));
        press(details, R.id.ll_confirm);
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        assertEquals("4 4", status(queued.get("id").getAsInt(), 0) + " " + status(queued.get("id").getAsInt(), 1));
        // `cb_allSelect` changes the selection before the bottom cancel, which cancels both rows
        // with one reason and sets both statuses to 2.
        click(details.findViewById(R.id.cb_allSelect));
        row(rows, 1);
        press(details, R.id.ll_cancel);
        ReasonActivity batch = launch(ReasonActivity.class, nextIntent(ReasonActivity.class));
        tap(batch, "场地冲突");
        press(batch, R.id.confirm);
        assertEquals("撤销成功", toast());
        assertEquals("2 2", status(queued.get("id").getAsInt(), 0) + " " + status(queued.get("id").getAsInt(), 1));

        // The change history lists newest first: entry 0 is the forced cancel with its joined
        // reason and entry 3 is the first purchase request.
        press(details(id), R.id.tv_rightText);
        OrderChangeRecordActivity history = next(OrderChangeRecordActivity.class);
        List<String> lines = rows(history, R.id.rv);
        assertEquals(4, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("张伟") && lines.get(0).contains("撤销湘江宴会厅 " + TOMORROW + "：人数不足、客户改期"));
        assertTrue(lines.get(3), lines.get(3).contains("申请购买星辰大会堂 " + TOMORROW));
    }

    @Test
    public void orderDetails_offerActionsOnlyToTheOwnerOrAnApprover_andNoneOnceFinished() {
        // The order is owned by the default charger, while the session below signs in as another
        // user.
        JsonObject a = order(false, "年会", 1, TODAY + " 10:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 0));
        signIn("13800000002", "abc123");
        OrderDetailsActivity details = details(a.get("id").getAsInt());
        // A user who neither owns the order nor approves it sees only the venue and status, with
        // no bottom bar and no add-venue button.
        assertEquals("星辰大会堂 预订", actions(details.findViewById(R.id.meetingRecycler), 0));
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottomView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_addMeet).getVisibility());
        // Making the signed-in user (id 2) the charger and relaunching shows the full set of
        // actions again.
        a.addProperty("chargerId", 2);
        details = details(a.get("id").getAsInt());
        assertEquals("星辰大会堂 预订 编辑 撤销 确定", actions(details.findViewById(R.id.meetingRecycler), 0));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_bottomView).getVisibility());
        // Moving the only slot's date to last week makes the order finished, so the actions and
        // bottom bar disappear even for the owner.
        a.getAsJsonArray("meetings").get(0).getAsJsonObject().addProperty("dayOfMonth", LAST_WEEK);
        details = details(a.get("id").getAsInt());
        assertEquals("星辰大会堂 预订", actions(details.findViewById(R.id.meetingRecycler), 0));
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottomView).getVisibility());
    }

    @Test
    public void editAnOrdersInformation_oneVenueRow_andSelectedRowsInBatch() {
        JsonObject a = order(false, "年会", 1, TODAY + " 10:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 0), slot(2, "湘江宴会厅", TOMORROW, 2, 0));
        int id = a.get("id").getAsInt();
        signIn();
        OrderDetailsActivity details = details(id);
        press(details, R.id.iv_edit);
        ActivitiesInfoEditActivity info = next(ActivitiesInfoEditActivity.class);
        assertEquals("年会 1000 周明", text(info.getWindow().getDecorView(), R.id.et_activityName) + " " + text(info.getWindow().getDecorView(), R.id.et_meetingPrice)
                + " " + text(info.getWindow().getDecorView(), R.id.tv_contactsName));
        // An empty activity name is rejected with a toast and nothing is saved.
        type(info, R.id.et_activityName, "");
        press(info, R.id.tv_rightText);
        assertEquals("请输入活动名称", toast());
        type(info, R.id.et_activityName, "年会晚宴");
        type(info, R.id.et_otherPrice, "200");
        // Choosing `rb_type1` saves the type as 宴会; the meeting price stays 1000 because it was
        // not edited.
        click(info, R.id.rb_type1);
        press(info, R.id.tv_rightText);
        assertEquals("修改活动信息成功", toast());
        assertTrue(info.isFinishing());
        JsonObject saved = server.store.get("meetingActivities", id);
        assertEquals("年会晚宴 宴会 200 1000", saved.get("activityName").getAsString() + " " + saved.get("activityTypeDesc").getAsString() + " "
                + saved.get("otherPrice").getAsString() + " " + saved.get("meetingPrice").getAsString());

        details = details(id);
        RecyclerView rows = details.findViewById(R.id.meetingRecycler);
        // The new total includes the saved other price: 1000 + 500 + 200 = 1700.0.
        assertEquals("¥1700.0", text(details.getWindow().getDecorView(), R.id.allAmount));
        press(row(rows, 0).findViewById(R.id.tv_edit));
        AddActivitiesMeetEditActivity edit = next(AddActivitiesMeetEditActivity.class);
        // The slot editor shows 08:00:00 as the start time of period 1 and 50 as the default
        // estimated number.
        assertEquals("星辰大会堂 " + TOMORROW + " 08:00:00 50", text(edit.getWindow().getDecorView(), R.id.tv_meetName) + " "
                + text(edit.getWindow().getDecorView(), R.id.tv_startTime) + " " + text(edit.getWindow().getDecorView(), R.id.et_estimatedNum));
        press(edit, R.id.tv_buildTime);
        click(byText(dialog().getWindow().getDecorView(), "确定"));
        type(edit, R.id.et_estimatedNum, "88");
        type(edit, R.id.et_remark, "需投影");
        press(edit, R.id.tv_rightText);
        returnResult(details, edit);
        assertEquals("预计人数  88", text(row(rows, 0), R.id.tv_buildTime));
        JsonObject m = server.store.get("meetingActivities", id).getAsJsonArray("meetings").get(0).getAsJsonObject();
        assertEquals("88 需投影 " + TODAY, m.get("estimatedNum").getAsInt() + " " + m.get("remark").getAsString() + " " + m.get("buildTime").getAsString().substring(0, 10));

        // Pressed once before any row is ticked; the batch screen is only checked after both rows
        // are selected and the button is pressed again.
        press(details, R.id.ll_update);
        click(row(rows, 0).findViewById(R.id.checkbox));
        click(row(rows, 1).findViewById(R.id.checkbox));
        press(details, R.id.ll_update);
        BatchEntryActivity batch = next(BatchEntryActivity.class);
        assertEquals("批量修改", text(batch.getWindow().getDecorView(), R.id.tv_title));
        type(batch, R.id.et_atLeastNum, "40");
        type(batch, R.id.et_remark, "茶歇");
        press(batch, R.id.confirm);
        assertEquals("修改成功", toast());
        assertTrue(batch.isFinishing());
        List<String> stored = new ArrayList<>();
        for (com.google.gson.JsonElement e : server.store.get("meetingActivities", id).getAsJsonArray("meetings"))
            stored.add(e.getAsJsonObject().get("estimatedNum").getAsInt() + "/" + e.getAsJsonObject().get("atLeastNum").getAsInt() + "/" + e.getAsJsonObject().get("remark").getAsString());
        // The batch edit sets `atLeastNum` and `remark` on every selected slot but leaves each
        // `estimatedNum` (88 and 50) as it was.
        assertEquals("[88/40/茶歇, 50/40/茶歇]", stored.toString());
    }
}
