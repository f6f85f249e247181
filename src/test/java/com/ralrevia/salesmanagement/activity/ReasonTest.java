/*
 * Seeds an order and its booked slots into a server collection, cancels slots through
 * ReasonActivity, and reads back each slot's meetingStatus and reason. Venue slots are cancelled
 * from OrderDetailsActivity and box slots from BoxOrderDetailsActivity. A reason is required:
 * ticked tags and typed text are joined with 、 and stored on each cancelled slot, whose status
 * becomes 2. The box order cancels its selected slots as a batch, and an empty selection is
 * refused only once the reason is confirmed.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;

import org.junit.Test;

/** Cancelling booked venue or box slots with a reason (ReasonActivity), from the order details. */
public class ReasonTest extends ShellTestBase {

    /**
     * Puts one order, reusing the id as activityId, into the given collection with the given
     * slots, and returns the collection name for statuses().
     */
    private static String order(String coll, int id, String type, String slots) {
        put(coll, "{id:" + id + ", activityId:" + id + ", activityName:'年度答谢会', activityType:1, activityTypeDesc:'" + type + "', companyId:1,"
                + " companyName:'长沙湘江机电有限公司', linkName:'周明', linkPhone:'13900000011', meetingPrice:'1000', cateringPrice:'0', chargerId:1,"
                + " charge:'张伟', chargePhone:'13800000001', orderTime:'2024-06-15 12:00:00', meetings:[" + slots + "]}");
        return coll;
    }

    /**
     * Renders the slots in order as their status plus :reason when one was stored; an untouched
     * first slot and a cancelled second give 0 2:reason.
     */
    private static String statuses(String coll, int id) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : server.store.get(coll, id).getAsJsonArray("meetings"))
            b.append(e.getAsJsonObject().get("meetingStatus").getAsInt()).append(e.getAsJsonObject().has("reason") ? ":" + e.getAsJsonObject().get("reason").getAsString() : "").append(' ');
        return b.toString().trim();
    }

    /** The typed-reason field (its id, reason, is also the id of each tag). */
    private static EditText field(ReasonActivity r) {
        // Scans the direct children of the tag list's parent for the first EditText, and fails the
        // test when there is none.
        ViewGroup box = (ViewGroup) r.findViewById(R.id.rv).getParent();
        for (int i = 0; i < box.getChildCount(); i++) if (box.getChildAt(i) instanceof EditText) return (EditText) box.getChildAt(i);
        throw new AssertionError("no reason field");
    }

    /**
     * Signs in, then launches the order details with the order id as the int extra id.
     */
    private <T extends android.app.Activity> T details(Class<T> cls, int id) {
        signIn();
        return launch(cls, new Intent(app(), cls).putExtra("id", id));
    }

    @Test
    public void oneVenueSlot_needsAReason_tagsAndTextAreSaved() {
        String coll = order("meetingActivities", 60, "会议", "{id:1, activityId:60, meetingId:1, meetingName:'一号厅', dayOfMonth:'2030-07-01', period:1, meetingStatus:0},"
                + "{id:2, activityId:60, meetingId:2, meetingName:'二号厅', dayOfMonth:'2030-07-01', period:2, meetingStatus:0}");
        OrderDetailsActivity order = details(OrderDetailsActivity.class, 60);
        RecyclerView slots = order.findViewById(R.id.meetingRecycler);
        // Only the second slot's delete is tapped, so the first slot stays at status 0.
        click(row(slots, 1).findViewById(R.id.tv_delete));
        ReasonActivity reason = next(ReasonActivity.class);
        RecyclerView tags = reason.findViewById(R.id.rv);
        assertEquals("[[客户临时有事], [场地冲突], [人数不足], [其他原因]]", rows(tags).toString());
        // Confirming with no tag and no text is refused, and the screen stays open.
        click(reason, R.id.confirm);
        assertEquals("请选择撤销原因", toast());
        assertFalse(reason.isFinishing());

        // Tags combine: both ticked tags and the typed text end up in one reason, tags in list
        // order followed by the text.
        click(row(tags, 0).findViewById(R.id.reason));
        click(row(tags, 1).findViewById(R.id.reason));
        assertTrue(((CheckBox) row(tags, 1).findViewById(R.id.reason)).isChecked());
        field(reason).setText("改期到下月");
        click(reason, R.id.confirm);
        assertEquals("撤销订单成功", toast());
        assertTrue(reason.isFinishing());
        assertEquals("0 2:客户临时有事、场地冲突、改期到下月", statuses(coll, 60));
    }

    @Test
    public void boxSlotsInABatch_withATypedReasonOnly() {
        String coll = order("boxActivities", 61, "包厢", "{id:1, activityId:61, meetingId:1, meetingName:'牡丹厅', dayOfMonth:'2030-07-01', period:2, meetingStatus:0, customerNum:8, estimatedFee:'800'},"
                + "{id:2, activityId:61, meetingId:2, meetingName:'玫瑰厅', dayOfMonth:'2030-07-02', period:3, meetingStatus:0, customerNum:6, estimatedFee:'600'}");
        BoxOrderDetailsActivity order = details(BoxOrderDetailsActivity.class, 61);
        ((CheckBox) order.findViewById(R.id.cb_allSelect)).setChecked(true);
        rows((RecyclerView) order.findViewById(R.id.meetingRecycler));
        click(order, R.id.ll_cancel);
        ReasonActivity reason = next(ReasonActivity.class);
        // The box order shows its own tag list, and typed text alone, with no tag ticked, is
        // accepted as the reason.
        assertEquals("[[客户临时有事], [包厢冲突], [改期], [其他原因]]", rows((RecyclerView) reason.findViewById(R.id.rv)).toString());
        field(reason).setText("客户改订其他酒店");
        click(reason, R.id.confirm);
        assertEquals("撤销成功", toast());
        assertTrue(reason.isFinishing());
        // Both selected slots get status 2 and the same typed reason.
        assertEquals("2:客户改订其他酒店 2:客户改订其他酒店", statuses(coll, 61));
    }

    @Test
    public void anEmptyBatch_isRefusedBeforeTheReason() {
        order("boxActivities", 62, "包厢", "{id:1, activityId:62, meetingId:1, meetingName:'牡丹厅', dayOfMonth:'2030-07-01', period:2, meetingStatus:0}");
        // No slot is selected here, but the reason screen still opens.
        BoxOrderDetailsActivity order = details(BoxOrderDetailsActivity.class, 62);
        click(order, R.id.ll_cancel);
        ReasonActivity reason = next(ReasonActivity.class);
        field(reason).setText("不要了");
        click(reason, R.id.confirm);
        // The refusal comes only after a reason is typed and confirmed, and the slot stays at
        // status 0.
        assertEquals("请选择要撤销的会场", toast());
        assertEquals("0", statuses("boxActivities", 62));
    }
}
