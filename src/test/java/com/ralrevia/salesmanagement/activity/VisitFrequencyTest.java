/*
 * Covers a customer's plan pages and visit frequency, on the customer screen and in the global
 * visit list, with data seeded straight into the store. `visit` inserts a visit record that the
 * frequency screens group by month. `list` finds a plan page among the live fragments, so the
 * wanted page must have been created before it is read.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.fragment.DetailsPlanFragment;
import com.ralrevia.salesmanagement.fragment.VisitFrequencyFragment;

import org.junit.Test;

import java.util.List;

import server.Store;

/** A customer's plans by status; visit frequency on the customer and in the global list. */
public class VisitFrequencyTest extends PlanScreens {

    private JsonObject visit(JsonObject who, JsonObject company, int chargeId, String time, int type) {
        JsonObject v = new JsonObject();
        v.add("custId", who.get("id"));
        v.add("custName", who.get("employeeName"));
        v.addProperty("communications", "沟通");
        v.addProperty("visitType", type);
        if (company != null) v.add("companyId", company.get("id"));
        v.addProperty("chargeId", chargeId);
        // The charger's name is copied from the stored user record, so `chargeId` must refer to an
        // existing user.
        v.add("chargeName", server.store.get("users", chargeId).get("name"));
        v.addProperty("visitTime", time);
        // A null `company` leaves `companyId` out, so that visit belongs to no company and does
        // not appear on the hotel's page.
        return server.store.insert("visitRecords", v);
    }

    private static RecyclerView list(DetailsPlanActivity a, int index) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DetailsPlanFragment && f.getArguments().getInt("index") == index) return f.getView().findViewById(R.id.recycleView);
        throw new AssertionError("no page " + index);
    }

    @Test
    public void aCustomersPlansByStatus() {
        JsonObject hotel = company("星河酒店"), other = company("云海商贸");
        JsonObject wang = member("王经理", Store.id(hotel));
        // Three plans belong to the hotel and one to another company; two name 王经理 by id, and the
        // one created with 3 is marked finished.
        plan(1, "2024-05-20", 1, "王经理", Store.id(wang), hotel);
        JsonObject done = plan(3, "2024-05-21", 2, "王经理", Store.id(wang), hotel);
        done.addProperty("status", 1);
        done.addProperty("statusDesc", "已完成");
        plan(1, "2024-05-22", 3, "钱主管", null, hotel);
        plan(1, "2024-05-22", 1, "李总", null, other);
        signIn();
        Intent i = new Intent(app(), CustomerDetailsActivity.class);
        i.putExtra("id", (int) Store.id(hotel));
        i.putExtra("chargeId", 1);
        click(launch(CustomerDetailsActivity.class, i), R.id.ll_plan);
        DetailsPlanActivity plans = next(DetailsPlanActivity.class);
        idle();
        // Page 1 holds all three of the hotel's plans, newest first, so the 2024-05-22 plan with
        // 钱主管 and 其他方式 leads.
        List<String> all = rows(list(plans, 1));
        assertEquals(3, all.size());
        assertTrue(all.get(0), all.get(0).contains("2024-05-22") && all.get(0).contains("钱主管") && all.get(0).contains("其他方式"));
        assertEquals(2, rows(list(plans, 2)).size());
        ((ViewPager) plans.findViewById(R.id.viewPage)).setCurrentItem(2);
        idle();
        List<String> finished = rows(list(plans, 3));
        assertEquals(1, finished.size());
        assertTrue(finished.get(0), finished.get(0).contains("王强") && finished.get(0).contains("已完成"));

        i = new Intent(app(), DetailsPlanActivity.class);
        i.putExtra("id", (int) Store.id(wang));
        i.putExtra("customerType", 2);
        // Opening the plans by the person's id with `customerType` 2 lists only the two plans tied
        // to 王经理.
        assertEquals("a person's plans", 2, rows(list(launch(DetailsPlanActivity.class, i), 1)).size());
    }

    @Test
    public void visitFrequencyGroupsByMonthAndFilters() {
        JsonObject hotel = company("星河酒店");
        JsonObject wang = member("王经理", Store.id(hotel)), zhao = member("赵女士", null);
        // The fifth argument is the visit type; the rows show 1 as 上门拜访, 2 as 电话拜访 and 3 as 其他方式.
        visit(wang, hotel, 1, "2024-04-28 10:00:00", 3);
        visit(wang, hotel, 1, "2024-05-10 10:00:00", 2);
        visit(zhao, null, 3, "2024-05-15 10:00:00", 2);
        visit(wang, hotel, 1, "2024-05-20 10:00:00", 1);
        signIn();
        Intent i = new Intent(app(), CustomerDetailsActivity.class);
        i.putExtra("id", (int) Store.id(hotel));
        i.putExtra("chargeId", 1);
        CustomerDetailsActivity details = launch(CustomerDetailsActivity.class, i);
        ((ViewPager) details.findViewById(R.id.viewPage)).setCurrentItem(2);
        idle();
        RecyclerView onCustomer = fragment(details, VisitFrequencyFragment.class).getView().findViewById(R.id.recycleView);
        List<String> rows = rows(onCustomer);
        assertEquals(3, rows.size());
        // Rows run newest first and carry the month only on its first visit; the interval for
        // 05-20 is 10 days after 05-10.
        assertTrue(rows.get(0), rows.get(0).startsWith("2024-05 20 ") && rows.get(0).contains("上次间隔 10 天") && rows.get(0).contains("张伟  上门拜访   王经理"));
        // The 05-10 visit comes 12 days after 04-28.
        assertTrue(rows.get(1), rows.get(1).startsWith("10 ") && rows.get(1).contains("12") && rows.get(1).contains("电话拜访"));
        assertTrue(rows.get(2), rows.get(2).startsWith("2024-04 28 ") && rows.get(2).contains("其他方式"));

        VisitFrequencyActivity global = launch(VisitFrequencyActivity.class);
        RecyclerView list = global.findViewById(R.id.recycleView);
        // The global list shows all four visits, including 赵女士's, which has no company.
        assertEquals(4, list.getAdapter().getItemCount());
        click(global, R.id.iv_titleRight);
        tapRow(global.findViewById(R.id.customerRecycler), "赵女士");
        click(global, R.id.tv_confirm);
        assertEquals(View.GONE, global.findViewById(R.id.rl_topView).getVisibility());
        rows = rows(list);
        assertEquals(1, rows.size());
        // With no earlier visit for 赵女士, the interval is 0 days; confirming also hides the filter
        // panel.
        assertTrue(rows.get(0), rows.get(0).contains("王强  电话拜访   赵女士") && rows.get(0).contains("上次间隔 0 天"));

        click(global, R.id.tv_reset);
        click(global, R.id.tv_confirm);
        assertEquals(4, list.getAdapter().getItemCount());

        // the charger grid holds everyone MainActivity loaded at the start
        tapRow(global.findViewById(R.id.chargeRecycler), "王强");
        click(global, R.id.tv_confirm);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
