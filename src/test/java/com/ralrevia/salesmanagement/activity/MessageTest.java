/*
 * Drives the home screen's 消息 tab end to end against the fake server's store, checking what each
 * screen shows and what each action writes back. categories() opens the tab and also sets main,
 * which the first test reads afterwards, so it has to run before anything uses main. category()
 * builds on it to open one category's MessageActivity. Tests seed extra messages with put before
 * navigating, and read() checks a message's hasRead flag after a tap or action. reenter() replays
 * the pause and resume a screen gets when the user comes back to it.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrevia.salesmanagement.AppTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.fragment.MainFragment;
import com.ralrevia.salesmanagement.fragment.MessageFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

/** Messages: the categories on 首页→消息, one category's list with its actions, the good-habit reports. */
public class MessageTest extends ShellTestBase {

    /**
     * Home activity from the latest categories() call; it stays null until that runs.
     */
    private MainActivity main;

    /**
     * Switches to the first bottom tab, selects the third tab of the home fragment's tab layout
     * and idles before returning the message fragment's list, so its rows are filled when the
     * caller reads them.
     */
    private RecyclerView categories() {
        main = tab(0);
        MainFragment home = frag(main, MainFragment.class);
        ((TabLayout) home.getView().findViewById(R.id.tablayout)).getTabAt(2).select();
        idle();
        return list(frag(main, MessageFragment.class).getView(), R.id.recycleView);
    }

    /**
     * Taps every category row whose texts include the title, then returns the MessageActivity that
     * the tap started.
     */
    private MessageActivity category(String title) {
        RecyclerView list = categories();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (texts(row(list, i)).contains(title)) click(row(list, i));
        return next(MessageActivity.class);
    }

