/*
 * Checks the activity approval flow: orders with venue slots are put in the server through
 * VenueTestBase, the list and details screens are opened by taps or by intent, and each step is
 * checked both on screen and in the stored slot statuses. The helpers read the bottom bar, the
 * pending venue rows and a stored slot's meetingStatus. Slot positions in the assertions follow
 * the order in which the slots were passed to order().
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The pending activity approvals, and approving or refusing an activity's venues. */
public class ActivityApprovalTest extends VenueTestBase {
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString(), LATER = LocalDate.now().plusDays(2).toString();

    /** A button of the screen's bottom bar (the rows hold buttons with the same ids). */
    private static View bottom(Activity a, int id) {
        // The bottom bar is found as a sibling of the list inside the same parent. A lookup from
        // the activity root could return a row's button with the same id instead.
        View list = a.findViewById(R.id.recyclerview);
        ViewGroup parent = (ViewGroup) list.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View c = parent.getChildAt(i);
            // The list itself is skipped, because its rows hold agree and refuse buttons too.
            if (c != list && c.findViewById(id) != null) return c.findViewById(id);
        }
        throw new AssertionError("no bottom button");
    }

    /** The pending venue rows (the list's row 0 is the header). */
    private static List<String> pending(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Starting at 1 skips the header. Each row reads as venue name and start time, e.g. "星辰大会堂
        // <TOMORROW> 08:00:00".
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            out.add(((TextView) r.findViewById(R.id.tv_meetingTitle)).getText() + " " + ((TextView) r.findViewById(R.id.startTime)).getText());
        }
        return out;
    }

    /**
     * Reads the value back from the server rather than the screen, so a check proves what was
     * stored. The slot argument is the index in the order's meetings array.
     */
    private static int status(JsonObject order, int slot) {
        return server.store.get("meetingActivities", order.get("id").getAsInt()).getAsJsonArray("meetings").get(slot).getAsJsonObject().get("meetingStatus").getAsInt();
    }

    @Test
    public void approveAndRefuseAnActivitysVenues_oneByOneAndAllSelected() {
        // Three of 年会's slots are pending (status 4) and one is not, so the details screen lists
        // three venues. 培训 has no pending slot, which leaves two orders in the approval list.
        JsonObject a = order(false, "年会", 1, TODAY + " 10:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 4), slot(1, "星辰大会堂", TOMORROW, 2, 4),
                slot(2, "湘江宴会厅", TOMORROW, 3, 4), slot(2, "湘江宴会厅", LATER, 1, 0));
        order(false, "婚宴", 0, TODAY + " 09:00:00", slot(2, "湘江宴会厅", LATER, 3, 4));
        order(false, "培训", 0, TODAY + " 08:00:00", slot(1, "星辰大会堂", LATER, 3, 0));
        tap(product(), "活动审批");
        ActivityApprovalActivity list = next(ActivityApprovalActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycleView);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.activity_name, R.id.room_name, R.id.activity_time, R.id.activity_ordertime, R.id.charge_person, R.id.price, R.id.activity_type})
            shown.add(((TextView) first.findViewById(id)).getText().toString());
        // The price matches 1000 + 500 from order(). The time runs from the earliest slot day to
        // the latest, and the two rooms of the four slots are each named once.
        assertEquals("[年会, 星辰大会堂、湘江宴会厅, " + TOMORROW + "至" + LATER + ", " + TODAY + " 10:00:00, 张伟, ¥1500, 会议]", shown.toString());
        press(row(rows, 0));

        ActivityApprovalDetailsActivity details = next(ActivityApprovalDetailsActivity.class);
        RecyclerView venues = details.findViewById(R.id.recyclerview);
        row(venues, 0);
        assertEquals("年会 长沙湘江机电有限公司 周明", ((TextView) details.findViewById(R.id.activity_name)).getText() + " "
                + ((TextView) details.findViewById(R.id.activity_company)).getText() + " " + ((TextView) details.findViewById(R.id.activity_charge)).getText());
        assertEquals("[星辰大会堂 " + TOMORROW + " 08:00:00, 星辰大会堂 " + TOMORROW + " 13:00:00, 湘江宴会厅 " + TOMORROW + " 19:00:00]", pending(venues).toString());
        // With nothing selected, the bottom agree only warns and changes no status.
        press(bottom(details, R.id.agree));
        assertEquals("请选择要确认操作的会场", toast());

        // Row 1 is the first pending venue after the header. Agreeing on it sets slot 0 to status
        // 1 and removes it from the pending rows, leaving two.
        press(row(venues, 1).findViewById(R.id.agree));
        assertEquals("操作成功!", toast());
        assertEquals(1, status(a, 0));
        assertEquals(2, pending(venues).size());
        // After that removal, row 2 holds the third slot. Its refuse button opens the dialog
        // tagged "single", and the remark typed there is stored as the slot's reason.
        press(row(venues, 2).findViewById(R.id.refuse));
        DialogFragment refuse = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("single");
        ((EditText) refuse.getDialog().findViewById(R.id.et_remark)).setText("档期已满");
        click(refuse.getDialog().findViewById(R.id.tv_confirm));
        assertEquals("5 档期已满", status(a, 2) + " " + server.store.get("meetingActivities", a.get("id").getAsInt()).getAsJsonArray("meetings").get(2).getAsJsonObject().get("reason").getAsString());
        assertEquals("[星辰大会堂 " + TOMORROW + " 13:00:00]", pending(venues).toString());

        // This selects the one remaining pending row so that the bottom agree acts on it. With no
        // pending venue left, the details screen closes.
        click(row(venues, 1).findViewById(R.id.ll_contentView));
        press(bottom(details, R.id.agree));
        assertTrue(details.isFinishing());
        // Slot 3 was booked with status 0 and was never pending, so it stays 0.
        assertEquals("1 1 5 0", status(a, 0) + " " + status(a, 1) + " " + status(a, 2) + " " + status(a, 3));
        // The three approval records match the three slots that were acted on.
        assertEquals(3, server.store.all("approvals").size());

        // The order's details, opened by id alone, show the refused slot at index 2 with edit and
        // delete. Resubmitting it from the edit screen puts it back to status 4.
        OrderDetailsActivity order = launch(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class).putExtra("id", a.get("id").getAsInt()));
        View refused = row(order.findViewById(R.id.meetingRecycler), 2);
        assertEquals("审批拒绝 编辑 删除", ((TextView) refused.findViewById(R.id.tv_activityType)).getText() + " " + ((TextView) refused.findViewById(R.id.tv_edit)).getText()
                + " " + ((TextView) refused.findViewById(R.id.tv_delete)).getText());
        press(refused.findViewById(R.id.tv_edit));
        AddActivitiesMeetEditActivity edit = next(AddActivitiesMeetEditActivity.class);
        press(edit, R.id.tv_rightText);
        assertEquals("您的会场审批单已提交给张伟审批", toast());
        assertEquals(4, status(a, 2));
    }

    @Test
    public void aQueueNumberShowsOnlyOnTheVenueThatIsQueued() {
        // 培训 books the same venue, day and period with status 0 and is stored first. Row 1, 年会's
        // morning slot, shows queue number 2.
        order(false, "培训", 0, TODAY + " 08:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 0));
        JsonObject a = order(false, "年会", 1, TODAY + " 10:00:00", slot(1, "星辰大会堂", TOMORROW, 1, 4), slot(1, "星辰大会堂", TOMORROW, 2, 4));
        signIn();
        ActivityApprovalDetailsActivity details = launch(ActivityApprovalDetailsActivity.class,
                new Intent(app(), ActivityApprovalDetailsActivity.class).putExtra("id", a.get("id").getAsInt()));
        RecyclerView venues = details.findViewById(R.id.recyclerview);
        assertEquals("2", ((TextView) row(venues, 1).findViewById(R.id.tv_pdhCount)).getText().toString());
        // Once the morning slot is agreed, only the afternoon slot is left. No other order holds
        // that slot, so its row hides the queue label.
        press(row(venues, 1).findViewById(R.id.agree));
        assertEquals("[星辰大会堂 " + TOMORROW + " 13:00:00]", pending(venues).toString());
        assertEquals(View.GONE, row(venues, 1).findViewById(R.id.tv_pdh).getVisibility());
    }

    @Test
    public void refuseEveryVenueOfAnActivity_andAnAccountWithoutTheKeySeesNoApprovals() {
        // Both of 婚宴's slots are pending, on the same day in periods 3 and 2.
        JsonObject b = order(false, "婚宴", 0, TODAY + " 09:00:00", slot(2, "湘江宴会厅", LATER, 3, 4), slot(2, "湘江宴会厅", LATER, 2, 4));
        // This second account is expected to see no pending order.
        signIn("13800000002", "abc123");
        ActivityApprovalActivity none = launch(ActivityApprovalActivity.class);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycleView)).getAdapter().getItemCount() - 1);

        // Signs back in with the default account, which holds every key.
        signIn();
        ActivityApprovalDetailsActivity details = launch(ActivityApprovalDetailsActivity.class,
                new Intent(app(), ActivityApprovalDetailsActivity.class).putExtra("id", b.get("id").getAsInt()));
        // The select-all box sits in header row 0. With it checked, the bottom refuse acts on
        // every pending slot through the dialog tagged "all" instead of "single".
        click(row(details.findViewById(R.id.recyclerview), 0).findViewById(R.id.cb_allSelect));
        press(bottom(details, R.id.refuse));
        DialogFragment refuse = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("all");
        ((EditText) refuse.getDialog().findViewById(R.id.et_remark)).setText("价格未谈妥");
        click(refuse.getDialog().findViewById(R.id.tv_confirm));
        assertEquals("操作成功!", toast());
        assertTrue(details.isFinishing());
        // Both slots end at status 5, and the screen closes because nothing is left pending.
        assertEquals("5 5", status(b, 0) + " " + status(b, 1));
    }
}
