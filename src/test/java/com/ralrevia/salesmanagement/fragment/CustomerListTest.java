/*
 * Drives the customer tab and checks what its list shows against the members held in the fake
 * server's store. Each test starts with customerTab(), which provides `tab`, and reads names back
 * through shown(). The filter tests post a ClickEvent with id CUSTOMER_SCREEN into the activity's
 * EventModel and wait with idle() before reading. The search test works in a separate
 * CustomerSearchActivity and checks the history entries left in server.store.
 */
package com.ralrevia.salesmanagement.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.CustomerDetailsActivity;
import com.ralrevia.salesmanagement.activity.CustomerPersonalDetailsActivity;
import com.ralrevia.salesmanagement.activity.CustomerSearchActivity;
import com.ralrevia.salesmanagement.activity.CustomerTestBase;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The 客户 tab: browse, sort, 我的, the filter drawer, search and the list's server filters. */
public class CustomerListTest extends CustomerTestBase {

    /**
     * Every list assertion in this class goes through here, so after anything that reloads the
     * list, idle() has to run first or stale rows are read.
     */
    private List<String> shown() {
        return names(tab.findViewById(R.id.recycleView));
    }

    /**
     * Picking 最新活动记录时间 once sorts by activity time, and picking the same option again reverses the
     * order (孙丽 first, then 郑浩 first). Ticking cb_isMe narrows the list to four, and rows open
     * company or personal details depending on the customer.
     */
    @Test
    public void browse_sortsByTheChosenTime_flipsOnTheSameChoice_filtersMine_andOpensTheRightDetails() {
        customerTab();
        assertEquals(Arrays.asList("华信保险代理有限公司", "孙丽", "吴芳", "周明", "长沙湘江机电有限公司", "何娟", "星海餐饮管理有限公司", "郑浩"), shown());
        RecyclerView list = tab.findViewById(R.id.recycleView);
        // Row texts come out as name, type, level, the time run together with the latest activity
        // label, then the charger line, so a layout change alters this string.
        assertEquals("[华信保险代理有限公司, 单位, 普通客户, 2024-04-12      新建客户, 负责人：王强]", texts(row(list, 0)).toString());
        assertEquals("[孙丽, 个人, VIP, 2024-05-25      购买会场, 负责人：张伟]", texts(row(list, 1)).toString());

        click(tab.findViewById(R.id.tv_time));
        pickInPopup("最新活动记录时间");
        assertEquals("最新活动记录时间", ((TextView) tab.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(Arrays.asList("孙丽", "长沙湘江机电有限公司", "周明"), shown().subList(0, 3));
        // A second pick of the option already shown flips the direction instead of keeping it.
        click(tab.findViewById(R.id.tv_time));
        pickInPopup("最新活动记录时间");
        assertEquals(Arrays.asList("郑浩", "星海餐饮管理有限公司", "何娟"), shown().subList(0, 3));

        ((CheckBox) tab.findViewById(R.id.cb_isMe)).setChecked(true);
        // The checkbox change reloads the list, and this wait lets that finish before shown()
        // reads it.
        idle();
        assertEquals(Arrays.asList("吴芳", "周明", "长沙湘江机电有限公司", "孙丽"), shown());

        // In the mine-only list, row 2 is 长沙湘江机电有限公司, a company, so it opens
        // CustomerDetailsActivity with id 1. Row 3 is 孙丽, a person, so it opens
        // CustomerPersonalDetailsActivity with id 3.
        click(row(list, 2));
        assertEquals(1, nextIntent(CustomerDetailsActivity.class).getIntExtra("id", 0));
        click(row(list, 3));
        assertEquals(3, nextIntent(CustomerPersonalDetailsActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void filterDrawer_countsAndAppliesLevelsAndTypesWithinTheFirstCompany() {
        customerTab();
        click(tab.findViewById(R.id.tv_screen));
        // A DrawerLayout holds the main content as child 0 and the drawer panel after it, so index
        // 1 is the filter panel.
        View drawer = ((DrawerLayout) main.findViewById(R.id.drawerLayout)).getChildAt(1);
        TextView confirm = drawer.findViewById(R.id.tv_confirm);
        click(row(drawer.findViewById(R.id.levelRecycler), 0)); // 重点客户
        assertEquals("确定（3）", confirm.getText().toString()); // level 1, charger in the first company
        click(row(drawer.findViewById(R.id.typeRecycler), 1)); // 个人客户
        // The confirm label shows the match count before anything is applied. Adding 个人客户 to 重点客户
        // drops it from 3 to 1, and confirming then leaves only that customer.
        assertEquals("确定（1）", confirm.getText().toString());
        click(confirm);
        assertEquals(Collections.singletonList("郑浩"), shown());
    }

    /** The list's filters as the drawers send them (posted as the drawer's 确定 does), paging included. */
    @Test
    public void serverFilters_eachKeyNarrowsTheList() {
        customerTab();
        // Adds twelve members, 客户A to 客户L, all type 2 with charger 6, created 2023-01-11 to
        // 2023-01-22 (i = 12 gives 客户L and the 22nd). This pushes the total past one page.
        for (int i = 1; i <= 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("employeeName", "客户" + (char) ('A' + i - 1));
            m.addProperty("customerType", 2);
            m.addProperty("chargerId", 6);
            m.addProperty("createTime", "2023-01-" + (10 + i) + " 08:00:00");
            server.store.insert("members", m);
        }
        // The added members follow the eight seeded ones, so positions 8 and 9 are the first two
        // of them, with L (22nd) before K (21st).
        assertEquals(Arrays.asList("客户L", "客户K"), filter(new HashMap<>()).subList(8, 10));
        // 8 seeded plus 12 added gives 20; the first page holds 10, and pulling up loads the other
        // 10.
        assertEquals(10, shown().size());
        pullUp(tab.findViewById(R.id.refreshLayout));
        assertEquals(20, shown().size());

        // Keys come in a singular form taking one value and a plural form taking a set, and both
        // spellings are exercised below.
        assertEquals(Arrays.asList("吴芳", "周明"), filter(map("deptIds", set(1), "customerTypes", set(3))));
        assertEquals(Arrays.asList("华信保险代理有限公司"), filter(map("deptId", 2)));
        // 客户L appears among the first three here, so the added members with charger 6 count under
        // company 2.
        assertEquals(Arrays.asList("何娟", "星海餐饮管理有限公司", "客户L"), filter(map("companyId", 2)).subList(0, 3));
        assertEquals(Arrays.asList("何娟"), filter(map("level", 3, "customerType", 3, "chargeId", 5)));
        assertEquals(Arrays.asList("郑浩"), filter(map("chargerIds", set(4))));
        assertEquals(Arrays.asList("华信保险代理有限公司", "长沙湘江机电有限公司"), filter(map("companySizes", set(2, 3))));
        assertEquals(Arrays.asList("孙丽", "吴芳"), filter(map("bodyTypes", set(1))));
        assertEquals(Arrays.asList("孙丽", "吴芳"), filter(map("marriageTypes", set(0))));
        assertEquals(Arrays.asList("孙丽", "长沙湘江机电有限公司"), filter(map("customerSources", set(1, 3))));
        // Ages, birthday parts and money bounds are sent as strings, not numbers.
        assertEquals(Arrays.asList("周明", "郑浩"), filter(map("ageMin", "40", "ageMax", "60")));
        assertEquals(Arrays.asList("孙丽"), filter(map("birthdayYear", "1995", "birthdayMonth", "3")));
        assertEquals(Arrays.asList("孙丽", "长沙湘江机电有限公司"), filter(map("consumeMoneyMin", "6", "consumeMoneyMax", "20")));
        // consumeMoney takes a band label, while consumeMoneyMin/Max take bare numbers.
        assertEquals(Arrays.asList("华信保险代理有限公司"), filter(map("consumeMoney", "1-5万")));
        // Several hobbies are given in one comma-separated string.
        assertEquals(Arrays.asList("孙丽", "周明"), filter(map("hobbys", "高尔夫,羽毛球")));
        assertEquals(Arrays.asList("周明", "长沙湘江机电有限公司"), filter(map("industryNames", "汽车制造", "area", "长沙")));
        assertEquals(Arrays.asList("周明"), filter(map("position", "采购")));
        // With a single visit record for custId 4, only 郑浩 meets a minimum of one visit.
        JsonObject visit = new JsonObject();
        visit.addProperty("custId", 4);
        server.store.insert("visitRecords", visit);
        assertEquals(Arrays.asList("郑浩"), filter(map("visitFrequencyMin", "1")));
        // Company 2 is flagged publicPool before the last filter, and the expected result then
        // holds only 长沙湘江机电有限公司.
        server.store.get("customerCompanies", 2).addProperty("publicPool", true);
        assertEquals(Arrays.asList("长沙湘江机电有限公司"), filter(map("levels", set(1, 2), "customerTypes", set(1))));
    }

    /**
     * Builds the same event the drawer posts. ViewModelProvider with `main` as owner returns the
     * activity-scoped EventModel the tab shares. postValue delivers on the main thread, so idle()
     * must run before the list is read.
     */
    private List<String> filter(Map<String, Object> params) {
        ClickEvent e = new ClickEvent();
        e.id = ClickEvent.CUSTOMER_SCREEN;
        e.setParams(params);
        new ViewModelProvider(main, new ViewModelProvider.NewInstanceFactory()).get(EventModel.class).getEventModel().postValue(e);
        idle();
        return shown();
    }

    /**
     * Takes alternating key/value arguments, skipping pairs whose value is null, e.g.
     * map("ageMin", "40", "ageMax", null) gives {ageMin=40}. An odd count overruns the array at
     * kv[i + 1], and a non-String key fails the cast.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A HashSet, so argument order does not matter and duplicate ids collapse.
     */
    private static HashSet<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Searching lists matches and hides the history panel. A fresh launch lists both words used as
     * tags, tapping a tag refills the box and searches again, and tv_clean empties the stored
     * history.
     */
    @Test
    public void search_listsMatches_remembersTheWord_historyTagSearchesAgain_cleanEmptiesIt() {
        customerTab();
        click(tab.findViewById(R.id.iv_search));
        CustomerSearchActivity search = next(CustomerSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("湘江");
        // Sends the keyboard's search action straight to the box, the same path as pressing search
        // on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Collections.singletonList("长沙湘江机电有限公司"), names(search.findViewById(R.id.customRecycler)));
        assertEquals(View.GONE, search.findViewById(R.id.ll_historyView).getVisibility());
        box.setText("孙");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Collections.singletonList("孙丽"), names(search.findViewById(R.id.customRecycler)));

        // A new instance, so the two tags come from the stored history, not from this screen's
        // state.
        search = launch(CustomerSearchActivity.class);
        RecyclerView tags = search.findViewById(R.id.his_recycler);
        assertEquals(2, tags.getAdapter().getItemCount());
        // Tag order is not asserted, so the 湘江 tag is located by its text.
        int i = texts(row(tags, 0)).contains("湘江") ? 0 : 1;
        click(row(tags, i));
        assertEquals("湘江", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(Collections.singletonList("长沙湘江机电有限公司"), names(search.findViewById(R.id.customRecycler)));
        click(search, R.id.tv_clean);
        assertTrue(server.store.find("searchHistory", o -> true).isEmpty());
    }
}
