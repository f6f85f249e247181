/*
 * Opens the performance target hub directly by intent after hub() seeds targets for four chargers
 * and one entry, then checks its drawer filters and the edit list behind 修改 against the fake
 * server's store. hub() has to come first in each test because it seeds the data and signs in
 * before the launch. Choosing a company in the drawer rebuilds the department and charger chips,
 * and confirming applies the filter to the expandable list. names() and chips() flatten those
 * views into strings for comparison.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.PerformanceTestBase;
import com.ralrevia.salesmanagement.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The 业绩目标 hub (nothing in the app starts it, so it is opened by its intent) with its
 * company/dept/charger drawer, and from it 修改 -> the year's editable list with 废除 (abolish the year's targets).
 */
public class PerformanceHubTest extends PerformanceTestBase {
    /**
     * The year before YEAR, as a string; 陈静 has a target in both years, so abolishing YEAR can be
     * seen to leave the older one.
     */
    private static final String LAST = (Integer.parseInt(YEAR) - 1) + "";

    private PerformanceActivity hub() {
        target(1, "张伟", YEAR, 1000);
        target(3, "王强", YEAR, 500);
        target(4, "刘洋", YEAR, 300);
        target(5, "陈静", YEAR, 800);
        target(5, "陈静", LAST, 800);
        // 王强's only entry, 1500, in February of YEAR.
        entry(3, "王强", YEAR + "-02-01", 1500);
        signIn();
        return launch(PerformanceActivity.class, new Intent(app(), PerformanceActivity.class));
    }

    private static List<String> names(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        // Keeps the first space-separated word of each row, the charger's name.
        for (String r : rows(list)) out.add(r.split(" ")[0]);
        return out;
    }

    private static List<String> chips(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // One string per chip row, its texts joined by spaces.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(rv, i))));
        return out;
    }

    @Test
    public void drawer_companyThenDept_filtersTheList_andAnotherCompanyDropsTheDept() {
        PerformanceActivity hub = hub();
        ExpandableListView list = hub.findViewById(R.id.expandView);
        // Four rows for YEAR; 陈静's target for LAST adds no row.
        assertEquals("[张伟, 王强, 刘洋, 陈静]", names(list).toString());

        click(hub, R.id.iv_titleRight);
        RecyclerView companies = hub.findViewById(R.id.companyRecycler), depts = hub.findViewById(R.id.deptRecycler);
        assertEquals("[全部, 华东星辰贸易有限公司, 华南星辰贸易有限公司]", chips(companies).toString());
        // The first company lists its three departments and four chargers; picking 销售二部 narrows
        // the chargers to 王强.
        press(companies, 1);
        assertEquals("[全部, 销售一部, 销售二部, 市场部]", chips(depts).toString());
        assertEquals("[全部, 张伟, 李娜, 王强, 刘洋]", chips(hub.findViewById(R.id.chargeRecycler)).toString());
        press(depts, 2);
        assertEquals("[全部, 王强]", chips(hub.findViewById(R.id.chargeRecycler)).toString());
        click(hub, R.id.tv_confirm);
        // 6000 is twelve times the 500 passed to target, and 1500 / 6000 gives 25%.
        assertEquals("[王强 25% 完成： 1500 目标： 6000]", rows(list).toString());

        // Switching to the second company drops the department choice, so only 陈静 remains.
        press(companies, 2);
        click(hub, R.id.tv_confirm);
        assertEquals("[陈静]", names(list).toString());

        // The details intent carries a bean for YEAR; ll_target opens the save screen set to YEAR,
        // and ll_entry opens the entry screen.
        tap(list, "陈静");
        assertEquals(YEAR, ((com.ralrevia.salesmanagement.entity.PerformanceYearofMonth)
                nextIntent(PerformanceDetailsActivity.class).getSerializableExtra("bean")).getYear());
        press(hub, R.id.ll_target);
        PerformanceSaveActivity save = next(PerformanceSaveActivity.class);
        assertEquals(YEAR, ((TextView) save.findViewById(R.id.tv_year)).getText().toString());
        press(hub, R.id.ll_entry);
        nextIntent(PerformanceEntryActivity.class);
    }

    @Test
    public void editList_deleteTicked_abolishTheYear_thenAddOneDirectly() throws Exception {
        PerformanceActivity hub = hub();
        press(hub, R.id.ll_edit);
        PerformanceEditListActivity edit = next(PerformanceEditListActivity.class);
        RecyclerView rv = edit.findViewById(R.id.recycleView);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Ticking 张伟 and confirming the delete leaves three rows; 修改 with nothing ticked only
        // toasts.
        tap(rv, "张伟");
        press(edit, R.id.ll_delete);
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertEquals(3, rv.getAdapter().getItemCount());
        press(edit, R.id.ll_edit);
        assertEquals("请选择需要修改的业绩", toast());

        // Abolishing removes every YEAR target, so only LAST targets remain, but it keeps the one
        // performance record.
        press(edit, R.id.ll_deleteAll);
        assertEquals("是否废除年度目标", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertEquals("删除年度业绩目标成功", toast());
        assertEquals(0, rv.getAdapter().getItemCount());
        List<String> years = new ArrayList<>();
        for (JsonObject t : server.store.all("performanceTargets")) if (!years.contains(t.get("year").getAsString())) years.add(t.get("year").getAsString());
        assertEquals("[" + LAST + "]", years.toString());
        assertEquals(0, server.store.find("performanceTargets", t -> t.get("chargeId").getAsInt() == 1).size());
        assertEquals(1, server.store.all("performanceRecords").size());

        press(edit, R.id.ll_add);
        PerformanceTargetActivity add = next(PerformanceTargetActivity.class);
        press(add, R.id.tv_charger);
        PerformanceChargeSelectActivity picker = next(PerformanceChargeSelectActivity.class);
        // The charger picker offers six people.
        assertEquals(6, ((RecyclerView) picker.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        tap(picker, "赵磊");
        click(picker, R.id.tv_rightText);
        returnResult(add, picker);
        // Only month 12 is filled in, so the new row shows a 900.00 target with 0% done.
        type(add, R.id.et_month12, "900");
        press(add, R.id.tv_rightText);
        assertTrue(add.isFinishing());
        reenter(edit);
        assertEquals("[赵磊 0% 完成： 0.00 目标： 900.00]", rows(rv).toString());
    }
}
