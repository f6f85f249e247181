/*
 * Drives the company-customer screens through their activities and checks both what the screens
 * show and what lands in the server store's collections (customerCompanies, companyBanks,
 * companyMembers, members). Each test either starts from the customer tab's add button or opens a
 * seeded company's details screen. It then moves from page to page with next(), hands page results
 * back with returnResult() or answer(), and finally reads server.store to confirm the writes.
 * Expected ids and counts depend on the data the shared base seeds: existing company 1 with one
 * bank and two staff, and new records taking id 4 or 7. A change to that seed shifts many
 * assertions here.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CommonData;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Company customers: create (+ name picker, banks), staff, details, 工商信息, edit, contacts, transfer. */
public class CustomerCompanyTest extends CustomerTestBase {

    /**
     * Adds one bank to a company form: it opens the bank page, fills both required fields,
     * confirms, and returns the result so the form gains a row. The create test adds its first
     * bank by hand instead, so that it can check each validation toast.
     */
    private void addBank(AddCompanyCustomerInfoActivity form, String bank, String account) {
        click(form, R.id.tv_addBank);
        AddBankActivity add = next(AddBankActivity.class);
        type(add, R.id.et_accountBank, bank);
        type(add, R.id.et_account, account);
        click(add, R.id.tv_rightText);
        returnResult(form, add);
    }

    /**
     * Walks the whole creation path: the empty-name check, a registry search whose external result
     * fills several fields, two banks, save, and then the staff page that follows.
     */
    @Test
    public void create_picksTheNameFromTheRegistry_keepsTwoBanks_savesAndGoesOnToStaff() {
        customerTab();
        click(tab.findViewById(R.id.iv_add));
        pickInPopup("单位客户");
        AddCompanyCustomerInfoActivity form = next(AddCompanyCustomerInfoActivity.class);
        assertEquals("下一步", text(form, R.id.tv_rightText));
        // With no company name, pressing 下一步 stops at a toast and nothing is saved.
        click(form, R.id.tv_rightText);
        assertEquals("请输入公司名字", toast());

        click(form, R.id.tv_companyName);
        CompanySelectActivity picker = next(CompanySelectActivity.class);
        EditText box = picker.findViewById(R.id.et_search);
        // Setting the text does not start a search; the IME search action does, and idle() lets
        // the results land in the list.
        box.setText("湘江");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // All spaces are stripped, so the comparison does not depend on how the row's texts are
        // joined.
        assertEquals("[长沙湘江机电有限公司(张伟)]", texts(picker.findViewById(R.id.customRecycler)).toString().replace(" ", ""));
        assertEquals("新建“湘江“客户档案", text(picker, R.id.tv_add));
        // rl_more reveals the external registry list. Picking its second row (index 1) supplies
        // the legal person, capital and region asserted after returning, and later the companyKey.
        click(picker, R.id.rl_more);
        RecyclerView external = picker.findViewById(R.id.externalRecycler);
        assertEquals(3, external.getAdapter().getItemCount());
        click(row(external, 1));
        returnResult(form, picker);
        assertEquals("湘江电气设备有限公司", text(form, R.id.tv_companyName));
        assertEquals("王立", text(form, R.id.et_legalPerson));
        assertEquals("800万元", text(form, R.id.et_registerFund));
        assertEquals("湖南省长沙市开福区", text(form, R.id.tv_region));

        // The second level and size radios are stored as level 2 and companySize 2, checked after
        // saving.
        click(form, R.id.rb_levelType2);
        click(form, R.id.rb_size2);
        type(form, R.id.et_telephone, "0731-84440000");
        click(form, R.id.tv_addBank);
        AddBankActivity bank = next(AddBankActivity.class);
        // The bank page validates in order, bank name first and then account, with one toast for
        // each missing field; it closes only when both are filled.
        click(bank, R.id.tv_rightText);
        assertEquals("请输入开户行名称", toast());
        type(bank, R.id.et_accountBank, "招商银行长沙分行");
        click(bank, R.id.tv_rightText);
        assertEquals("请输入银行卡号", toast());
        type(bank, R.id.et_account, "7310000001");
        click(bank, R.id.tv_rightText);
        returnResult(form, bank);
        addBank(form, "建设银行开福支行", "4300000002");
        // Bank rows keep the order in which they were added.
        assertEquals(Arrays.asList("招商银行长沙分行", "建设银行开福支行"), names(form.findViewById(R.id.bankRecycle)));

        // The new company is expected as id 4. companyKey was never typed, so it comes from the
        // registry pick, and chargerId 1 is set without any input on the form.
        click(form, R.id.tv_rightText);
        assertEquals("公司信息保存成功", toast());
        JsonObject saved = server.store.get("customerCompanies", 4);
        assertEquals("湘江电气设备有限公司", saved.get("companyName").getAsString());
        assertEquals("91430100MA4M2XJ02B", saved.get("companyKey").getAsString());
        assertEquals(2, saved.get("level").getAsInt());
        assertEquals(2, saved.get("companySize").getAsInt());
        assertEquals("0731-84440000", saved.get("telephone").getAsString());
        assertEquals(1, saved.get("chargerId").getAsInt());
        // Both banks are stored against companyId 4 by the same save, not one by one.
        assertEquals(2, server.store.find("companyBanks", b -> b.get("companyId").getAsInt() == 4).size());
        assertEquals("湘江电气设备有限公司", names(tab.findViewById(R.id.recycleView)).get(0));
        // Saving opens the staff page with the new company's id, so staff added there link to
        // company 4.
        AddBaseStaffActivity staff = next(AddBaseStaffActivity.class);
        assertEquals(4, staff.getIntent().getIntExtra("id", 0));
        // Pressing 完成 closes both the staff page and the company form behind it.
        click(staff, R.id.tv_rightText); // 完成 closes the staff page and the company form
        assertTrue(staff.isFinishing() && form.isFinishing());
    }

