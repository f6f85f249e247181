/*
 * Drives the visit-recording screens end to end against server.store. Each test seeds members,
 * companies, plans or contracts in the store, signs in, launches a screen with an "id" extra and
 * clicks through it with the inherited helpers. After each save it checks the toast, then reads
 * the store's plans, visitRecords or contracts rows to prove what was written, and often reopens
 * PlanDetailsActivity to see the result rendered. Sub-screens such as the contact picker, contract
 * picker and map check-in are reached with next(...), and their picks are handed back to the
 * caller through returnResult. Each pick must therefore be returned before the caller is used
 * again.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;

import org.junit.Test;

import java.util.List;

import server.Store;

/** Recording the visit of a plan (person, company with check-in), and visits without a plan. */
public class VisitRecordTest extends PlanScreens {

    /**
     * Builds an explicit intent for cls carrying the integer id under key, plus a "name" extra
     * only when name is non-null, and launches it. Every call in this class passes key "id".
     */
    private <T extends Activity> T open(Class<T> cls, String key, int id, String name) {
        Intent i = new Intent(app(), cls);
        i.putExtra(key, id);
        if (name != null) i.putExtra("name", name);
        return launch(cls, i);
    }

    /** Types the communications of one visited person's row. */
    private static void say(RecyclerView list, int position, String text) {
        // The row at position must already be bound, so call this only after the picker result has
        // filled the list. Position 0 is the first person shown.
        EditText et = row(list, position).findViewById(R.id.et_communications);
        et.requestFocus();
        et.setText(text);
    }

    /**
     * Opens the type chooser by clicking field, then clicks typeId inside the PlanTypeDialog sheet
     * shown on a. The field may sit on the activity itself or inside a list row, as on the company
     * screens where each person has their own type.
     */
    private static void planType(Activity a, View field, int typeId) {
        click(field);
        click(sheet(a, PlanTypeDialog.class).findViewById(typeId));
    }