    /** The user is back on this screen after another one closed: it pauses and resumes, as Android does. */
    private void reenter(Activity a) throws Exception {
        // The field is looked up on AppTestBase, where it is declared, because getDeclaredField
        // does not search superclasses.
        Field f = AppTestBase.class.getDeclaredField("started");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(this)) {
            ActivityController<?> ac = (ActivityController<?>) c;
            // Only the controller holding this activity is cycled; pause then resume is the order
            // Android uses when a covering screen closes.
            if (ac.get() == a) ac.pause().resume();
        }
        // Lets any work queued by the resume finish before the caller reads the list.
        idle();
    }

    /**
     * Reads the flag from the store, so the assertion checks the server side rather than what the
     * row shows.
     */
    private boolean read(int id) {
        return server.store.get("messages", id).get("hasRead").getAsBoolean();
    }

    @Test
    public void categories_showLatestAndUnread_andTheHomeBadgeCountsAll() {
        // A category row has four fields when it carries an unread count and three when it has
        // none.
        RecyclerView list = categories();
        List<List<String>> rows = rows(list);
        assertEquals(7, rows.size());
        assertEquals("[客户生日, 2024-06-12 08:00:00, 客户周明（长沙湘江机电有限公司）6月15日生日，记得安排拜访, 1]", rows.get(0).toString());
        assertEquals("[拜访计划, 2024-06-10 09:00:00, 您今天14:30有一个拜访计划：长沙湘江机电有限公司, 1]", rows.get(1).toString());
        assertEquals("合同提醒 has no unread", 3, rows.get(6).size());
        TextView badge = frag(main, MainFragment.class).getView().findViewById(R.id.rednum);
        // The home badge totals the unread messages across all categories, six before any change.
        assertEquals("6", badge.getText().toString());

        // Row 2 opens the good-habit report list instead of MessageActivity; row 1 passes its
        // category title as the type extra.
        click(row(list, 2));
        assertEquals(GoodHabitMessageActivity.class.getName(), nextIntent(GoodHabitMessageActivity.class).getComponent().getClassName());
        click(row(list, 1));
        assertEquals("拜访计划", nextIntent(MessageActivity.class).getStringExtra("type"));

        // Marking message 1 read in the store and auto-refreshing drops the badge from 6 to 5 and
        // removes row 1's unread count.
        server.store.get("messages", 1).addProperty("hasRead", true);
        ((SmartRefreshLayout) frag(main, MessageFragment.class).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        idle();
        assertEquals("5", badge.getText().toString());
        assertEquals(3, rows(list).get(1).size());
    }

    @Test
    public void oneCategory_tapReadsAndOpens_multiSelectReadsThenDeletes() {
        // Dated 06-11, the new 拜访计划 message sorts above the 06-10 one and heads the list; together
        // with the two seeded messages the category holds three.
        put("messages", "{userId:1, title:'拜访计划', content:'第三条', time:'2024-06-11 09:00:00', messageType:1, businessId:7, hasRead:false}");
        MessageActivity screen = category("拜访计划");
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.recycleView);
        assertEquals("[拜访计划, 2024-06-11 09:00:00, 第三条]", rows(list).get(0).toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_point).getVisibility());

        // The tap opens PlanDetailsActivity with the message's businessId (7) and marks it read;
        // 11 is the id the store gave the new message, and the row's dot turns invisible.
        click(row(list, 0));
        Intent plan = nextIntent(PlanDetailsActivity.class);
        assertEquals(7, plan.getIntExtra("id", 0));
        assertTrue(read(11));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_point).getVisibility());

        // The title button enters multi-select, where the left text becomes 全选; ticking one
        // checkbox shows the bottom bar.
        click(screen, R.id.iv_titleRight);
        assertEquals("全选", ((TextView) screen.findViewById(R.id.tv_leftText)).getText().toString());
        click(row(list, 1).findViewById(R.id.checkbox));
        View bar = screen.findViewById(R.id.ll_bottomView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 已读 asks for confirmation first; confirming marks the ticked message 1 read.
        click(screen, R.id.ll_yidu);
        assertEquals("是否确定全部已读?", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertTrue(read(1));
        assertEquals("the selection is spent with the action", View.GONE, bar.getVisibility());

        // 全选 ticks every row and flips the label to 取消全选, so the delete that follows removes all
        // three.
        click(screen, R.id.tv_leftText);
        assertEquals("取消全选", ((TextView) screen.findViewById(R.id.tv_leftText)).getText().toString());
        click(screen, R.id.ll_delete);
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertEquals("删除成功!", toast());
        // Only user 1's messages in this category are gone; the one belonging to another user
        // stays.
        assertTrue(server.store.find("messages", m -> m.get("title").getAsString().equals("拜访计划") && m.get("userId").getAsInt() == 1).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("李娜's message stays", 1, server.store.find("messages", m -> m.get("title").getAsString().equals("拜访计划")).size());
    }

    @Test
    public void backFromAMessage_afterASecondPage_showsEachMessageOnce() throws Exception {
        // Twenty read messages dated 2024-05-10 to 2024-05-29, each pointing at business 1; with
        // the two seeded ones the category holds 22.
        for (int i = 10; i < 30; i++)
            put("messages", "{userId:1, title:'拜访计划', content:'提醒" + i + "', time:'2024-05-" + i + " 09:00:00', messageType:1, businessId:1, hasRead:true}");
        MessageActivity screen = category("拜访计划");
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.recycleView);
        // The first page shows 20 rows, and pulling up loads the other 2.
        assertEquals(20, list.getAdapter().getItemCount());
        CustomerTestBase.pullUp(screen.findViewById(R.id.refreshLayout));
        assertEquals(22, list.getAdapter().getItemCount());

        // Row 21 is the last row loaded by the second page; it opens plan 1.
        click(row(list, 21));
        assertEquals(1, nextIntent(PlanDetailsActivity.class).getIntExtra("id", 0));
        // After the return, no row may appear twice: a repeated row would make the set smaller
        // than the list.
        reenter(screen);
        List<List<String>> rows = rows(list);
        assertEquals(rows.toString(), rows.size(), new HashSet<>(rows).size());
    }

    @Test
    public void longPressDeletesOne_afterConfirming() {
        MessageActivity screen = category("拜访计划");
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.recycleView);
        // Long-pressing row 1 asks for confirmation, and the left button cancels, keeping both
        // rows.
        row(list, 1).performLongClick();
        idle();
        assertEquals("确认删除此消息？", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        click(dialog().findViewById(R.id.tv_leftBtn));
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performLongClick();
        idle();
        // Confirming deletes message 2 from the store and leaves only the 06-10 row; the regex
        // strips the outer brackets of the one-row list so it compares as that single row.
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertEquals("删除成功!", toast());
        assertNull(server.store.get("messages", 2));
        assertEquals("[拜访计划, 2024-06-10 09:00:00, 您今天14:30有一个拜访计划：长沙湘江机电有限公司]", rows(list).toString().replaceAll("^\\[|\\]$", ""));
    }

    @Test
    public void aTapOpensTheScreenItsTypeNames() {
        // Each type gets one message whose content is t plus the type. The time uses the type's
        // digit count for the day and hour and 10 plus the type for the seconds, so 3 gives
        // 2024-07-01 01:00:13 and 11 gives 2024-07-02 02:00:21. businessId is 20 plus the type, so
        // type 3 carries 23 and name 客户3.
        String[] types = {"3", "6", "7", "8", "11", "2"};
        for (String t : types)
            put("messages", "{userId:1, title:'会场消息', content:'t" + t + "', time:'2024-07-0" + t.length() + " 0" + t.length() + ":00:" + (10 + Integer.parseInt(t))
                    + "', messageType:" + t + ", businessId:" + (20 + Integer.parseInt(t)) + ", businessName:'客户" + t + "', hasRead:true}");
        MessageActivity screen = category("会场消息");
        RecyclerView list = list(screen.getWindow().getDecorView(), R.id.recycleView);
        List<List<String>> rows = rows(list);
        // The class each entry of types should open, index for index; null stands for type 2,
        // which starts nothing.
        Class<?>[] opens = {PlanEditActivity.class, OrderDetailsActivity.class, BoxOrderDetailsActivity.class,
                BoxOrderDetailsActivity.class, ActivityApprovalDetailsActivity.class, null};
        for (int k = 0; k < types.length; k++) {
            // Runs before each tap, and the next started activity is read right after the tap.
            drain();
            int row = -1;
            // The row is found by whole-element equality with its content rather than by position,
            // since the list follows the message times.
            for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("t" + types[k])) row = i;
            click(row(list, row));
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (opens[k] == null) {
                assertNull("type 2 opens nothing", next);
                continue;
            }
            assertEquals(opens[k].getName(), next.getComponent().getClassName());
            // Type 3 opens PlanEditActivity with type 5 and the business as companyId and
            // companyName (23, 客户3); each other opening type passes its businessId as id, such as
            // 26 for type 6.
            if (k == 0) {
                assertEquals(5, next.getIntExtra("type", 0));
                assertEquals(23, next.getIntExtra("companyId", 0));
                assertEquals("客户3", next.getStringExtra("companyName"));
            } else assertEquals(20 + Integer.parseInt(types[k]), next.getIntExtra("id", 0));
        }

        // The seeded 系统消息 row opens SystemMessageActivity with its full content as an extra and
        // marks message 7 read.
        MessageActivity system = category("系统消息");
        click(row(list(system.getWindow().getDecorView(), R.id.recycleView), 0));
        Intent sys = nextIntent(SystemMessageActivity.class);
        assertEquals("系统将于本周六22:00至24:00升级维护，期间暂停服务", sys.getStringExtra("content"));
        assertTrue(read(7));
    }

    @Test
    public void goodHabit_weeklyReports_withTheirFigures_openTheCard() {
        // Row 2 of the categories is the good-habit entry.
        RecyclerView cats = categories();
        click(row(cats, 2));
        GoodHabitMessageActivity reports = next(GoodHabitMessageActivity.class);
        RecyclerView list = list(reports.getWindow().getDecorView(), R.id.recycleView);
        List<List<String>> rows = rows(list);
        assertEquals(2, rows.size());
        // A report row holds the time, the title, the week and four figures; the second report is
        // week 22.
        assertEquals("[2024-06-10 08:00:00, 好习惯, 第23周, 制定拜访计划12个, 拜访客户8位, 完成业绩3.6万元, 累计客户56位]", rows.get(0).toString());
        assertEquals("第22周", rows.get(1).get(2));

        // Tapping a report marks message 8 read and opens its card, which shows the employee, the
        // week range, a heading, a summary and the same four figures.
        click(row(list, 0));
        assertTrue(read(8));
        GoodHabitDetailsActivity card = next(GoodHabitDetailsActivity.class);
        assertEquals("[张伟, 2024.06.03-2024.06.09, 好习惯成就好业绩, 本周新增客户4位，拜访量创新高！, 制定拜访计划12个, 拜访客户8位, 完成业绩3.6万元, 累计客户56位]",
                texts(card.findViewById(R.id.cardview)).toString());
        // Saving the card toasts a path ending in .jpg and leaves the card open.
        click(card, R.id.save);
        assertTrue(toast(), toast().startsWith("图片已保存到") && toast().endsWith(".jpg"));
        assertFalse(card.isFinishing());
    }
}
