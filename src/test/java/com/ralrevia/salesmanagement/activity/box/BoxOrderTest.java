/*
 * Tests the box order flows: the list with its drawer filters, search, details with per-slot
 * actions, contact editing, slot editing and screen rotation. Orders are seeded with order/slot,
 * and box() adds head count, estimated fee and pay type to a slot. Assertions read both rendered
 * texts and the stored boxActivities rows, so each UI action and its stored effect are checked
 * together. sheet() takes the newest fragment as the open dialog, so call it only while that
 * dialog is the most recently added fragment.
 */
package com.ralrevia.salesmanagement.activity.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.OrderChangeRecordActivity;
import com.ralrevia.salesmanagement.activity.OrderSearchActivity;
import com.ralrevia.salesmanagement.activity.ReasonActivity;
import com.ralrevia.salesmanagement.fragment.BoxFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/** Box orders listed, searched, managed and edited. */
public class BoxOrderTest extends VenueTestBase {
    /**
     * Local dates fixed when the class loads, used for slot dates and order times.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString(), YESTERDAY = LocalDate.now().minusDays(1).toString();

    private static String actions(RecyclerView list, int i) {
        // Passes the base actions helper this list's three action views: edit, delete and reason.
        return actions(list, i, R.id.tv_edit, R.id.tv_delete, R.id.reason);
    }

    /**
     * Changes the slot object itself and returns it, so it can wrap slot(...) inline inside
     * order(...).
     */
    private static JsonObject box(JsonObject m, int num, String fee, int payType) {
        m.addProperty("customerNum", num);
        m.addProperty("estimatedFee", fee);
        m.addProperty("payType", payType);
        return m;
    }

    private static int status(int order, int slot) {
        // Reads meetingStatus of one slot by order id and slot index. An out-of-range slot index
        // throws from JsonArray.get.
        return server.store.get("boxActivities", order).getAsJsonArray("meetings").get(slot).getAsJsonObject().get("meetingStatus").getAsInt();
    }

    private static View sheet(FragmentActivity a) {
        // Takes the last fragment as the dialog. A non-dialog last fragment fails the cast, and an
        // empty list throws on index -1.
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        return ((DialogFragment) fs.get(fs.size() - 1)).getDialog().getWindow().getDecorView();
    }

    private BoxOrderDetailsActivity details(int id) {
        return launch(BoxOrderDetailsActivity.class, new Intent(app(), BoxOrderDetailsActivity.class).putExtra("id", id));
    }

