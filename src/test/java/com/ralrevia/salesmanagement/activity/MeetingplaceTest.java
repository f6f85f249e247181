/*
 * Tests the venue and box screens opened from the product dashboard or launched directly: lists
 * filtered by search text, status chips and a validity window, detail pages that unlist, relist
 * and pin, and editors that validate and save. The records come from the fixtures of
 * VenueTestBase, and each test checks row text, toasts and the fake server store. The helpers here
 * wrap common steps; search(list, "") is also used to reload a list after changes made on another
 * screen.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.VenueTestBase;
import com.ralrevia.salesmanagement.activity.box.BoxDetailsActivity;
import com.ralrevia.salesmanagement.activity.box.BoxListActivity;
import com.ralrevia.salesmanagement.activity.box.ShelvesBoxActivity;

import org.junit.Test;

import java.util.List;

/** Browsing, filtering, listing/unlisting, pinning, adding and editing venues and boxes. */
public class MeetingplaceTest extends VenueTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the date picker of a field and takes the date it offers (today). */
    private static void pickToday(Activity a, int id) {
        press(a, id);
        click(byText(dialog().getWindow().getDecorView(), "确定"));
    }

    private static void search(Activity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Opens the status drawer, taps each chip in order, then confirms; the 全部 chip brings back
     * unlisted entries.
     */
    private static void drawer(Activity a, String... chips) {
        press(a, R.id.iv_titleRight2);
        for (String c : chips) tap(a.findViewById(R.id.statusRecycler), c);
        press(a, R.id.tv_confirm);
    }

    private static String names(Activity a) {
        StringBuilder b = new StringBuilder();
        // Keeps only the first space-separated token of each row, which is the name.
        for (String r : rows(a, R.id.recycleView)) b.append(r.split(" ")[0]).append(' ');
        return b.toString().trim();
    }

    @Test
    public void venueList_showsListedVenues_searchesByName_andFiltersByStatusAndValidity() {
        tap(product(), "查看会场");
        MeetingplaceListActivity list = next(MeetingplaceListActivity.class);
        // By default only listed venues appear, each with its status, validity range and company.
        assertEquals("[星辰大会堂 上架 2024-01-01至2099-12-31 华东星辰贸易有限公司, 湘江宴会厅 上架 2024-01-01至2099-12-31 华东星辰贸易有限公司]",
                rows(list, R.id.recycleView).toString());
        search(list, "湘江");
        assertEquals("湘江宴会厅", names(list));
        search(list, "");
        drawer(list, "下架");
        assertEquals("[岳麓会议室 下架 2024-01-01至2025-12-31 华南星辰贸易有限公司]", rows(list, R.id.recycleView).toString());
        drawer(list, "全部");
        assertEquals("星辰大会堂 湘江宴会厅 岳麓会议室", names(list));
        press(list, R.id.iv_titleRight2);
        pickToday(list, R.id.tv_startTime);
        pickToday(list, R.id.tv_endTime);
        press(list, R.id.tv_confirm);
        // A validity window of today to today keeps the two venues shown and drops the one whose
        // range ends in 2025.
        assertEquals("星辰大会堂 湘江宴会厅", names(list));
    }

    @Test
    public void venueDetails_unlistsAndRelists_pinsToTheTop_andOpensTheEditorFilled() {
        signIn();
        MeetingplaceListActivity list = launch(MeetingplaceListActivity.class);
        tap(list, "湘江宴会厅");
        MeetingDetailsActivity details = next(MeetingDetailsActivity.class);
        assertEquals("湘江宴会厅 2024-01-01至2099-12-31 30桌 2", text(details, R.id.tv_name) + " " + text(details, R.id.tv_time) + " "
                + text(details, R.id.tv_description) + " " + text(details, R.id.tv_sort));
        // The status view shows the action to take, so 下架 (unlist) is shown while the venue is
        // listed and flips after each press.
        assertEquals("下架", text(details, R.id.tv_status));
        press(details, R.id.ll_unshelves);
        assertEquals("会场下架成功", toast());
        assertEquals("上架", text(details, R.id.tv_status));
        assertFalse(server.store.get("meetings", 2).get("status").getAsBoolean());
        press(details, R.id.ll_unshelves);
        assertEquals("会场上架成功", toast());
        assertEquals("下架", text(details, R.id.tv_status));
        press(details, R.id.ll_Top);
        assertEquals("会场置顶成功", toast());
        // Pinning sets the sort value to 1, so once the list is reloaded the pinned venue comes
        // first.
        assertEquals("1", text(details, R.id.tv_sort));
        search(list, "");
        assertEquals("湘江宴会厅 星辰大会堂", names(list));

        press(details, R.id.ll_edit);
        ShelvesMeetingActivity edit = next(ShelvesMeetingActivity.class);
        assertEquals("编辑会场", text(edit, R.id.tv_title));
        assertEquals("湘江宴会厅 2024-01-01 2099-12-31", text(edit, R.id.et_meetingName) + " " + text(edit, R.id.tv_startTime) + " " + text(edit, R.id.tv_endTime));
        type(edit, R.id.et_meetingName, "湘江大宴会厅");
        press(edit, R.id.tv_rightText);
        assertTrue(edit.isFinishing());
        JsonObject v = server.store.get("meetings", 2);
        assertEquals("湘江大宴会厅 30桌 true", v.get("meetingName").getAsString() + " " + v.get("description").getAsString() + " " + v.get("status").getAsBoolean());
        // Editing updates record 2 in place and keeps its description and listed status; no new
        // meeting is added.
        assertEquals(3, server.store.all("meetings").size());
    }

    @Test
    public void addVenues_fromTheDashboard_needANameAndDates_andShowInTheList() {
        tap(product(), "上架会场");
        ShelvesMeetingActivity add = next(ShelvesMeetingActivity.class);
        press(add, R.id.tv_rightText);
        // Saving checks the name first, then the start date, and shows one prompt per attempt.
        assertEquals("请输入会场名字", toast());
        type(add, R.id.et_meetingName, "橘子洲会议厅");
        press(add, R.id.tv_rightText);
        assertEquals("请选择有效开始时间", toast());
        pickToday(add, R.id.tv_startTime);
        pickToday(add, R.id.tv_endTime);
        type(add, R.id.et_description, "江景");
        // The switch is toggled for the first venue only, which then appears in the default listed
        // view, while the second one shows only under the 下架 chip.
        click(add, R.id.btnSwitch);
        press(add, R.id.tv_rightText);
        assertEquals("添加会场成功", toast());
        assertTrue(add.isFinishing());

        MeetingplaceListActivity list = launch(MeetingplaceListActivity.class);
        press(list, R.id.iv_titleRight);
        ShelvesMeetingActivity second = next(ShelvesMeetingActivity.class);
        type(second, R.id.et_meetingName, "书院小厅");
        pickToday(second, R.id.tv_startTime);
        pickToday(second, R.id.tv_endTime);
        press(second, R.id.tv_rightText);
        assertTrue(second.isFinishing());
        search(list, "");
        assertEquals("星辰大会堂 湘江宴会厅 橘子洲会议厅", names(list));
        drawer(list, "下架");
        assertEquals("[岳麓会议室 下架 2024-01-01至2025-12-31 华南星辰贸易有限公司, 书院小厅 下架 " + TODAY + "至" + TODAY + " 华东星辰贸易有限公司]",
                rows(list, R.id.recycleView).toString());
        assertEquals("江景", server.store.find("meetings", m -> m.get("meetName").getAsString().equals("橘子洲会议厅")).get(0).get("description").getAsString());
    }

    @Test
    public void boxes_listFilterDetailsAndEditor_keepTheFloor() {
        MainActivity main = product();
        tap(main, "包厢");
        tap(main, "查看包厢");
        BoxListActivity list = next(BoxListActivity.class);
        assertEquals("牡丹厅 玫瑰厅", names(list));
        drawer(list, "全部");
        assertEquals("牡丹厅 玫瑰厅 兰花厅", names(list));
        search(list, "玫瑰");
        tap(list, "玫瑰厅");
        BoxDetailsActivity details = next(BoxDetailsActivity.class);
        // The floor value is shown with a 楼 (floor) suffix in the details.
        assertEquals("玫瑰厅 3楼 10人桌", text(details, R.id.tv_name) + " " + text(details, R.id.tv_floor) + " " + text(details, R.id.tv_description));
        press(details, R.id.ll_unshelves);
        assertEquals("包厢下架成功", toast());
        assertEquals("上架", text(details, R.id.tv_status));
        press(details, R.id.ll_Top);
        assertEquals("包厢置顶成功", toast());
        press(details, R.id.ll_edit);
        ShelvesBoxActivity edit = next(ShelvesBoxActivity.class);
        assertEquals("玫瑰厅 3", text(edit, R.id.et_meetingName) + " " + text(edit, R.id.et_floor));
        type(edit, R.id.et_floor, "");
        press(edit, R.id.tv_rightText);
        assertEquals("请输入楼层", toast());
        type(edit, R.id.et_floor, "5");
        press(edit, R.id.tv_rightText);
        assertEquals("添加包厢成功", toast());
        JsonObject b = server.store.get("boxrooms", 2);
        // The stored box keeps the new floor, the unlisted status and the pin set earlier on the
        // details page.
        assertEquals("玫瑰厅 5 false 1", b.get("meetingName").getAsString() + " " + b.get("floor").getAsInt() + " " + b.get("status").getAsBoolean() + " " + b.get("top").getAsInt());

        press(list, R.id.iv_titleRight);
        ShelvesBoxActivity add = next(ShelvesBoxActivity.class);
        type(add, R.id.et_meetingName, "芙蓉厅");
        pickToday(add, R.id.tv_startTime);
        pickToday(add, R.id.tv_endTime);
        type(add, R.id.et_floor, "2");
        // With the switch toggled the new box is listed, and it appears after the three existing
        // boxes, with its validity range of today.
        click(add, R.id.btnSwitch);
        press(add, R.id.tv_rightText);
        search(list, "");
        List<String> rows = rows(list, R.id.recycleView);
        assertEquals("玫瑰厅 牡丹厅 兰花厅 芙蓉厅", names(list));
        assertTrue(rows.get(3), rows.get(3).contains(TODAY + "至" + TODAY));
    }
}