    /**
     * Backing out of the staff page and saving again must update company 4 (the 修改 toast) rather
     * than create a second company. Its single bank must still be stored only once.
     */
    @Test
    public void create_savedAgainAfterComingBackFromStaff_keepsOneCopyOfEachBank() {
        customerTab();
        click(tab.findViewById(R.id.iv_add));
        pickInPopup("单位客户");
        AddCompanyCustomerInfoActivity form = next(AddCompanyCustomerInfoActivity.class);
        click(form, R.id.tv_companyName);
        CompanySelectActivity picker = next(CompanySelectActivity.class);
        type(picker, R.id.et_search, "星城物流有限公司");
        // Tapping tv_add takes the typed name as a new company instead of picking a search result.
        click(picker, R.id.tv_add);
        returnResult(form, picker);
        addBank(form, "招商银行长沙分行", "7310000001");
        click(form, R.id.tv_rightText);
        assertEquals("公司信息保存成功", toast());
        next(AddBaseStaffActivity.class).finish(); // back from the staff page to the form
        click(form, R.id.tv_rightText);
        assertEquals("公司信息修改成功", toast());
        assertEquals("星城物流有限公司", server.store.get("customerCompanies", 4).get("companyName").getAsString());
        assertEquals(1, server.store.find("companyBanks", b -> b.get("companyId").getAsInt() == 4).size());
    }

    /**
     * Opens the staff page directly for company 1, which starts with its two seeded people. Each
     * person added must have a department before saving.
     */
    @Test
    public void staff_addsTwoPeopleWithTheirDepartments_deletesOne_finishCloses() {
        customerTab();
        android.content.Intent intent = new android.content.Intent(app(), AddBaseStaffActivity.class).putExtra("id", 1);
        AddBaseStaffActivity staff = launch(AddBaseStaffActivity.class, intent);
        RecyclerView list = staff.findViewById(R.id.recycleView);
        assertEquals(Arrays.asList("周明", "吴芳"), names(list));
        for (String name : new String[]{"钱伟", "冯雪"}) {
            click(staff, R.id.btn_add);
            // The add button offers a choice in a dialog; 手动录入 leads to the manual entry page.
            click(byText(dialog().getWindow().getDecorView(), "手动录入"));
            AddBasePersonalInfoActivity add = next(AddBasePersonalInfoActivity.class);
            type(add, R.id.et_employeeName, name);
            click(add, R.id.tv_rightText);
            assertEquals("请选择部门", toast());
            click(add, R.id.tv_dept);
            // answer() stands in for the organization picker returning department 2.
            answer(add, OrganizationSelectActivity.class, "bean", dept(2, "财务部"));
            click(add, R.id.tv_rightText);
            assertEquals("客户保存成功", toast());
            returnResult(staff, add);
        }
        assertEquals(Arrays.asList("周明", "吴芳", "钱伟", "冯雪"), names(list));
        // Member 7 is linked to company 1 with the picked department's name, and its customerType
        // is set to 3.
        JsonObject link = server.store.find("companyMembers", l -> l.get("memberId").getAsInt() == 7).get(0);
        assertEquals(1, link.get("companyId").getAsInt());
        assertEquals("财务部", link.get("deptName").getAsString());
        assertEquals(3, server.store.get("members", 7).get("customerType").getAsInt());

        // Deleting by swipe happens at once: the row goes and members record 1 is removed before
        // 完成 is pressed.
        swipe(list, 0, "删除");
        assertEquals(Arrays.asList("吴芳", "钱伟", "冯雪"), names(list));
        assertEquals(null, server.store.get("members", 1));
        click(staff, R.id.tv_rightText);
        assertTrue(staff.isFinishing());
    }

