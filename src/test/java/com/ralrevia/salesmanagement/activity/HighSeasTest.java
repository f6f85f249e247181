/*
 * Tests the public pool screen, which lists customer records flagged publicPool, filters them from
 * a drawer and a level popup, searches them, and lets the user receive or transfer them. pooled()
 * writes such records straight into the fake server store, and pool() opens the screen from the
 * work dashboard. Each test checks the rows shown, the toasts, and the store records changed by
 * receive and transfer. Transfers go through ChargeSelectActivity, whose picked result giveTo()
 * hands back to the pool activity.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** The public pool (公海池): browse, filter and search; receive; transfer one or many. */
public class HighSeasTest extends PlanScreens {

    /** A customer record (company or person) put back into the pool. */
    private JsonObject pooled(String coll, String name, int type, int chargerId, int level, int rollBacks) {
        // Type 1 stores level as a number; person types (greater than 1) also store customerType
        // and keep level as a string.
        JsonObject c = new JsonObject();
        c.addProperty(coll.equals("members") ? "employeeName" : "companyName", name);
        if (type > 1) c.addProperty("customerType", type);
        if (type > 1) c.addProperty("level", String.valueOf(level));
        else c.addProperty("level", level);
        c.addProperty("chargerId", chargerId);
        // The charger name is copied from the users collection, so chargerId must match a stored
        // user.
        c.add("charger", server.store.get("users", chargerId).get("name"));
        c.addProperty("publicPool", true);
        c.addProperty("rollBackTimes", rollBacks);
        // The day of createTime is rollBacks + 1, so 2 rollbacks give 2024-05-03, as the first row
        // asserts; it stays a valid date only for 0 to 8.
        c.addProperty("createTime", "2024-05-0" + (rollBacks + 1) + " 09:00:00");
        return server.store.insert(coll, c);
    }

    private HighSeasActivity pool() {
        work("公海池");
        return next(HighSeasActivity.class);
    }

    private static View button(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    @Test
    public void browseFilterAndSearchThePool() {
        pooled("customerCompanies", "云海商贸", 1, 3, 1, 2);
        pooled("members", "赵女士", 2, 1, 3, 1);
        pooled("members", "钱主管", 3, 5, 2, 0);
        // A company created without the pool flag must not appear, so the list still has three
        // rows.
        company("在册公司");
        HighSeasActivity a = pool();
        RecyclerView list = a.findViewById(R.id.recycleView);
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("云海商贸 2024-05-03 09:00:00 退回次数： 2"));

        click(a, R.id.iv_titleRight);
        TextView confirm = a.findViewById(R.id.tv_confirm);
        // The drawer count starts at all three pooled records; the personal type alone leaves 1,
        // and the department alone also leaves 1.
        assertEquals("确定（3）", confirm.getText().toString());
        tapRow(a.findViewById(R.id.typeRecycler), "个人客户");
        assertEquals("确定（1）", confirm.getText().toString());
        tapRow(a.findViewById(R.id.typeRecycler), "个人客户");
        tapRow(a.findViewById(R.id.deptRecycler), "销售部");
        assertEquals("确定（1）", confirm.getText().toString());
        click(confirm);
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("钱主管"));
        click(a, R.id.iv_titleRight);
        click(a, R.id.tv_reset);
        click(confirm);
        // After reset and confirm, the full pool is shown again.
        assertEquals(3, list.getAdapter().getItemCount());

