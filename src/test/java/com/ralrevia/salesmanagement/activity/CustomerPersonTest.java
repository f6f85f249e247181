/*
 * Drives the personal-customer and contact screens and checks the store after each step. Tests
 * start from the customer tab, from a seeded person's details (孙丽, member 3), or from company 1's
 * contacts page. They move between pages with next(), returnResult() and answer(). Family rows,
 * company links and deletions are often written to the store at once, before the main save, and
 * the tests assert that timing. Ids such as 6 for a new member and 3 for the seeded person depend
 * on the data seeded by the base class.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Personal customers and contacts: create (+ family), details, edit, a person's companies, contacts, transfer. */
public class CustomerPersonTest extends CustomerTestBase {

    /**
     * Adds one family member with age 60 and the female radio picked; the create test later reads
     * that choice back as sex 2.
     */
    private void addFamily(Activity form, String name, String relation) {
        click(form, R.id.tv_add);
        AddFamilyInfoActivity add = next(AddFamilyInfoActivity.class);
        type(add, R.id.et_relationName, name);
        type(add, R.id.et_relation, relation);
        type(add, R.id.et_age, "60");
        click(add, R.id.rg_Woman);
        click(add, R.id.tv_rightText);
        returnResult(form, add);
    }

    /**
     * Creates a personal customer by manual entry with two family members, edits one of them in
     * place, and then accepts the follow-up offer to fill in company details.
     */
    @Test
    public void create_withTwoFamilyMembers_thenOffersTheCompanyPage() {
        customerTab();
        click(tab.findViewById(R.id.iv_add));
        pickInPopup("个人客户");
        click(byText(dialog().getWindow().getDecorView(), "手动录入"));
        AddBasePersonalInfoActivity form = next(AddBasePersonalInfoActivity.class);
        type(form, R.id.et_employeeName, "罗兰");
        // A name alone is not enough: a missing phone number stops the save with a toast.
        click(form, R.id.tv_rightText);
        assertEquals("联系电话不能为空", toast());
        type(form, R.id.et_telephone, "13600000001");
        type(form, R.id.et_position, "董事长");
        // The second level choice is stored as level "2" (a string in the saved record).
        click(form, R.id.tv_levelType2);

        click(form, R.id.tv_add);
        AddFamilyInfoActivity family = next(AddFamilyInfoActivity.class);
        // The family page requires a name before it closes.
        click(family, R.id.tv_rightText);
        assertEquals("请输入姓名", toast());
        type(family, R.id.et_relationName, "罗父");
        type(family, R.id.et_relation, "父亲");
        click(family, R.id.tv_rightText);
        returnResult(form, family);
        addFamily(form, "罗母", "母亲");
        RecyclerView rows = form.findViewById(R.id.recycleView);
        // Tapping a family row reopens it prefilled. Changing the relation replaces that row
        // rather than adding one, so there are still 2 rows and row 0 now reads 养父.
        click(item(rows, 0));
        family = next(AddFamilyInfoActivity.class);
        assertEquals("罗父", text(family, R.id.et_relationName));
        type(family, R.id.et_relation, "养父");
        click(family, R.id.tv_rightText);
        returnResult(form, family);
        assertEquals("[罗父, 养父]", texts(item(rows, 0)).toString());
        assertEquals(2, rows.getAdapter().getItemCount());

        click(form, R.id.tv_rightText);
        assertEquals("客户保存成功", toast());
        // The new member is expected as id 6. Its family rows are stored against employeeId 6 in
        // the order they were added, with the edited relation.
        JsonObject saved = server.store.get("members", 6);
        assertEquals("罗兰", saved.get("employeeName").getAsString());
        assertEquals("13600000001", saved.get("telephone").getAsString());
        assertEquals("2", saved.get("level").getAsString());
        assertEquals(2, saved.get("customerType").getAsInt());
        assertEquals(1, saved.get("chargerId").getAsInt());
        java.util.List<JsonObject> kin = server.store.find("familyMembers", f -> f.get("employeeId").getAsInt() == 6);
        assertEquals("[养父, 母亲]", Arrays.toString(kin.stream().map(f -> f.get("relation").getAsString()).toArray()));
        assertEquals(2, kin.get(1).get("sex").getAsInt());

        // After saving, a dialog offers to complete company information; confirming opens the
        // company page with member id 6.
        View dlg = dialog().getWindow().getDecorView();
        assertEquals("是否完善公司信息", text(dlg, R.id.tv_content));
        click(byText(dlg, "确认"));
        assertEquals(6, nextIntent(AddBasePersonalInfoCompanyActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void details_showTheProfileAndFamily_editSavesAtOnceAndOnSave() {
        // One contract for customerType 2 and customer 3 makes the person's contract tile read 1.
        JsonObject contract = new JsonObject();
        contract.addProperty("customerType", 2);
        contract.addProperty("customerId", 3);
        server.store.insert("contracts", contract);
        CustomerPersonalDetailsActivity d = open("孙丽", CustomerPersonalDetailsActivity.class);
        assertEquals("孙丽", text(d, R.id.tv_name));
        assertEquals("13900000013", text(d, R.id.tv_mobile));
        assertEquals("张伟", text(d, R.id.tv_chargerName));
        assertEquals("1", text(d, R.id.tv_contacterNum)); // the 合同 tile
        assertEquals("设计师", text(d, R.id.tv_position));
        assertEquals("瘦型", text(d, R.id.tv_bodyType));
        assertEquals("未婚", text(d, R.id.tv_marriageType));
        assertEquals("身份证", text(d, R.id.tv_cardType));
        RecyclerView family = d.findViewById(R.id.family_recycler);
        assertEquals("[孙强, 父亲, 男, 58岁, 电话：, 13700000031, 职位：, 退休]", texts(row(family, 0)).toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.bottomView).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_location).getVisibility());

        click(d, R.id.ll_edit);
        AddPersonalCustomerInfoActivity form = next(AddPersonalCustomerInfoActivity.class);
        idle();
        assertEquals("13900000013", text(form, R.id.et_telephone));
        assertEquals("29", text(form, R.id.et_age));
        // No level radio is checked on load, yet the save below still stores level 2.
        assertEquals("孙丽 is 普通: 重点 is not shown as picked", -1, ((android.widget.RadioGroup) form.findViewById(R.id.rg_level)).getCheckedRadioButtonId());
        type(form, R.id.et_wechat, "sunli2024");
        addFamily(form, "孙母", "母亲");
        // A family member added during an edit is stored at once, giving member 3 two family rows
        // before saving. A swipe delete likewise removes family record 1 at once.
        assertEquals(2, server.store.find("familyMembers", f -> f.get("employeeId").getAsInt() == 3).size());
        swipe(form.findViewById(R.id.recycleView), 0, "删除");
        assertNull(server.store.get("familyMembers", 1));
        click(form, R.id.tv_rightText);
        assertEquals("客户保存成功", toast());
        assertTrue(form.isFinishing());
        JsonObject m = server.store.get("members", 3);
        assertEquals("sunli2024", m.get("wechat").getAsString());
        assertEquals("设计师", m.get("position").getAsString());
        assertEquals(2, m.get("customerType").getAsInt());
        assertEquals(2, m.get("level").getAsInt());
    }

    /**
     * From the person's company tab, each loop adds a new company through the picker's tv_add with
     * the third level, shown as 潜在客户. The first company is then edited to department 9 and the
     * first level, and the second is deleted.
     */
    @Test
    public void aPersonsCompanies_addOne_setItsDepartment_deleteOne_andTheDetailsListThem() {
        CustomerPersonalDetailsActivity d = open("孙丽", CustomerPersonalDetailsActivity.class);
        click(d, R.id.ll_edit);
        AddPersonalCustomerInfoActivity form = next(AddPersonalCustomerInfoActivity.class);
        click(form, R.id.tv_tab2);
        for (String name : new String[]{"天心文化传媒有限公司", "书院路设计工作室"}) {
            click(byText(form, "添加单位"));
            AddBaseCompanyInfoActivity add = next(AddBaseCompanyInfoActivity.class);
            click(add, R.id.tv_companyName);
            CompanySelectActivity picker = next(CompanySelectActivity.class);
            android.widget.EditText box = picker.findViewById(R.id.et_search);
            box.setText(name);
            box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            idle();
            click(picker, R.id.tv_add);
            returnResult(add, picker);
            click(add, R.id.rb_levelType3);
            click(add, R.id.tv_rightText);
            assertEquals("公司信息保存成功", toast());
            returnResult(form, add);
        }
        RecyclerView list = null;
        // Finds the company fragment's list; list stays null if that fragment is not attached.
        for (androidx.fragment.app.Fragment f : form.getSupportFragmentManager().getFragments())
            if (f instanceof com.ralrevia.salesmanagement.fragment.AddPersonalCompanyFragment) list = f.getView().findViewById(R.id.recycleView);
        assertEquals(Arrays.asList("天心文化传媒有限公司", "书院路设计工作室"), names(list));
        assertEquals("潜在客户", text(row(list, 0), R.id.tv_label));

        click(item(list, 0));
        EditPersonalCompanyInfoActivity edit = next(EditPersonalCompanyInfoActivity.class);
        idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_dept).getVisibility());
        click(edit, R.id.tv_dept);
        answer(edit, OrganizationSelectActivity.class, "bean", dept(9, "设计部"));
        click(edit, R.id.rb_levelType1);
        click(edit, R.id.tv_rightText);
        assertEquals("公司信息修改成功", toast());
        returnResult(form, edit);
        assertEquals("重点客户", text(row(list, 0), R.id.tv_label));
        // Deleting the row removes the company record itself from customerCompanies, not only the
        // person's link to it.
        swipe(list, 1, "删除");
        assertEquals(Collections.singletonList("天心文化传媒有限公司"), names(list));
        assertTrue(server.store.find("customerCompanies", c -> c.get("companyName").getAsString().equals("书院路设计工作室")).isEmpty());
        JsonObject link = server.store.find("companyMembers", l -> l.get("memberId").getAsInt() == 3).get(0);
        assertEquals("设计部", link.get("deptName").getAsString());

