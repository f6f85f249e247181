/*
 * Tests the customer pickers by launching them with the intents callers pass. The extra "type" is
 * 1 for companies and 2 for people, "id" narrows the list to one company, and "bean" carries ids
 * already chosen. Each test drives the search box, rows and buttons, then reads what the picker
 * hands back in its result intent. The three helpers below read row descriptions, run a search the
 * way the keyboard's search key does, and fetch the picked PlanSelectInfo. Every test signs in
 * first, so the pickers load from the seeded server store.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.BundleData;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.PlanSelectInfo;
import com.ralrevia.salesmanagement.entity.TreeItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The customer pickers other screens start (plans, contracts, bookings, visit records), opened by the intents those callers give. */
public class CustomerPickerTest extends CustomerTestBase {

    /**
     * Reads tv_desc of every adapter position with spaces stripped, so the assertions compare
     * names without the padding the row layout adds (a registry hit reads "湘江文旅发展有限公司(在业)").
     */
    private static List<String> descs(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.tv_desc).replace(" ", ""));
        return out;
    }

    /**
     * Setting the text alone does not search; firing IME_ACTION_SEARCH on the box triggers it, and
     * idle() lets the request and the list update finish before anything is asserted.
     */
    private static void search(Activity a, String word) {
        EditText box = a.findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * The single-choice pickers answer with a PlanSelectInfo under "bean", so this is read only
     * after a row or button has been clicked.
     */
    private static PlanSelectInfo picked(Activity a) {
        return (PlanSelectInfo) shadowOf(a).getResultIntent().getSerializableExtra("bean");
    }

    @Test
    public void companyPicker_listsCompanies_searchesByName_fallsBackToTheRegistry_orTakesTheTypedName() {
        signIn();
        Intent intent = new Intent(app(), CustomerSelectActivity.class).putExtra("type", 1);
        CustomerSelectActivity p = launch(CustomerSelectActivity.class, intent);
        RecyclerView list = p.findViewById(R.id.customRecycler);
        // The three seeded companies, in the order the server returns them.
        assertEquals("[长沙湘江机电有限公司, 华信保险代理有限公司, 星海餐饮管理有限公司]", descs(list).toString());
        search(p, "保险");
        assertEquals(Collections.singletonList("华信保险代理有限公司"), descs(list));
        click(row(list, 0));
        // Picking 华信保险代理有限公司 hands back company id 2 and level 2.
        assertEquals(2, picked(p).getCompanyId());
        assertEquals(2, picked(p).getLevel());

        // Ten more companies make 13 in all, more than the first load shows, so the list reaches
        // 13 only after the pull-up fetches the next page.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject c = new com.google.gson.JsonObject();
            c.addProperty("companyName", "岳麓测试单位" + i);
            server.store.insert("customerCompanies", c);
        }
        // A fresh launch so the first page is loaded with the new rows in the store.
        p = launch(CustomerSelectActivity.class, intent);
        pullUp(p.findViewById(R.id.refreshLayout)); // a second page of the list, then a new search
        assertEquals(13, p.<RecyclerView>findViewById(R.id.customRecycler).getAdapter().getItemCount());
        // No own company matches "文旅", so the own list empties and the external registry list
        // shows the match instead.
        search(p, "文旅");
        assertEquals(0, p.<RecyclerView>findViewById(R.id.customRecycler).getAdapter().getItemCount());
        RecyclerView external = p.findViewById(R.id.externalRecycler);
        assertEquals(Collections.singletonList("湘江文旅发展有限公司(在业)"), descs(external));
        click(row(external, 0));
        // A registry pick carries the registry's company key and legal person rather than a store
        // id.
        assertEquals("91430100MA4N3XJ03C", picked(p).getCompanyKey());
        assertEquals("刘湘", picked(p).getLegalPerson());

        // With nothing matching the typed name, tv_add takes that text as a new company whose id
        // is 0.
        p = launch(CustomerSelectActivity.class, intent);
        search(p, "橘子洲酒店");
        click(p, R.id.tv_add);
        assertEquals("橘子洲酒店", picked(p).getCompanyName());
        assertEquals(0, picked(p).getCompanyId());
    }

    @Test
    public void personPicker_showsOnTheJobPeople_ofTheCompanyWhenGiven() {
        signIn();
        // Member 2 is marked off the job, so only four people remain listed.
        server.store.get("members", 2).addProperty("onJob", 0);
        Intent intent = new Intent(app(), CustomerSelectActivity.class).putExtra("type", 2);
        CustomerSelectActivity p = launch(CustomerSelectActivity.class, intent);
        assertEquals("[周明, 孙丽, 郑浩, 何娟]", descs(p.findViewById(R.id.customRecycler)).toString());
        search(p, "孙");
        click(row(p.findViewById(R.id.customRecycler), 0));
        // 孙丽 comes back as customer 3 together with her mobile number.
        assertEquals(3, picked(p).getCustomerId());
        assertEquals("13900000013", picked(p).getMobile());

        // A copy of the intent plus "id" 1 limits the list to company 1's people, leaving only 周明.
        p = launch(CustomerSelectActivity.class, new Intent(intent).putExtra("id", 1));
        assertEquals(Collections.singletonList("周明"), descs(p.findViewById(R.id.customRecycler)));
    }

    @Test
    public void contactsPicker_hidesThoseAlreadyChosen_picksSeveral_andAddsANewContact() {
        signIn();
        // Id 1 is passed as already chosen, so that contact of company 1 is hidden and only 吴芳 is
        // listed.
        BundleInfo chosen = new BundleInfo();
        chosen.setIds(new HashSet<>(Collections.singletonList(1)));
        Intent intent = new Intent(app(), CompanyCustomerSelectActivity.class).putExtra("id", 1).putExtra("bean", chosen);
        CompanyCustomerSelectActivity p = launch(CompanyCustomerSelectActivity.class, intent);
        RecyclerView list = p.findViewById(R.id.customRecycler);
        assertEquals(Collections.singletonList("吴芳"), descs(list));
        // Confirming with nothing selected gives the toast 请选择负责人 instead of a result.
        click(p, R.id.tv_rightText);
        assertEquals("请选择负责人", toast());

        // tv_add opens the add-person screen. Its department picker is answered with 财务部, then the
        // screen is saved and its result returned, and the picker appends 邹静 to the list.
        click(p, R.id.tv_add);
        AddBasePersonalInfoActivity add = next(AddBasePersonalInfoActivity.class);
        type(add, R.id.et_employeeName, "邹静");
        click(add, R.id.tv_dept);
        TreeItem dept = new TreeItem();
        dept.id = 2;
        dept.title = "财务部";
        answer(add, OrganizationSelectActivity.class, "bean", dept);
        click(add, R.id.tv_rightText);
        returnResult(p, add);
        assertEquals("[吴芳, 邹静]", descs(list).toString());

        // Both rows are selected and confirmed, so the result is a BundleData of several picks.
        // The ids are sorted because the order is not asserted: 2 for 吴芳, 6 for the new contact.
        click(row(list, 0));
        click(row(list, 1));
        click(p, R.id.tv_rightText);
        BundleData data = (BundleData) shadowOf(p).getResultIntent().getSerializableExtra("bean");
        List<Integer> ids = new ArrayList<>();
        for (PlanSelectInfo i : data.getPlanSelectInfos()) ids.add(i.getCustomerId());
        Collections.sort(ids);
        assertEquals("[2, 6]", ids.toString());
    }
}