        // the level popup narrows the list
        click(a, R.id.tv_level);
        // The level filter opens as a PopupWindow, so its view is reached through Robolectric's
        // shadow of the application.
        View pop = Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        click(pop.findViewById(R.id.tv_level3));
        assertEquals("潜在客户", ((TextView) a.findViewById(R.id.tv_level)).getText().toString());
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("赵女士"));

        click(a, R.id.et_search);
        HighSeasSearchActivity search = next(HighSeasSearchActivity.class);
        EditText et = search.findViewById(R.id.et_search);
        et.setText("云海");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        rows = rows(search.findViewById(R.id.customRecycler));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("云海商贸"));
        // Running a search also records the keyword in searchHistory.
        assertEquals("云海", server.store.all("searchHistory").get(0).get("keyWord").getAsString());
    }

    @Test
    public void receiveAndTransferCustomersOutOfThePool() {
        JsonObject yun = pooled("customerCompanies", "云海商贸", 1, 3, 1, 2);
        JsonObject zhao = pooled("members", "赵女士", 2, 1, 3, 1);
        JsonObject qian = pooled("members", "钱主管", 3, 5, 2, 0);
        JsonObject sun = pooled("members", "孙先生", 2, 4, 2, 0);
        HighSeasActivity a = pool();
        RecyclerView list = a.findViewById(R.id.recycleView);
        assertEquals("[云海商贸, 赵女士, 钱主管, 孙先生]", names(list));
        // The second row is the record whose charger id is 1, and that user gets no receive button
        // for it.
        assertEquals("one's own former customer cannot be received back", View.GONE, button(list, 1, R.id.tv_receive).getVisibility());
        click(button(list, 0, R.id.tv_receive));
        assertEquals("领取成功", toast());
        assertEquals("[赵女士, 钱主管, 孙先生]", names(list));
        JsonObject got = server.store.get("customerCompanies", Store.id(yun));
        assertFalse(got.get("publicPool").getAsBoolean());
        // Receiving takes the record out of the pool and makes user 1 its charger.
        assertEquals("1|张伟", got.get("chargerId") + "|" + got.get("charger").getAsString());

        click(button(list, 0, R.id.tv_transfer));
        giveTo(a, "王强");
        assertEquals("分配成功", toast());
        assertEquals("[钱主管, 孙先生]", names(list));
        assertEquals(3, server.store.get("members", Store.id(zhao)).get("chargerId").getAsInt());

        // batch: tick both, give them to 刘洋
        click(a, R.id.iv_titleRight2);
        // The batch icon switches the title's right text to a cancel action, and ticking rows
        // shows the batch bar.
        assertEquals("取消", ((TextView) a.findViewById(R.id.tv_rightText)).getText().toString());
        click(button(list, 0, R.id.ll));
        click(button(list, 1, R.id.ll));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_batch).getVisibility());
        click(a, R.id.batch);
        giveTo(a, "刘洋");
        assertEquals("分配成功", toast());
        // A finished batch transfer starts HighSeasActivity again, which nextIntent checks.
        nextIntent(HighSeasActivity.class);
        for (JsonObject m : new JsonObject[]{qian, sun}) {
            JsonObject now = server.store.get("members", Store.id(m));
            assertEquals("4|false", now.get("chargerId") + "|" + now.get("publicPool"));
        }
    }

    @Test
    public void batchTransferAfterTransferringTheLastRow() {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that reach no subscriber go to this list instead of being thrown, so the
        // final assertion catches any failure of a batch made on a list that has just shrunk.
        RxJavaPlugins.setErrorHandler(crashes::add);
        pooled("members", "钱主管", 3, 5, 2, 0);
        pooled("members", "孙先生", 2, 4, 2, 0);
        pooled("members", "李经理", 3, 5, 1, 0);
        HighSeasActivity a = pool();
        RecyclerView list = a.findViewById(R.id.recycleView);
        assertEquals("[钱主管, 孙先生, 李经理]", names(list));
        click(button(list, 2, R.id.tv_transfer));
        giveTo(a, "王强");
        assertEquals("[钱主管, 孙先生]", names(list));

        click(a, R.id.iv_titleRight2);
        click(button(list, 0, R.id.ll));
        click(button(list, 1, R.id.ll));
        click(a, R.id.batch);
        giveTo(a, "刘洋");
        assertEquals("分配成功", toast());
        nextIntent(HighSeasActivity.class);
        assertEquals("[]", crashes.toString());
    }

    /** Picks the charger in the ChargeSelectActivity just opened and hands the result back. */
    private void giveTo(HighSeasActivity a, String charger) {
        // Must follow the click that starts the charger picker, since next() takes the activity
        // started most recently.
        ChargeSelectActivity pick = next(ChargeSelectActivity.class);
        tapRow(pick.findViewById(R.id.recycleView), charger);
        returnResult(a, pick);
    }

    private static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            b.append(i > 0 ? ", " : "").append(((TextView) row(list, i).findViewById(R.id.tv_name)).getText());
        return b.append("]").toString();
    }
}