    @Test
    public void details_showTheCountsFieldsAndBanks_工商信息_andActionsOnlyForTheCharger() {
        // Seeds one contract for company 1 and three plans. The plan loop gives i=0 and i=1 to
        // company 1 and i=2 to company 2, so the tiles below read 1 contract and 2 plans. With no
        // activities seeded, product sales reads 0.
        JsonObject contract = new JsonObject();
        contract.addProperty("customerType", 1);
        contract.addProperty("customerId", 1);
        server.store.insert("contracts", contract);
        for (int i = 0; i < 3; i++) {
            JsonObject plan = new JsonObject();
            plan.addProperty("companyId", i == 2 ? 2 : 1);
            server.store.insert("plans", plan);
        }
        CustomerDetailsActivity d = open("长沙湘江机电有限公司", CustomerDetailsActivity.class);
        assertEquals("长沙湘江机电有限公司", text(d, R.id.tv_name));
        assertEquals("重点客户", text(d, R.id.tv_levelName));
        assertEquals("协议单位", text(d, R.id.tag2));
        assertEquals("张伟", text(d, R.id.tv_chargerName));
        // 2 here matches company 1's two staff members.
        assertEquals("2", text(d, R.id.tv_contacterNum));
        assertEquals("1", text(d, R.id.tv_contractNum));
        assertEquals("2", text(d, R.id.tv_planNum));
        assertEquals("0", text(d, R.id.tv_productSalesNum));
        assertEquals("大型", text(d, R.id.tv_companySize));
        assertEquals("0731-88886666", text(d, R.id.tv_telephone));
        assertEquals("91430100MA4L8XJ01A", text(d, R.id.tv_socialCode));
        assertEquals("中国银行长沙麓谷支行", text(d, R.id.tv_taxBankName));
        assertEquals(Arrays.asList("中国工商银行长沙岳麓支行"), names(d.findViewById(R.id.bankRecycle)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bottomView).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_location).getVisibility());

        // The business-information page is reachable only when the company has a registry key.
        click(d, R.id.iv_business);
        BusinessInfoActivity biz = next(BusinessInfoActivity.class);
        assertEquals("李建国", text(biz, R.id.tv_legalName));
        assertEquals("存续", text(biz, R.id.tv_status));
        assertEquals("5000万元", text(biz, R.id.tv_registerMoney));
        assertEquals("机电设备制造、销售", text(biz, R.id.tv_businessRange));

        click(d, R.id.ll_contact);
        assertEquals(1, nextIntent(DetailsContactActivity.class).getIntExtra("id", 0));

