/*
 * Drives MainActivity's filter drawer under Robolectric and checks what it shows and what it hands
 * on. Each test seeds the fake server store with clear/put or by editing user 1's conditionIds,
 * then opens the drawer from a fragment's screen button. It taps rows in the drawer's recyclers,
 * reads the count on the confirm label, and on confirm reads the ClickEvent the activity posts
 * through its EventModel. Every helper reads `main`, so a test must assign it through tab(...)
 * before calling any of them. The home sub-tab chosen before opening decides whether the drawer is
 * in plan or performance mode.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.activity.model.EventModel;
import com.ralrevia.salesmanagement.entity.event.ClickEvent;
import com.ralrevia.salesmanagement.fragment.CustomerFragment;
import com.ralrevia.salesmanagement.fragment.MainFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

/** MainActivity's filter drawer in its plan, performance and customer modes, and the conditions editor. */
public class FilterDrawerTest extends ShellTestBase {
    /**
     * Activity under test, assigned by each test; null until then, so the helpers below would fail
     * if called first.
     */
    private MainActivity main;

    private View panel() {
        // The second child of the DrawerLayout is the end-side panel, and every filter view is
        // looked up inside it so that views with the same id elsewhere in the activity are never
        // matched.
        return ((ViewGroup) main.findViewById(R.id.drawerLayout)).getChildAt(1);
    }