    @Test
    public void boxOrderList_filtersByStatusMealAndCustomer_andSearchesBoxOrders() {
        order(true, "寿宴", 0, TODAY + " 10:00:00", box(slot(1, "牡丹厅", TOMORROW, 3, 0), 12, "1888", 1));
        order(true, "商务午餐", 1, YESTERDAY + " 10:00:00", box(slot(2, "玫瑰厅", TOMORROW, 2, 2), 6, "600", 2));
        // The first argument false marks a non-box order, so only the two box orders appear in the
        // box list.
        order(false, "年会", 1, TODAY + " 11:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 0));
        MainActivity main = product();
        tap(main, "包厢");
        RecyclerView sections = page(main, BoxFragment.class).findViewById(R.id.recycleView);
        // Pressing the first item of the second section on the 包厢 page opens BoxOrderActivity.
        press(row(row(sections, 1).findViewById(R.id.item_recycle), 0));
        BoxOrderActivity list = next(BoxOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycleView);
        assertEquals("寿宴 商务午餐", names(rows));
        assertEquals("[寿宴, 牡丹厅, 预计收入, 1888, 订单日期  " + TODAY + " 10:00:00  负责人  张伟, 有效时间  " + TOMORROW + ", 包厢]", texts(row(rows, 0)).toString());
        press(list, R.id.iv_titleRight2);
        tap(list.findViewById(R.id.statusRecycler), "撤销");
        // Status 撤销 matches one order, shown as 确定(1), and confirming leaves only 商务午餐.
        assertEquals("确定(1)", text(list.getWindow().getDecorView(), R.id.tv_confirm));
        press(list, R.id.tv_confirm);
        assertEquals("商务午餐", names(rows));
        press(list, R.id.iv_titleRight2);
        // Tapping 撤销 again deselects it; each drawer choice toggles and stays until tapped again.
        // So 晚餐 alone leaves 寿宴, and with 晚餐 toggled off, 单位 leaves 商务午餐.
        tap(list.findViewById(R.id.statusRecycler), "撤销");
        tap(list.findViewById(R.id.periodRecycler), "晚餐");
        press(list, R.id.tv_confirm);
        assertEquals("寿宴", names(rows));
        press(list, R.id.iv_titleRight2);
        tap(list.findViewById(R.id.periodRecycler), "晚餐");
        tap(list.findViewById(R.id.custTypeRecycler), "单位");
        press(list, R.id.tv_confirm);
        assertEquals("商务午餐", names(rows));

        press(list, R.id.iv_titleRight);
        OrderSearchActivity search = next(OrderSearchActivity.class);
        EditText et = search.findViewById(R.id.et_search);
        et.setText("宴");
        // The search runs from the keyboard's search action. idle lets the result list update
        // before it is read.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("寿宴", names(search.findViewById(R.id.customRecycler)));
        press(row(search.findViewById(R.id.customRecycler), 0));
        next(BoxOrderDetailsActivity.class);
    }

    @Test
    public void boxOrderDetails_confirmCancelDeleteRows_showTheTexts_andKeepTheHistory() {
        JsonObject a = order(true, "寿宴", 0, TODAY + " 10:00:00", box(slot(1, "牡丹厅", TOMORROW, 2, 0), 12, "1888", 1),
                box(slot(1, "牡丹厅", TOMORROW, 3, 0), 10, "1200", 2), box(slot(2, "玫瑰厅", TOMORROW, 3, 2), 6, "600", 1));
        // Slot 2 gets a reason, which its row then shows in the reason view.
        a.getAsJsonArray("meetings").get(2).getAsJsonObject().addProperty("reason", "客户临时有事");
        int id = a.get("id").getAsInt();
        signIn();
        BoxOrderDetailsActivity details = details(id);
        View root = details.getWindow().getDecorView();
        assertEquals("张伟 周明 周明 13900000011", text(root, R.id.tv_charger) + " " + text(root, R.id.tv_person) + " " + text(root, R.id.tv_contactsName) + " " + text(root, R.id.tv_contactsPhone));
        RecyclerView rows = details.findViewById(R.id.meetingRecycler);
        // Row 0 offers confirm, edit and revoke, while row 2 shows revoke, delete and its reason.
        assertEquals("牡丹厅 预订 编辑 撤销", actions(rows, 0));
        assertEquals("[有效时间  " + TOMORROW + " 中餐, 用餐人数  12        预计消费  1888, 结账方式  业绩]",
                "[" + text(row(rows, 0), R.id.tv_activityTime) + ", " + text(row(rows, 0), R.id.tv_buildTime) + ", " + text(row(rows, 0), R.id.tv_estimatedNum) + "]");
        assertEquals("玫瑰厅 撤销 删除 客户临时有事", actions(rows, 2));
        assertEquals(View.VISIBLE, details.findViewById(R.id.message).getVisibility());
        press(details, R.id.cancelMessage);
        // The cancel sheet's text names the contact, date, meal and room of the slot.
        assertEquals("周明您好：您预订的" + TOMORROW + "晚餐玫瑰厅已取消。", text(sheet(details), R.id.tv_content));

        press(row(rows, 0).findViewById(R.id.tv_confirm));
        assertEquals("确认成功", toast());
        // After confirming, row 0 offers only 购买.
        assertEquals("牡丹厅 购买", actions(rows, 0));
        press(row(rows, 2).findViewById(R.id.tv_delete));
        // Deleting row 2 removes it from the stored meetings (3 to 2) with no reason asked.
        assertEquals(2, server.store.get("boxActivities", id).getAsJsonArray("meetings").size());
        press(row(rows, 1).findViewById(R.id.tv_delete));
        // Deleting row 1 instead asks for a reason in ReasonActivity. An empty choice is refused,
        // and 改期 stores status 2 with that reason on slot 1.
        ReasonActivity reason = launch(ReasonActivity.class, nextIntent(ReasonActivity.class));
        press(reason, R.id.confirm);
        assertEquals("请选择撤销原因", toast());
        tap(reason, "改期");
        press(reason, R.id.confirm);
        assertEquals("2 改期", status(id, 1) + " " + server.store.get("boxActivities", id).getAsJsonArray("meetings").get(1).getAsJsonObject().get("reason").getAsString());
        details = details(id);
        // The details are reopened to reflect the stored changes. Deleting the whole order is
        // refused while a booked or confirmed slot remains.
        press(details, R.id.ll_delete);
        assertEquals("存在已预约或确认的会场，请撤销后在删除", toast());

        press(details, R.id.tv_rightText);
        OrderChangeRecordActivity history = next(OrderChangeRecordActivity.class);
        List<String> lines = rows(history, R.id.rv);
        assertEquals(3, lines.size());
        // The third of three history lines records the 牡丹厅 confirmation for tomorrow.
        assertTrue(lines.get(2), lines.get(2).contains("确认牡丹厅 " + TOMORROW));
    }

    @Test
    public void editABookingsContact_andOneBoxRow() {
        JsonObject a = order(true, "寿宴", 1, TODAY + " 10:00:00", box(slot(1, "牡丹厅", TOMORROW, 3, 0), 12, "1888", 1));
        int id = a.get("id").getAsInt();
        signIn();
        BoxOrderDetailsActivity details = details(id);
        press(details, R.id.iv_edit);
        BoxActivitiesInfoEditActivity info = next(BoxActivitiesInfoEditActivity.class);
        assertEquals("长沙湘江机电有限公司 周明", text(info.getWindow().getDecorView(), R.id.tv_company) + " " + text(info.getWindow().getDecorView(), R.id.tv_contactsName));
        type(info, R.id.et_contactsPhone, "");
        press(info, R.id.tv_rightText);
        // Clearing the phone blocks the save with a toast.
        assertEquals("请输入联系人电话", toast());
        type(info, R.id.et_contactsPhone, "13911112222");
        press(info, R.id.tv_rightText);
        assertEquals("修改活动信息成功", toast());
        assertTrue(info.isFinishing());
        // The new number lands in linkPhone of the same order, and the store still holds one
        // boxActivities row, so the edit updates rather than adds.
        assertEquals("13911112222 1", server.store.get("boxActivities", id).get("linkPhone").getAsString() + " " + server.store.all("boxActivities").size());

        details = details(id);
        RecyclerView rows = details.findViewById(R.id.meetingRecycler);
        press(row(rows, 0).findViewById(R.id.tv_edit));
        AddActivitiesBoxEditActivity edit = next(AddActivitiesBoxEditActivity.class);
        View root = edit.getWindow().getDecorView();
        // The edit screen is prefilled from the slot, here with meal 晚餐 and pay type 业绩.
        assertEquals("牡丹厅 " + TOMORROW + " 晚餐 业绩 12 1888", text(root, R.id.tv_meetName) + " " + text(root, R.id.tv_date) + " " + text(root, R.id.tv_period)
                + " " + text(root, R.id.tv_payType) + " " + text(root, R.id.et_customerNum) + " " + text(root, R.id.et_estimatedFee));
        press(edit, R.id.tv_payType);
        tap(sheet(edit), "线下收费");
        press(edit, R.id.tv_period);
        tap(sheet(edit), "中餐");
        type(edit, R.id.et_customerNum, "16");
        type(edit, R.id.et_estimatedFee, "2600");
        press(edit, R.id.tv_rightText);
        assertEquals("修改会场信息成功", toast());
        returnResult(details, edit);
        JsonObject m = server.store.get("boxActivities", id).getAsJsonArray("meetings").get(0).getAsJsonObject();
        // Picking 中餐 and 线下收费 stores period 2 and payType 2. After returnResult, row 0 on the
        // details screen shows the new head count and fee.
        assertEquals("2 2 16 2600", m.get("period").getAsInt() + " " + m.get("payType").getAsInt() + " " + m.get("customerNum").getAsInt() + " " + m.get("estimatedFee").getAsString());
        assertEquals("用餐人数  16        预计消费  2600", text(row(rows, 0), R.id.tv_buildTime));
    }

    @Test
    public void aRotationWithADialogShown_keepsTheTextAndClosesTheMealSheet() {
        int id = order(true, "寿宴", 1, TODAY + " 10:00:00", box(slot(2, "玫瑰厅", TOMORROW, 3, 2), 6, "600", 1)).get("id").getAsInt();
        signIn();
        BoxOrderDetailsActivity details = details(id);
        press(details, R.id.cancelMessage);
        details = recreate(details);
        // After recreate, the cancellation sheet is shown again with the same text.
        assertEquals("周明您好：您预订的" + TOMORROW + "晚餐玫瑰厅已取消。", text(sheet(details), R.id.tv_content));

        press(row(details.findViewById(R.id.meetingRecycler), 0).findViewById(R.id.tv_edit));
        AddActivitiesBoxEditActivity edit = next(AddActivitiesBoxEditActivity.class);
        press(edit, R.id.tv_period);
        edit = recreate(edit);
        // The meal sheet opened before the rotation is gone, with no fragments left. It can be
        // opened again and still sets tv_period.
        assertTrue(edit.getSupportFragmentManager().getFragments().isEmpty());
        press(edit, R.id.tv_period);
        tap(sheet(edit), "中餐");
        assertEquals("中餐", text(edit.getWindow().getDecorView(), R.id.tv_period));
    }
}