        // A second company hides the bottom action bar but still offers ll_addplan. With no
        // registry key, the business-information icon is hidden too.
        CustomerDetailsActivity other = open("华信保险代理有限公司", CustomerDetailsActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.bottomView).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_addplan).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_business).getVisibility()); // no registry key
    }

    @Test
    public void edit_changesTheFields_keepsTheInvoicePicture_addsABankAtOnce_deletesOne_andTheStaffTabLists() {
        // Seeds attachment 1 and links it as pictureIds [1] on company 1's tax info. The edit save
        // must carry that list through unchanged, and the details screen shows it as one tax
        // picture.
        JsonObject picture = server.store.insert("attachments", new JsonObject());
        picture.addProperty("attachUrl", "file:///sdcard/invoice.jpg");
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        ids.add(1);
        server.store.get("customerCompanies", 1).getAsJsonObject("companyTaxBankInfo").add("pictureIds", ids);
        CustomerDetailsActivity d = open("长沙湘江机电有限公司", CustomerDetailsActivity.class);
        assertEquals(1, d.<RecyclerView>findViewById(R.id.taxRecycle).getAdapter().getItemCount());
        click(d, R.id.ll_edit);
        AddCompanyCustomerInfoActivity form = next(AddCompanyCustomerInfoActivity.class);
        // Lets the form finish loading the stored company before its fields are read.
        idle();
        assertEquals("保存", text(form, R.id.tv_rightText));
        assertEquals("李建国", text(form, R.id.et_legalPerson));
        assertEquals("91430100MA4L8XJ01A", text(form, R.id.et_socialCode));
        type(form, R.id.et_telephone, "0731-88887777");
        // While editing, a bank is written at once: company 1 goes from one to two bank records
        // before any save.
        addBank(form, "交通银行麓谷支行", "4301000003");
        assertEquals(2, server.store.find("companyBanks", b -> b.get("companyId").getAsInt() == 1).size());
        RecyclerView banks = form.findViewById(R.id.bankRecycle);
        // Opening row 0 shows the stored account. Finishing without confirming and returning must
        // leave the rows as they were.
        click(item(banks, 0)); // edit a row, then back out of it
        AddBankActivity cancelled = next(AddBankActivity.class);
        assertEquals("1901000000123456", text(cancelled, R.id.et_account));
        cancelled.finish();
        returnResult(form, cancelled);
        addBank(form, "农业银行岳麓支行", "4302000004");
        // Deleting row 0 removes seeded bank 1 from the store at once, leaving the two banks added
        // in this test.
        swipe(banks, 0, "删除");
        assertEquals(Arrays.asList("交通银行麓谷支行", "农业银行岳麓支行"), names(banks));
        assertEquals(null, server.store.get("companyBanks", 1));

        // The second tab lists the company's staff and turns the right button into 完成; going back
        // to tab 1 restores the save action.
        click(form, R.id.tv_tab2);
        assertEquals("完成", text(form, R.id.tv_rightText));
        assertEquals(Arrays.asList("周明", "吴芳"), names(form.findViewById(R.id.recycleView)));
        click(form, R.id.tv_tab1);
        click(form, R.id.tv_rightText);
        // Save updates and closes the form. The name, social code and picture ids are kept, the
        // operation is recorded as 修改资料, and the bank count stays 2.
        assertEquals("公司信息修改成功", toast());
        assertTrue(form.isFinishing());
        JsonObject c = server.store.get("customerCompanies", 1);
        assertEquals("0731-88887777", c.get("telephone").getAsString());
        assertEquals("长沙湘江机电有限公司", c.get("companyName").getAsString());
        assertEquals("91430100MA4L8XJ01A", c.getAsJsonObject("companyTaxBankInfo").get("socialCode").getAsString());
        assertEquals("[1]", c.getAsJsonObject("companyTaxBankInfo").get("pictureIds").toString());
        assertEquals("修改资料", c.get("operateTypeName").getAsString());
        assertEquals(2, server.store.find("companyBanks", b -> b.get("companyId").getAsInt() == 1).size());
    }

    /**
     * Inserts one activity into the given collection (meeting or box) for a company, with
     * chargerId 1 and no meetings. The id is appended as the last digit of orderTime, so ids 1 to
     * 3 give increasing times; only one-digit ids keep that format.
     */
    private void order(String coll, int id, String name, int companyId) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("activityName", name);
        a.addProperty("companyId", companyId);
        a.addProperty("chargerId", 1);
        a.addProperty("orderTime", "2024-05-0" + id + " 10:00:00");
        a.add("meetings", new com.google.gson.JsonArray());
        server.store.insert(coll, a);
    }

    /**
     * Moves the pager to a page, idles, and returns the row names of the fragment whose "index"
     * argument equals that page. It fails with an AssertionError if no such fragment is attached.
     */
    private static List<String> tab(DetailsProductActivity sales, int index) {
        ((androidx.viewpager.widget.ViewPager) sales.findViewById(R.id.viewPage)).setCurrentItem(index);
        idle();
        for (Fragment f : sales.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("index") == index) return names(f.getView().findViewById(R.id.recycleView));
        throw new AssertionError("no tab " + index);
    }

    @Test
    public void productSales_countsTheCustomersOrders_andListsThemByKind() {
        // Two activities belong to company 1, one of each kind, and one belongs to company 2, so
        // company 1's product-sales tile reads 2.
        order("meetingActivities", 1, "年度经销商大会", 1);
        order("boxActivities", 2, "商务宴请", 1);
        order("boxActivities", 3, "华信答谢宴", 2);
        CustomerDetailsActivity d = open("长沙湘江机电有限公司", CustomerDetailsActivity.class);
        assertEquals("2", text(d, R.id.tv_productSalesNum));
        click(d, R.id.ll_product);
        DetailsProductActivity sales = next(DetailsProductActivity.class);
        // Tab 0 lists both kinds, the later order first: id 2 comes before id 1. Tab 1 lists only
        // meetings and tab 2 only box activities.
        assertEquals(Arrays.asList("商务宴请", "年度经销商大会"), tab(sales, 0));
        assertEquals(Arrays.asList("年度经销商大会"), tab(sales, 1));
        assertEquals(Arrays.asList("商务宴请"), tab(sales, 2));
    }
}