    /** Whether the drawer is open once its slide has run (Robolectric draws no frames: the slide is stepped here). */
    private boolean open() {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        idleFor(1000);
        // After the clock is advanced, computeScroll is called by hand so the drawer settles its
        // slide and updates its open state; the idle() that follows runs whatever that posts
        // before isDrawerOpen is asked.
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    private String confirmText() {
        return ((TextView) panel().findViewById(R.id.tv_confirm)).getText().toString();
    }

    private void pick(int listId, String name) {
        tapRow(panel().findViewById(listId), name);
    }

    private ClickEvent posted() {
        // A provider scoped to the same activity returns the EventModel instance the activity
        // already holds, so getValue is the last event the drawer posted; the factory only matters
        // if none exists yet.
        return new ViewModelProvider(main, new ViewModelProvider.NewInstanceFactory()).get(EventModel.class).getEventModel().getValue();
    }

    private void homeFilter(int subTab) {
        MainFragment home = frag(main, MainFragment.class);
        ((TabLayout) home.getView().findViewById(R.id.tablayout)).getTabAt(subTab).select();
        idle();
        click(home.getView().findViewById(R.id.tv_screen));
    }

    private void plans() {
        clear("plans");
        String today = LocalDate.now().toString();
        // Of the four plans, only the third is dated today, so a today-to-today range can keep it
        // alone; its type is 2 and its charger id is 1.
        put("plans", "{custName:'周明', chargeId:1, chargeName:'张伟', planType:1, dayOfMonth:'2024-06-10', visitTime:'2024-06-10 10:00:00', status:0}");
        put("plans", "{custName:'吴芳', chargeId:3, chargeName:'王强', planType:2, dayOfMonth:'2024-06-11', visitTime:'2024-06-11 10:00:00', status:0}");
        put("plans", "{custName:'孙丽', chargeId:1, chargeName:'张伟', planType:2, dayOfMonth:'" + today + "', visitTime:'" + today + " 10:00:00', status:0}");
        put("plans", "{custName:'何娟', chargeId:5, chargeName:'陈静', planType:1, dayOfMonth:'2024-06-12', visitTime:'2024-06-12 10:00:00', status:0}");
    }

    private void customers() {
        clear("customerCompanies");
        clear("members");
        put("customerCompanies", "{companyName:'甲机电公司', level:1, chargerId:1, charger:'张伟', createTime:'2024-05-01 10:00:00'}");
        put("members", "{employeeName:'乙先生', customerType:2, level:'2', age:30, chargerId:1, charger:'张伟', createTime:'2024-05-02 10:00:00'}");
        put("members", "{employeeName:'丙女士', customerType:2, level:'1', age:50, chargerId:3, charger:'王强', createTime:'2024-05-03 10:00:00'}");
        put("members", "{employeeName:'丁先生', customerType:2, level:'1', age:20, chargerId:5, charger:'陈静', createTime:'2024-05-04 10:00:00'}");
    }

    @Test
    public void planMode_countsAsFiltersArePicked_confirmHandsThemToThePlanList() {
        // Count trace: 4 plans; the first company leaves 3 and the first department leaves 2; the
        // today range leaves only the third plan (1); planType 1 leaves 0 because that plan is
        // type 2.
        plans();
        main = tab(0);
        homeFilter(0);
        assertTrue(open());
        assertEquals(View.VISIBLE, panel().findViewById(R.id.ll_planType).getVisibility());
        assertEquals(View.GONE, panel().findViewById(R.id.ll_customer).getVisibility());
        assertEquals("确定（4）", confirmText());
        pick(R.id.companyRecycler, "华东星辰贸易有限公司");
        assertEquals("确定（3）", confirmText());
        assertEquals("[[销售一部], [销售二部], [市场部]]", rows(panel().findViewById(R.id.deptRecycler)).toString());
        pick(R.id.deptRecycler, "销售一部");
        assertEquals("确定（2）", confirmText());
        assertEquals("[[张伟], [李娜]]", rows(panel().findViewById(R.id.chargeRecycler)).toString());
        click(panel().findViewById(R.id.tv_startTime));
        // The date dialog opens on today, so confirming it sets today; that is why endDate is
        // expected to equal LocalDate.now().
        click(byText(dialog().getWindow().getDecorView(), "确定"));
        click(panel().findViewById(R.id.tv_endTime));
        click(byText(dialog().getWindow().getDecorView(), "确定"));
        assertEquals("确定（1）", confirmText());
        pick(R.id.planTypeRecycler, "外出拜访");
        assertEquals("确定（0）", confirmText());
        // Tapping a picked chip again unpicks it, so these two taps switch the type filter from 1
        // to 2, which the today plan matches.
        pick(R.id.planTypeRecycler, "外出拜访");
        pick(R.id.planTypeRecycler, "电话拜访");
        // Picking a charger other than charger 1 excludes the remaining plan (0); unpicking the
        // charger brings the count back to 1.
        pick(R.id.chargeRecycler, "李娜");
        assertEquals("确定（0）", confirmText());
        pick(R.id.chargeRecycler, "李娜");
        assertEquals("确定（1）", confirmText());

        click(panel().findViewById(R.id.tv_confirm));
        idle();
        assertFalse(open());
        ClickEvent e = posted();
        assertEquals(ClickEvent.PLAN_SCREEN, e.id);
        Map<String, Object> p = e.getParams();
        // The four parameters are joined into one string so a single assertion shows them all when
        // it fails.
        assertEquals("1|1|2|" + LocalDate.now(), p.get("companyId") + "|" + p.get("deptId") + "|" + p.get("planType") + "|" + p.get("endDate"));

        homeFilter(0);
        assertEquals("the picked filters stay", "确定（1）", confirmText());
        click(panel().findViewById(R.id.tv_reset));
        // Reset drops every pick, so the count returns to all four plans and the start-time field
        // is emptied.
        assertEquals("确定（4）", confirmText());
        assertEquals("", ((TextView) panel().findViewById(R.id.tv_startTime)).getText().toString());
    }

    @Test
    public void performanceMode_hasNoCount_andHandsTheCompanyAndYearOn() {
        main = tab(0);
        homeFilter(1);
        assertTrue(open());
        // In performance mode the confirm label carries no count, and picking a company leaves it
        // unchanged.
        assertEquals("确定", confirmText());
        for (int id : new int[]{R.id.ll_planTime, R.id.ll_planType, R.id.ll_customer})
            assertEquals(View.GONE, panel().findViewById(id).getVisibility());
        pick(R.id.companyRecycler, "华南星辰贸易有限公司");
        assertEquals("[[销售部]]", rows(panel().findViewById(R.id.deptRecycler)).toString());
        assertEquals("确定", confirmText());
        click(panel().findViewById(R.id.tv_confirm));
        idle();
        ClickEvent e = posted();
        assertEquals(ClickEvent.PERFARMANCE_SCREEN, e.id);
        assertEquals(2, e.getParams().get("companyId"));
        // The year parameter is compared as text because its boxed type is not fixed by this test.
        assertEquals(String.valueOf(LocalDate.now().getYear()), String.valueOf(e.getParams().get("year")));
    }

    @Test
    public void customerMode_countsCustomers_moreConditionsAddARow_confirmFiltersTheList() {
        customers();
        plans();
        main = tab(0);
        homeFilter(0);
        pick(R.id.deptRecycler, "销售一部");
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).closeDrawer(GravityCompat.END);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(1);
        idle();
        CustomerFragment customers = frag(main, CustomerFragment.class);
        click(customers.getView().findViewById(R.id.tv_screen));
        idle();
        assertTrue(open());
        assertEquals(View.VISIBLE, panel().findViewById(R.id.ll_customer).getVisibility());
        assertEquals("counts the first company's customers, not the plan filters", "确定（3）", confirmText());
        pick(R.id.deptRecycler, "销售一部");
        assertEquals("确定（2）", confirmText());
        pick(R.id.chargeRecycler, "张伟");
        assertEquals("确定（2）", confirmText());
        pick(R.id.levelRecycler, "重点客户");
        assertEquals("确定（1）", confirmText());
        pick(R.id.levelRecycler, "重点客户");
        pick(R.id.typeRecycler, "个人客户");
        assertEquals("确定（1）", confirmText());
        pick(R.id.typeRecycler, "个人客户");
        assertEquals("确定（2）", confirmText());

        // The conditions editor lists the five fixed conditions as added and the rest as not
        // added; saving stores the chosen ids on user 1 and returnResult feeds the result back
        // into the drawer.
        click(panel().findViewById(R.id.tv_moreCondition));
        FilterEditActivity edit = next(FilterEditActivity.class);
        RecyclerView added = edit.findViewById(R.id.recycler_added), more = edit.findViewById(R.id.recycler_noAdded);
        assertEquals("[[公司], [部门], [负责人], [客户等级], [客户类型]]", rows(added).toString());
        assertEquals(17, more.getAdapter().getItemCount());
        click(row(added, 0).findViewById(R.id.iv_icon));
        // Tapping the icon of a fixed condition does not remove it, so the added list keeps its
        // five rows.
        assertEquals("a fixed condition stays", 5, added.getAdapter().getItemCount());
        for (String name : new String[]{"年龄", "职位"})
            for (int i = 0; i < more.getAdapter().getItemCount(); i++)
                if (texts(row(more, i)).contains(name)) click(row(more, i).findViewById(R.id.iv_icon));
        // Adding two conditions moves them from the not-added list, so 17 becomes 15.
        assertEquals(15, more.getAdapter().getItemCount());
        // Added rows are the five fixed ones (0-4), then the first addition (5) and the second
        // (6), so position 6 removes the second addition again and only id 8 is saved after 1-5.
        click(row(added, 6).findViewById(R.id.iv_icon));
        assertEquals("[[公司], [部门], [负责人], [客户等级], [客户类型], [年龄]]", rows(added).toString());
        click(edit, R.id.tv_rightText);
        assertEquals("[1,2,3,4,5,8]", server.store.get("users", 1).get("conditionIds").toString());
        returnResult(main, edit);

        RecyclerView other = panel().findViewById(R.id.otherRecycler);
        assertEquals("[[年龄, 至]]", rows(other).toString());
        EditText max = row(other, 0).findViewById(R.id.et_end);
        max.requestFocus();
        max.setText("40");
        idle();
        // Only the upper bound is typed, and it still counts as a filter: the ages seeded are 30,
        // 50 and 20, and with the other picks this leaves one customer, the thirty-year-old member
        // that the list shows after confirm.
        assertEquals("a maximum alone filters", "确定（1）", confirmText());
        click(panel().findViewById(R.id.tv_confirm));
        idle();
        assertFalse(open());
        assertEquals(ClickEvent.CUSTOMER_SCREEN, posted().id);
        RecyclerView list = customers.getView().findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("乙先生"));
    }

    @Test
    public void customerMode_resetClearsABirthdayRow_withNoRangeRowShown() {
        // Condition 9 gives a birthday row with separate year, month and day fields instead of a
        // from-to range.
        server.store.get("users", 1).add("conditionIds", json("{a:[1,2,3,4,5,9]}").get("a"));
        main = tab(1);
        click(frag(main, CustomerFragment.class).getView().findViewById(R.id.tv_screen));
        idle();
        RecyclerView other = panel().findViewById(R.id.otherRecycler);
        assertEquals("[[生日, -, -]]", rows(other).toString());
        EditText year = row(other, 0).findViewById(R.id.et_year);
        year.requestFocus();
        year.setText("1990");
        idle();
        click(panel().findViewById(R.id.tv_reset));
        // After reset the year field is read from the row again, because the row may have been
        // rebound with a new EditText.
        assertEquals("", ((EditText) row(other, 0).findViewById(R.id.et_year)).getText().toString());
    }

    /** The option grid of the extra row named so. */
    private static RecyclerView grid(RecyclerView other, String name) {
        // Rows are matched by their text, and the option grid nested in the matching row is
        // returned; a missing row fails the test at once.
        for (int i = 0; i < other.getAdapter().getItemCount(); i++)
            if (texts(row(other, i)).contains(name)) return row(other, i).findViewById(R.id.content_recycle);
        throw new AssertionError("no row " + name);
    }

    @Test
    public void customerMode_optionGridsKeepTheirPicksWhenRebound_andResetClearsThem() {
        server.store.get("users", 1).add("conditionIds", json("{a:[1,2,3,4,5,11,14]}").get("a"));
        main = tab(1);
        View screen = frag(main, CustomerFragment.class).getView().findViewById(R.id.tv_screen);
        click(screen);
        idle();
        RecyclerView other = panel().findViewById(R.id.otherRecycler);
        tapRow(grid(other, "公司规模"), "小型");
        tapRow(grid(other, "客户来源"), "展会");
        other.getAdapter().notifyDataSetChanged(); // the rows are bound again, as after scrolling away and back
        idle();
        // After the rebind, the earlier size pick must still be held, so adding a second size
        // yields sizes {1, 2}; a TreeSet sorts the set so the text compared is stable.
        tapRow(grid(other, "公司规模"), "中型");
        click(panel().findViewById(R.id.tv_confirm));
        idle();
        assertEquals("[1, 2]", new java.util.TreeSet<>((java.util.Set<?>) posted().getParams().get("companySizes")).toString());

        click(screen);
        idle();
        click(panel().findViewById(R.id.tv_reset));
        tapRow(grid(other, "客户来源"), "网络推广");
        click(panel().findViewById(R.id.tv_confirm));
        idle();
        // Reset must clear both grids: sizes comes back empty and sources holds only the option
        // picked after the reset.
        assertEquals("[]|[2]", posted().getParams().get("companySizes") + "|" + posted().getParams().get("customerSources"));
    }

    /**
     * Clicks the value cell of the matching row, which opens that row's picker activity instead of
     * toggling a chip.
     */
    private static void tapRowChild(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (texts(row(list, i)).contains(name)) {
                click(row(list, i).findViewById(R.id.tv_value));
                return;
            }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the value a picker wrote back into extra row i.
     */
    private String value(RecyclerView other, int i) {
        return ((TextView) row(other, i).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void customerMode_extraRowsAreFilledFromTheirPickers() {
        clear("customerCompanies");
        clear("members");
        // Count trace over the five members: the money pick drops the fifth (4); the two nations
        // drop the second (3); the hobbies drop the third (2); the region does not change the
        // drawer count, but after confirm it leaves only the first member, whose district is the
        // only one under the picked city.
        String[][] people = {{"乙先生", "回族", "高尔夫", "广东省深圳市南山区", "1-5万"}, {"丙女士", "汉族", "高尔夫", "广东省深圳市福田区", "1-5万"},
                {"丁先生", "满族", "钓鱼", "广东省深圳市", "1-5万"}, {"戊女士", "回族", "高尔夫", "北京市朝阳区", "1-5万"}, {"己先生", "回族", "高尔夫", "广东省深圳市", "10万以上"}};
        for (String[] p : people)
            put("members", "{employeeName:'" + p[0] + "', customerType:2, level:'2', chargerId:1, charger:'张伟', nation:'" + p[1] + "', hobby:'" + p[2]
                    + "', region:'" + p[3] + "', consumerMoney:'" + p[4] + "', createTime:'2024-05-01 10:00:00'}");
        server.store.get("users", 1).add("conditionIds", json("{a:[1,2,3,4,5,6,16,21,22]}").get("a"));
        main = tab(1);
        click(frag(main, CustomerFragment.class).getView().findViewById(R.id.tv_screen));
        idle();
        assertEquals("确定（5）", confirmText());
        RecyclerView other = panel().findViewById(R.id.otherRecycler);
        assertEquals("[[消费金额], [民族], [爱好], [地区]]", rows(other).toString());

        tapRowChild(other, "消费金额");
        DictSelectActivity money = next(DictSelectActivity.class);
        tapRow(money.findViewById(R.id.recycleView), "1-5万");
        returnResult(main, money);
        assertEquals("1-5万", value(other, 0));
        assertEquals("确定（4）", confirmText());

        tapRowChild(other, "民族");
        DictSelectActivity nation = next(DictSelectActivity.class);
        assertEquals(View.VISIBLE, nation.findViewById(R.id.rl_search).getVisibility());
        tapRow(nation.findViewById(R.id.recycleView), "回族");
        tapRow(nation.findViewById(R.id.recycleView), "满族");
        click(nation, R.id.tv_rightText);
        returnResult(main, nation);
        // The picker returns the picked nations comma-joined in no fixed order, so they are split
        // and sorted before comparing.
        assertEquals("[回族, 满族]", new java.util.TreeSet<>(java.util.Arrays.asList(value(other, 1).split(","))).toString());
        assertEquals("确定（3）", confirmText());

        tapRowChild(other, "爱好");
        HobbyActivity hobby = next(HobbyActivity.class);
        click(hobby, R.id.tv_confirm);
        // Confirming with no hobby picked shows a prompt instead of returning.
        assertEquals("请选择兴趣爱好", toast());
        tapRow(hobby.findViewById(R.id.recycler_hobbyList), "高尔夫");
        ((TextView) hobby.findViewById(R.id.et_search)).setText("飞盘");
        assertEquals("新增'飞盘'爱好", ((TextView) hobby.findViewById(R.id.tv_add)).getText().toString());
        click(hobby, R.id.tv_add);
        click(hobby, R.id.tv_confirm);
        returnResult(main, hobby);
        assertEquals("高尔夫,飞盘", value(other, 2));
        // Adding a hobby from the search text stores exactly one new record in
        // hobby_classify_list.
        assertEquals(1, server.store.find("hobby_classify_list", h -> h.get("name").getAsString().equals("飞盘")).size());
        assertEquals("确定（2）", confirmText());

        tapRowChild(other, "地区");
        AreaSelectActivity area = next(AreaSelectActivity.class);
        tapRow(area.findViewById(R.id.recycleView), "广东省");
        tapRow(area.findViewById(R.id.recycleView), "深圳市");
        returnResult(main, area);
        assertEquals("the drawer picks a city", "广东省深圳市", value(other, 3));
        assertEquals("an area is applied on 确定", "确定（2）", confirmText());
        click(panel().findViewById(R.id.tv_confirm));
        idle();
        RecyclerView list = frag(main, CustomerFragment.class).getView().findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("乙先生"));
    }
}