        // Reopening the details shows the remaining company together with the department chosen
        // above.
        d = open("孙丽", CustomerPersonalDetailsActivity.class);
        assertEquals("[天心文化传媒有限公司, 部门：, 设计部]", texts(row(d.findViewById(R.id.company_recycler), 0)).toString());
    }

    @Test
    public void contacts_leave_add_editWithTheirDepartment_andOpenAContactsDetails() {
        CustomerDetailsActivity company = open("长沙湘江机电有限公司", CustomerDetailsActivity.class);
        click(company, R.id.ll_contact);
        DetailsContactActivity contacts = next(DetailsContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.recycleView);
        assertEquals("[周明, 采购部]", texts(item(list, 0)).toString());
        // Marking row 1 as left sets member 2's onJob to 0 and shows 已离职 in that row.
        swipe(list, 1, "设为离职");
        assertEquals("已离职", text(row(list, 1), R.id.tv_status));
        assertEquals(0, server.store.get("members", 2).get("onJob").getAsInt());

        click(contacts, R.id.iv_titleRight);
        AddBasePersonalInfoActivity add = next(AddBasePersonalInfoActivity.class);
        type(add, R.id.et_employeeName, "陆涛");
        click(add, R.id.tv_dept);
        answer(add, OrganizationSelectActivity.class, "bean", dept(1, "采购部"));
        click(add, R.id.tv_rightText);
        returnResult(contacts, add);
        // The new contact joins company 1, making its links 3. On the job, its row shows no status
        // text.
        assertEquals("[陆涛]", texts(item(list, 2)).toString()); // on the job: no 已离职
        assertEquals(3, server.store.find("companyMembers", l -> l.get("companyId").getAsInt() == 1).size());

        // The swipe edit opens prefilled; the changed position is written to member 1 on save.
        swipe(list, 0, "编辑");
        EditCompanyPersonalInfoActivity edit = next(EditCompanyPersonalInfoActivity.class);
        idle();
        assertEquals("周明", text(edit, R.id.et_employeeName));
        assertEquals("采购部", text(edit, R.id.tv_dept));
        type(edit, R.id.et_position, "采购总监");
        click(edit, R.id.tv_rightText);
        assertEquals("客户保存成功", toast());
        assertTrue(edit.isFinishing());
        assertEquals("采购总监", server.store.get("members", 1).get("position").getAsString());

        click(item(list, 0));
        CustomerPersonalDetailsActivity person = next(CustomerPersonalDetailsActivity.class);
        click(person, R.id.ll_edit);
        // Editing from a contact's details goes to the company-person editor with companyId 1. For
        // a contact who has left, the details hide the bottom action bar.
        android.content.Intent e = nextIntent(EditCompanyPersonalInfoActivity.class);
        assertEquals(1, e.getIntExtra("companyId", -1));
        click(item(list, 1));
        person = next(CustomerPersonalDetailsActivity.class);
        assertEquals(View.GONE, person.findViewById(R.id.bottomView).getVisibility()); // left the company
    }

    /**
     * Transferring company 1 to charger 3 updates its charger id and name, records 档案转移 and closes
     * the details. Transferring the person to charger 4 then changes only member 3: the company
     * keeps charger 3.
     */
    @Test
    public void transfer_handsTheCompanyAndThePersonToTheChosenCharger() {
        CustomerDetailsActivity company = open("长沙湘江机电有限公司", CustomerDetailsActivity.class);
        click(company, R.id.ll_transfer);
        answer(company, ChargeSelectActivity.class, "bean", new CommonData(3, "王强"));
        assertEquals("档案转移完成", toast());
        assertTrue(company.isFinishing());
        JsonObject c = server.store.get("customerCompanies", 1);
        assertEquals(3, c.get("chargerId").getAsInt());
        assertEquals("王强", c.get("charger").getAsString());
        assertEquals("档案转移", c.get("operateTypeName").getAsString());

        CustomerPersonalDetailsActivity person = open("孙丽", CustomerPersonalDetailsActivity.class);
        click(person, R.id.ll_transfer);
        answer(person, ChargeSelectActivity.class, "bean", new CommonData(4, "刘洋"));
        assertEquals(4, server.store.get("members", 3).get("chargerId").getAsInt());
        assertEquals(3, server.store.get("customerCompanies", 1).get("chargerId").getAsInt());
    }
}
