/*
 * Drives the customer-source pool screens end to end and checks both what they show and what the
 * server store holds afterwards. The first test walks the list, the add form with a four-level
 * area pick, the details screen, an edit and the address lookup. The second signs in, receives two
 * sources into plan editing, then deletes one and reopens another as a second account. Store ids
 * follow insertion order: the record added in the first test is element 2 of the collection and
 * opens as id 3, after the two seeded sources with ids 1 and 2.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.dialogfragment.AddBusinessDialogFragment;

import org.junit.Test;

import java.util.List;

import server.Store;

/** The customer-source pool (客源池): list, add, edit, view, receive into a plan, delete. */
public class SourceInformationTest extends PlanScreens {

    /**
     * Reads the shown text of a TextView by id; a view of another type fails the cast.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the details screen straight from an "id" extra instead of tapping through the list, so
     * a record can be checked right after a store change.
     */
    private SourceInformationDetailsActivity details(int id) {
        Intent i = new Intent(app(), SourceInformationDetailsActivity.class);
        i.putExtra("id", id);
        return launch(SourceInformationDetailsActivity.class, i);
    }

    @Test
    public void addEditAndViewSources() {
        work("客源池");
        SourceInformationManageActivity pool = next(SourceInformationManageActivity.class);
        RecyclerView list = pool.findViewById(R.id.recycleView);
        // Two seeded rows; each row joins customer name and company, and a source without a
        // company shows the name alone.
        assertEquals("[孙悦 长沙湘江文旅有限公司, 周婷]", rows(list).toString());

        // The title-bar icon opens a bottom sheet whose manual-entry option leads to the add form.
        click(pool, R.id.iv_titleRight);
        click(sheet(pool, AddBusinessDialogFragment.class).findViewById(R.id.manual));
        SourceInformationAddActivity add = next(SourceInformationAddActivity.class);
        // Saving an empty form stops at the first required field, the customer name.
        click(add, R.id.tv_rightText);
        assertEquals("请输入用户姓名", toast());
        type(add, R.id.et_customerName, "吴磊");
        type(add, R.id.et_companyName, "珠江会展公司");
        type(add, R.id.et_mobile, "13900000013");
        type(add, R.id.et_sortNum, "0");
        click(add, R.id.tv_region);
        AreaSelectActivity area = next(AreaSelectActivity.class);
        // The region is picked level by level, province, city, district, then street, each tap
        // loading the next list.
        for (String place : new String[]{"广东省", "广州市", "天河区", "石牌街道"}) tapRow(area.findViewById(R.id.recycleView), place);
        returnResult(add, area);
        click(add, R.id.tv_rightText);
        assertEquals("客源信息保存成功", toast());
        // Handing the add form's result back makes the pool reload, and the new entry comes first
        // of three rows.
        returnResult(pool, add);
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("吴磊 珠江会展公司", rows.get(0));
        JsonObject saved = server.store.all("sourceCustomers").get(2);
        // The region field keeps the joined four-level path, while province and city are stored
        // separately.
        assertEquals("广东省广州市天河区石牌街道|广东省|广州市", saved.get("region").getAsString() + "|" + saved.get("province").getAsString() + "|" + saved.get("city").getAsString());

        click(row(list, 0));
        SourceInformationDetailsActivity d = next(SourceInformationDetailsActivity.class);
        assertEquals("吴磊|13900000013|珠江会展公司|广东省广州市天河区石牌街道", text(d, R.id.tv_customerName) + "|" + text(d, R.id.tv_phone)
                + "|" + text(d, R.id.tv_companyName) + "|" + text(d, R.id.tv_region));
        // This record has no coordinates, so the map is refused with a toast instead of opening.
        click(d, R.id.iv_address);
        assertEquals("该客户还未录入位置信息，无法查看", toast());
        click(d, R.id.ll_edit);
        SourceInformationAddActivity edit = next(SourceInformationAddActivity.class);
        assertEquals("吴磊", text(edit, R.id.et_customerName));
        type(edit, R.id.et_position, "展务总监");
        click(edit, R.id.tv_rightText);
        assertEquals("客源信息修改成功", toast());
        // Editing updates the record in place, so the count stays at three.
        assertEquals(3, server.store.all("sourceCustomers").size());
        // A freshly opened details screen shows the new position, proving the change reached the
        // store and not just the form.
        assertEquals("展务总监", text(details(3), R.id.tv_position));

        click(details(1), R.id.iv_address);
        // Seeded source 1 has coordinates, so the tap starts the map screen with its latitude as a
        // double extra.
        assertEquals(28.18, nextIntent(ShowCustomerAddressActivity.class).getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void receiveSourcesIntoPlansAndDeleteOne() {
        // Receiving needs a signed-in account; without it the receive flow below would not run.
        signIn();
        // Receiving turns the source into a member linked to a company and opens plan editing
        // filled in with both.
        click(details(1), R.id.ll_receive);
        PlanEditActivity edit = next(PlanEditActivity.class);
        assertEquals("长沙湘江文旅有限公司|孙悦", text(edit, R.id.tv_company) + "|" + text(edit, R.id.tv_custName));
        JsonObject m = server.store.find("members", o -> "孙悦".equals(o.get("employeeName").getAsString())).get(0);
        JsonObject c = server.store.find("customerCompanies", o -> "长沙湘江文旅有限公司".equals(o.get("companyName").getAsString())).get(0);
        // The new member gets customerType 3 and the signed-in account (id 1) as charger; the
        // numbers are compared as JSON text.
        assertEquals("3|1|张伟", m.get("customerType") + "|" + m.get("chargerId") + "|" + m.get("charger").getAsString());
        // Exactly one link row joins the new member to the new company.
        assertEquals(1, server.store.find("companyMembers", l -> l.get("memberId").equals(m.get("id")) && l.get("companyId").equals(c.get("id"))).size());
        // A received source leaves the pool.
        assertEquals(null, server.store.get("sourceCustomers", 1));
        click(edit, R.id.tv_planType);
        click(sheet(edit, com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog.class).findViewById(R.id.tv_type1));
        type(edit, R.id.et_visitItem, "初次拜访");
        click(edit, R.id.tv_rightText);
        JsonObject p = server.store.all("plans").get(0);
        // The saved plan points at the member and company created on receipt.
        assertEquals(m.get("id") + "|" + c.get("id"), p.get("custId") + "|" + p.get("companyId"));

        // A source with no company creates no company, so the company row of the plan form is
        // hidden.
        click(details(2), R.id.ll_receive);
        edit = next(PlanEditActivity.class);
        assertEquals("周婷", text(edit, R.id.tv_custName));
        assertEquals(View.GONE, edit.findViewById(R.id.ll_company).getVisibility());

        JsonObject gone = new JsonObject();
        gone.addProperty("customerName", "郑伟");
        // A copy is inserted so that the same object can be inserted again below as a separate
        // record.
        SourceInformationDetailsActivity d = details(Store.id(server.store.insert("sourceCustomers", gone.deepCopy())));
        click(d, R.id.ll_delete);
        // Deleting finishes the details screen; the pool is then empty because both seeded sources
        // were received above.
        assertTrue(d.isFinishing());
        assertTrue(server.store.all("sourceCustomers").isEmpty());

        // 李娜 may neither receive nor edit
        int id = Store.id(server.store.insert("sourceCustomers", gone));
        // Signs in again as the second account to check what it may do with a pool record.
        signIn("13800000002", "abc123");
        d = details(id);
        assertEquals("郑伟", text(d, R.id.tv_customerName));
        // The record still shows, but the bottom bar with receive and edit is not shown to this
        // account.
        assertFalse(d.findViewById(R.id.ll_bottomView).isShown());
    }
}