    @Test
    public void recordAPhonePlanThenAnOutsideVisitWithCheckIn() {
        // A plan for a person with no company (the last argument is null). Recording it from the
        // details screen's record button leads to PlanVisitRecordActivity.
        JsonObject zhao = member("赵女士", null);
        JsonObject phone = plan(1, TODAY, 2, "赵女士", Store.id(zhao), null);
        signIn();
        PlanDetailsActivity d = open(PlanDetailsActivity.class, "id", Store.id(phone), null);
        click(d, R.id.ll_record);
        PlanVisitRecordActivity rec = next(PlanVisitRecordActivity.class);
        assertEquals("赵女士", ((TextView) rec.findViewById(R.id.tv_custName)).getText().toString());
        // A save with empty communications is refused with a toast and the screen stays open, so
        // only the second save succeeds.
        click(rec, R.id.tv_rightText);
        assertEquals("请输入沟通情况", toast());
        type(rec, R.id.et_communications, "同意下周看样");
        click(rec, R.id.tv_rightText);
        assertEquals("记录保存成功", toast());
        assertTrue(rec.isFinishing());
        // The successful save sets the stored plan's status to 1. Reopened details then list the
        // person with the typed text and hide bottomView.
        assertEquals(1, server.store.get("plans", Store.id(phone)).get("status").getAsInt());
        d = open(PlanDetailsActivity.class, "id", Store.id(phone), null);
        assertEquals("[赵女士 同意下周看样]", rows(d.findViewById(R.id.recycleView)).toString());
        assertFalse(d.findViewById(R.id.bottomView).isShown());

        // an outside visit of a company: two contacts, a project contract, then the check-in saves it all
        JsonObject hotel = company("星河酒店");
        JsonObject wang = member("王经理", Store.id(hotel));
        member("钱主管", Store.id(hotel));
        // A project contract (contractType 2) tied to the hotel as a company customer
        // (customerType 1). It is inserted directly so the contract picker has exactly one row.
        JsonObject contract = new JsonObject();
        contract.addProperty("contractName", "星河酒店年度协议");
        contract.add("customerId", hotel.get("id"));
        contract.addProperty("customerType", 1);
        contract.addProperty("contractType", 2);
        server.store.insert("contracts", contract);
        // This plan names 王经理 and carries the hotel, and recording it opens
        // VisitPlanCompanyRecordActivity instead of the person screen.
        JsonObject visit = plan(1, TODAY, 1, "王经理", Store.id(wang), hotel);
        d = open(PlanDetailsActivity.class, "id", Store.id(visit), null);
        click(d, R.id.ll_record);
        VisitPlanCompanyRecordActivity crec = next(VisitPlanCompanyRecordActivity.class);
        assertEquals("星河酒店", ((TextView) crec.findViewById(R.id.tv_companyName)).getText().toString());
        click(crec, R.id.tv_selectContact);
        CompanyCustomerSelectActivity contacts = next(CompanyCustomerSelectActivity.class);
        RecyclerView found = contacts.findViewById(R.id.customRecycler);
        // The plan's own person is already on the record, so the picker offers only 钱主管. Ticking
        // that row brings the record list to two people.
        assertEquals("the plan's person is listed already", 1, found.getAdapter().getItemCount());
        click(row(found, 0));
        click(contacts, R.id.tv_rightText);
        returnResult(crec, contacts);
        RecyclerView people = crec.findViewById(R.id.recycler);
        assertEquals(2, people.getAdapter().getItemCount());
        say(people, 0, "谈妥续签");
        // Only row 0 has text at this point, and the save is refused until row 1 is filled as
        // well.
        click(crec, R.id.tv_rightText);
        assertEquals("请完善拜访信息", toast());
        say(people, 1, "要报价单");
        // Selecting the project-contract option opens DetailsContractActivity directly, and its
        // first row is the seeded hotel contract.
        click(crec, R.id.rb_contractType2);
        DetailsContractActivity pickContract = next(DetailsContractActivity.class);
        click(row(pickContract.findViewById(R.id.recycleView), 0));
        click(pickContract, R.id.tv_rightText);
        returnResult(crec, pickContract);
        assertEquals("星河酒店年度协议", ((TextView) crec.findViewById(R.id.tv_contract)).getText().toString());
        // Saving this company visit does not write yet: the screen finishes and MapActivity opens.
        // Only tapping tv_sign there stores the records, as its toast says.
        click(crec, R.id.tv_rightText);
        assertTrue(crec.isFinishing());
        MapActivity map = next(MapActivity.class);
        click(map, R.id.tv_sign);
        assertEquals("签到成功，拜访记录已保存", toast());

        // One visit record per person, linked by planId. The second belongs to the person added
        // from the picker and carries the company id.
        List<JsonObject> recs = server.store.find("visitRecords", v -> v.get("planId").getAsInt() == Store.id(visit));
        assertEquals(2, recs.size());
        assertEquals("钱主管", recs.get(1).get("custName").getAsString());
        assertEquals(hotel.get("id"), recs.get(1).get("companyId"));
        d = open(PlanDetailsActivity.class, "id", Store.id(visit), null);
        assertEquals("[王经理 谈妥续签, 钱主管 要报价单]", rows(d.findViewById(R.id.recycleView)).toString());
        assertEquals("[星河酒店年度协议]", rows(d.findViewById(R.id.contractRecycler)).toString());
        // The address shown comes from the check-in step; nothing in this test types it.
        assertEquals("岳麓区麓山路1号", ((TextView) d.findViewById(R.id.tv_address)).getText().toString());
        // bottomView stays shown here, unlike the person plan above, whose details hid it after
        // recording.
        assertTrue("an outside visit stays open for its photo", d.findViewById(R.id.bottomView).isShown());
        // Tapping a linked contract row opens ContractDetailsActivity with that contract's store
        // id as the "id" extra.
        click(row(d.findViewById(R.id.contractRecycler), 0));
        assertEquals((int) Store.id(contract), nextIntent(ContractDetailsActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void visitsWithoutAPlanAndTheFollowUpPlan() {
        JsonObject hotel = company("星河酒店");
        member("王经理", Store.id(hotel));
        member("钱主管", Store.id(hotel));
        signIn();
        // A company record with no plan, opened with the company id and name. Saving before any
        // person is picked is refused.
        VisitCompanyRecordActivity crec = open(VisitCompanyRecordActivity.class, "id", Store.id(hotel), "星河酒店");
        click(crec, R.id.tv_rightText);
        assertEquals("拜访内容不能为空", toast());
        click(crec, R.id.tv_selectContact);
        CompanyCustomerSelectActivity contacts = next(CompanyCustomerSelectActivity.class);
        RecyclerView found = contacts.findViewById(R.id.customRecycler);
        // Both company members are ticked, so the record list holds two rows.
        click(row(found, 0));
        click(row(found, 1));
        click(contacts, R.id.tv_rightText);
        returnResult(crec, contacts);
        RecyclerView people = crec.findViewById(R.id.recycler);
        assertEquals(2, people.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) say(people, i, i == 0 ? "餐饮合作" : "会议室需求");
        planType(crec, row(people, 0).findViewById(R.id.tv_planType), R.id.tv_type1);
        // Row 0 has a visit type but row 1 does not, so this save fails. It passes once row 1 gets
        // its type.
        click(crec, R.id.tv_rightText);
        assertEquals("请完善拜访信息", toast());
        planType(crec, row(people, 1).findViewById(R.id.tv_planType), R.id.tv_type2);
        click(crec, R.id.tv_rightText);
        assertEquals("拜访记录保存成功", toast());
        List<JsonObject> recs = server.store.all("visitRecords");
        assertEquals(2, recs.size());
        // Each record keeps its row's chosen type in row order: tv_type1 on row 0 gives 1 and
        // tv_type2 on row 1 gives 2. Records saved without a plan have no planId field at all.
        assertEquals("1|2", recs.get(0).get("visitType") + "|" + recs.get(1).get("visitType"));
        assertEquals(hotel.get("id"), recs.get(1).get("companyId"));
        assertFalse(recs.get(0).has("planId"));

        JsonObject zhao = member("赵女士", null);
        // On the person screen, communications alone are not enough; a visit type must also be
        // chosen before the save goes through.
        VisitPersonalRecordActivity prec = open(VisitPersonalRecordActivity.class, "id", Store.id(zhao), "赵女士");
        type(prec, R.id.et_communications, "想订年夜饭");
        click(prec, R.id.tv_rightText);
        assertEquals("请选择拜访类型", toast());
        planType(prec, prec.findViewById(R.id.tv_planType), R.id.tv_type3);
        click(prec, R.id.tv_rightText);
        assertEquals("沟通记录保存成功", toast());
        // Index 2 is this person's record, after the two company ones. chargeName 张伟 is not typed
        // anywhere in this test.
        JsonObject last = server.store.all("visitRecords").get(2);
        assertEquals("赵女士|3|张伟", last.get("custName").getAsString() + "|" + last.get("visitType") + "|" + last.get("chargeName").getAsString());

        // 意向: a follow-up plan for the same person
        click(prec, R.id.tv_yx);
        // The follow-up PlanEditActivity arrives with the same person prefilled.
        PlanEditActivity edit = next(PlanEditActivity.class);
        assertEquals("赵女士", ((TextView) edit.findViewById(R.id.tv_custName)).getText().toString());
        planType(edit, edit.findViewById(R.id.tv_planType), R.id.tv_type1);
        type(edit, R.id.et_visitItem, "带菜单上门");
        click(edit, R.id.tv_rightText);
        // Index 0 is safe because this test seeds no plans, so the only plan row is the one just
        // saved.
        JsonObject p = server.store.all("plans").get(0);
        assertEquals(zhao.get("id"), p.get("custId"));
        assertEquals("带菜单上门", p.get("visitItem").getAsString());
    }

    /** A project contract of a company (customerType 1) or a person (2). */
    private JsonObject contract(String name, JsonObject customer, int customerType) {
        JsonObject c = new JsonObject();
        c.addProperty("contractName", name);
        c.add("customerId", customer.get("id"));
        c.addProperty("customerType", customerType);
        c.addProperty("contractType", 2);
        return server.store.insert("contracts", c);
    }

    /** Picks the first project contract in the picker opened from tv_contract. */
    private void pickContract(Activity caller) {
        // Used after rb_contractType2 is selected. Each customer in the calling test owns a single
        // project contract, so row 0 is that customer's own contract.
        click(caller, R.id.tv_contract);
        DetailsContractActivity pick = next(DetailsContractActivity.class);
        click(row(pick.findViewById(R.id.recycleView), 0));
        click(pick, R.id.tv_rightText);
        returnResult(caller, pick);
    }

    @Test
    public void contractsPickedThenNoContractChosen_areNotLinkedToTheVisit() {
        JsonObject hotel = company("星河酒店");
        member("王经理", Store.id(hotel));
        JsonObject zhao = member("赵女士", null);
        // One project contract per customer, one as a company (1) and one as a person (2), so each
        // picker shows the right single row.
        contract("星河酒店年度协议", hotel, 1);
        contract("赵女士年夜饭协议", zhao, 2);
        signIn();
        VisitCompanyRecordActivity crec = open(VisitCompanyRecordActivity.class, "id", Store.id(hotel), "星河酒店");
        click(crec, R.id.tv_selectContact);
        CompanyCustomerSelectActivity contacts = next(CompanyCustomerSelectActivity.class);
        click(row(contacts.findViewById(R.id.customRecycler), 0));
        click(contacts, R.id.tv_rightText);
        returnResult(crec, contacts);
        RecyclerView people = crec.findViewById(R.id.recycler);
        say(people, 0, "餐饮合作");
        planType(crec, row(people, 0).findViewById(R.id.tv_planType), R.id.tv_type1);
        click(crec, R.id.rb_contractType2);
        pickContract(crec);
        assertEquals("星河酒店年度协议", ((TextView) crec.findViewById(R.id.tv_contract)).getText().toString());
        // Switching back to rb_contractType1 after a contract was shown must drop it from the
        // saved record.
        click(crec, R.id.rb_contractType1);
        click(crec, R.id.tv_rightText);
        assertEquals("拜访记录保存成功", toast());

        VisitPersonalRecordActivity prec = open(VisitPersonalRecordActivity.class, "id", Store.id(zhao), "赵女士");
        click(prec, R.id.rb_contractType2);
        pickContract(prec);
        assertEquals("赵女士年夜饭协议", ((TextView) prec.findViewById(R.id.tv_contract)).getText().toString());
        click(prec, R.id.rb_contractType1);
        planType(prec, prec.findViewById(R.id.tv_planType), R.id.tv_type3);
        type(prec, R.id.et_communications, "想订年夜饭");
        click(prec, R.id.tv_rightText);
        assertEquals("沟通记录保存成功", toast());

        List<JsonObject> recs = server.store.all("visitRecords");
        assertEquals(2, recs.size());
        for (JsonObject v : recs)
            assertFalse(v.toString(), v.has("planContracts") && v.getAsJsonArray("planContracts").size() > 0);
    }

    /** The customer field of a plan's record and of a company's record opens the person picker; the pick is kept. */
    @Test
    public void customerFieldPicksThePersonVisited() {
        JsonObject hotel = company("星河酒店");
        member("王经理", Store.id(hotel));
        JsonObject qian = member("钱先生", null);
        JsonObject phone = plan(1, TODAY, 2, "赵女士", Store.id(member("赵女士", null)), null);
        signIn();
        // Opens the person plan's details and presses record, continuing on
        // PlanVisitRecordActivity.
        click(open(PlanDetailsActivity.class, "id", Store.id(phone), null), R.id.ll_record);
        PlanVisitRecordActivity rec = next(PlanVisitRecordActivity.class);
        click(rec, R.id.tv_custName);
        // The customer field opens CustomerSelectActivity, and pick is handed the search text 钱.
        // The saved record then names 钱先生 and his id instead of the plan's 赵女士.
        pick(rec, next(CustomerSelectActivity.class), "钱");
        type(rec, R.id.et_communications, "改由钱先生对接");
        click(rec, R.id.tv_rightText);
        assertEquals("记录保存成功", toast());
        JsonObject saved = server.store.all("visitRecords").get(0);
        assertEquals("钱先生", saved.get("custName").getAsString());
        assertEquals(qian.get("id"), saved.get("custId"));

        AddCompanyVisitRecordActivity add = open(AddCompanyVisitRecordActivity.class, "id", Store.id(hotel), null);
        click(add, R.id.tv_custName);
        CustomerSelectActivity people = next(CustomerSelectActivity.class);
        // Opened from a company record, the picker lists only that company's member (王经理), not the
        // unattached 钱先生 or 赵女士.
        assertEquals("the company's people only", 1, ((RecyclerView) people.findViewById(R.id.customRecycler)).getAdapter().getItemCount());
        // pickRow returns row 0 to add, and its name then fills tv_custName.
        pickRow(add, people, R.id.customRecycler, 0);
        assertEquals("王经理", ((TextView) add.findViewById(R.id.tv_custName)).getText().toString());
    }
}
