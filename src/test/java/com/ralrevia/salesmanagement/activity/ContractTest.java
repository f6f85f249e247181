/*
 * Drives the contract screens as a user would. Each test seeds a template and three contracts,
 * opens 合同管理 from the 工作 tab or opens a screen directly by intent, and checks both what rows and
 * fields show and what the server stored. list() finds the ContractListFragment for a tab index (1
 * for standard, 2 for project), and search() types into the box above that list, so both need the
 * manage screen to have created that tab. New contracts are read back by the id that follows the
 * ones already put: 4 after the seed, or 6 after two more.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrevia.salesmanagement.ContractTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.template.TemplateContractListActivity;
import com.ralrevia.salesmanagement.entity.BundleInfo;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.fragment.ContractListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** 合同管理: the lists, one contract, adding and editing, a customer's contracts and the visit record's picker. */
public class ContractTest extends ContractTestBase {
    /**
     * The id the store gave the seeded template. The seeded contracts point to it, and saved
     * contracts are compared with it.
     */
    private int template;

    /**
     * Seeds a standard contract of company customer 1 owned by user 1, with no dates of its own,
     * so its details show the template's dates. It also seeds an expired 2020 standard contract of
     * a person owned by user 2, and a project contract of company 3 owned by user 2 that is valid
     * until 2099.
     */
    private void seed() {
        template = put("contractTemplates", "{'templateName':'2024协议价','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','contractType':1,'userId':1}").get("id").getAsInt();
        put("contracts", "{'contractType':1,'customerType':1,'customerId':1,'customerName':'长沙湘江机电','contractTemplateId':" + template
                + ",'contractNumber':'HT-001','signatory':'张伟','customerSignatory':'赵总','userId':1,'pictureIds':[],'createTime':'" + TODAY + " 09:00:00'}");
        put("contracts", "{'contractType':1,'customerType':2,'customerId':5,'customerName':'王芳','contractTemplateId':" + template
                + ",'effectiveStartTime':'2020-01-01','effectiveEndTime':'2020-12-31','signatory':'李娜','userId':2,'pictureIds':[],'createTime':'2020-01-01 09:00:00'}");
        put("contracts", "{'contractType':2,'customerType':1,'customerId':3,'customerName':'星海餐饮','contractName':'年会场地合同','totalFund':'50000',"
                + "'effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','signatory':'李娜','userId':2,'pictureIds':[],'createTime':'" + TODAY + " 10:00:00'}");
    }

    /**
     * Tabs are told apart by the fragment's "index" argument. A tab that has not been created yet
     * is not found, and the test fails.
     */
    private static RecyclerView list(Activity manage, int index) {
        for (Fragment f : ((ContractManageActivity) manage).getSupportFragmentManager().getFragments())
            if (f instanceof ContractListFragment && f.getArguments().getInt("index") == index)
                return f.getView().findViewById(R.id.recycleView);
        throw new AssertionError("no list " + index);
    }

    private static void search(Activity manage, int index, String text) {
        // The search box sits two levels above the list. Looking it up from there reaches that
        // tab's own box rather than the first one in the activity.
        EditText et = ((View) list(manage, index).getParent().getParent()).findViewById(R.id.et_search);
        et.setText(text);
        // Setting the text alone does not search; the search runs on the editor action, as it
        // would from the keyboard's search key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void listsSearchAndFilterContracts() {
        seed();
        work("合同管理");
        ContractManageActivity manage = next(ContractManageActivity.class);
        // The 2020 contract is listed before today's.
        RecyclerView standard = list(manage, 1);
        assertEquals(Arrays.asList("王芳", "长沙湘江机电"), rows(standard, R.id.tv_name));
        assertEquals(Arrays.asList("2024协议价", "2024协议价"), rows(standard, R.id.tv_custName));
        assertEquals(Arrays.asList("2020-01-01 ~ 2020-12-31", "2024-01-01 ~ 2099-12-31"), rows(standard, R.id.tv_time));
        assertEquals("张伟", text(row(standard, 1), R.id.tv_charge));

        // HT-001 matches only the first seeded contract by its number. The empty search that
        // follows brings back the full list for the drawer checks.
        search(manage, 1, "HT-001");
        assertEquals(Collections.singletonList("长沙湘江机电"), rows(standard, R.id.tv_name));
        search(manage, 1, "");

        tap(manage, "项目合同");
        RecyclerView project = list(manage, 2);
        assertEquals(Collections.singletonList("年会场地合同"), rows(project, R.id.tv_custName));

        // the drawer counts what its choices match, and 确定 applies them to the standard list
        tap(manage, "标准合同");
        drawer(manage);
        // Both standard contracts match before any choice, so the button shows 2. 过期合同 keeps only
        // the 2020 one, which gives 1.
        assertEquals("确定（2）", text(manage, R.id.tv_confirm));
        tap(manage, "过期合同");
        assertEquals("确定（1）", text(manage, R.id.tv_confirm));
        press(manage, R.id.tv_confirm);
        assertEquals(Collections.singletonList("王芳"), rows(standard, R.id.tv_name));
        drawer(manage);
        // No valid contract belongs to a person, because 王芳's has expired, which gives 0. Choosing
        // 单位 instead of 个人 matches 长沙湘江机电's contract.
        tap(manage, "有效期内");
        tap(manage, "个人");
        assertEquals("确定（0）", text(manage, R.id.tv_confirm));
        tap(manage, "单位");
        press(manage, R.id.tv_confirm);
        assertEquals(Collections.singletonList("长沙湘江机电"), rows(standard, R.id.tv_name));

        // Opening a standard row passes type 1 in the intent.
        tap(row(standard, 0), "长沙湘江机电");
        Intent details = nextIntent(ContractDetailsActivity.class);
        assertEquals(1, details.getIntExtra("type", 0));
    }

    /** A company chosen after a department counts all of its contracts, not those of the other company's department. */
    @Test
    public void anotherCompanyDropsTheDepartmentFromTheCount() {
        seed();
        work("合同管理");
        ContractManageActivity manage = next(ContractManageActivity.class);
        drawer(manage);
        // Choosing 销售部 under this company matches none of the seeded contracts. Switching to the
        // other company then counts both standard contracts, so the department no longer filters.
        tap(manage, "华南星辰贸易有限公司");
        tap(manage, "销售部");
        assertEquals("确定（0）", text(manage, R.id.tv_confirm));
        tap(manage, "华东星辰贸易有限公司");
        assertEquals("确定（2）", text(manage, R.id.tv_confirm));
    }

    @Test
    public void contractDetailsShowItAndOnlyTheOwnerDeletes() {
        seed();
        // The attachment url points at the test server. Its id replaces the empty pictureIds of
        // contract 1, and the details later count that one picture.
        JsonObject pic = put("attachments", "{'attachUrl':'" + server.url() + "attach/9/a.jpg'}");
        server.store.get("contracts", 1).add("pictureIds", JsonParser.parseString("[" + pic.get("id") + "]"));
        work("合同管理");
        ContractManageActivity manage = next(ContractManageActivity.class);
        tap(manage, "项目合同");
        // This project contract belongs to user 2. Its details hide both the code row and the
        // bottom edit and delete bar.
        tap(row(list(manage, 2), 0), "星海餐饮");
        ContractDetailsActivity other = next(ContractDetailsActivity.class);
        assertEquals("项目合同详情", text(other, R.id.tv_title));
        assertEquals("年会场地合同", text(other, R.id.tv_name));
        assertEquals("50000", text(other, R.id.tv_totalFund));
        assertEquals(View.GONE, other.findViewById(R.id.ll_contract_hpcode).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.ll_bottomView).getVisibility());
        other.finish();

        tap(manage, "标准合同");
        tap(row(list(manage, 1), 1), "长沙湘江机电");
        ContractDetailsActivity mine = next(ContractDetailsActivity.class);
        assertEquals("标准合同详情", text(mine, R.id.tv_title));
        assertEquals("单位", text(mine, R.id.tv_customerType));
        assertEquals("标准合同", text(mine, R.id.tv_contractType));
        assertEquals("2024协议价", text(mine, R.id.tv_hpcode));
        assertEquals("the code's dates", "2024-01-01 ~ 2099-12-31", text(mine, R.id.tv_effectiveStartTime) + " ~ " + text(mine, R.id.tv_effectiveEndTime));
        assertEquals("HT-001", text(mine, R.id.tv_contractNumber));
        assertEquals("赵总", text(mine, R.id.tv_customerSignatory));
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bottomView).getVisibility());
        // opened as plan details and the feed open it (by id alone), 编辑 still edits a standard contract
        ContractDetailsActivity byId = launch(ContractDetailsActivity.class, new Intent(app(), ContractDetailsActivity.class).putExtra("id", 1));
        press(byId, R.id.ll_edit);
        assertEquals("编辑标准合同", text(next(ContractAddActivity.class), R.id.tv_title));
        // Deleting goes through a confirm dialog. Afterwards contract 1 is gone from the store and
        // the screen closes.
        press(mine, R.id.ll_delete);
        tap(dialog().getWindow().getDecorView(), "确认");
        assertEquals("删除合同成功", toast());
        assertTrue(mine.isFinishing());
        assertNull(server.store.get("contracts", 1));
    }

    @Test
    public void addStandardContractThenEditIt() {
        seed();
        // A person customer with 李娜 as charger, so picking this customer later fills 李娜 as the
        // signatory.
        put("members", "{'employeeName':'陈静','telephone':'13900000009','customerType':2,'onJob':1,'chargerId':2,'charger':'李娜'}");
        work("合同管理");
        ContractManageActivity manage = next(ContractManageActivity.class);
        press(manage, R.id.addBtn);
        ContractAddActivity add = next(ContractAddActivity.class);
        assertEquals("添加标准合同", text(add, R.id.tv_title));
        // Checks run in order: the customer comes first, and the price code is only asked for once
        // a customer is chosen.
        press(add, R.id.tv_rightText);
        assertEquals("请选择客户", toast());

        press(add, R.id.tv_customerName);
        CustomerSelectActivity companies = next(CustomerSelectActivity.class);
        tap(companies, "华信保险代理有限公司");
        returnResult(add, companies);
        assertEquals("the company's charger signs", "王强", text(add, R.id.tv_signatory));

        // tv_type2 switches to a person customer, which the saved record shows as customerType 2.
        press(add, R.id.tv_type2);
        press(add, R.id.tv_customerName);
        CustomerSelectActivity pick = next(CustomerSelectActivity.class);
        tap(pick, "陈静");
        returnResult(add, pick);
        assertEquals("陈静", text(add, R.id.tv_customerName));
        assertEquals("李娜", text(add, R.id.tv_signatory));
        press(add, R.id.tv_rightText);
        assertEquals("请选择房价代码", toast());

        press(add, R.id.tv_hpcode);
        TemplateContractListActivity codes = next(TemplateContractListActivity.class);
        tap(codes, "2024协议价");
        returnResult(add, codes);
        type(add, R.id.et_contractNumber, "HT-009");
        type(add, R.id.et_contractContent, "第一条 房价按协议价执行");
        press(add, R.id.tv_rightText);
        assertEquals("添加合同成功", toast());
        assertTrue(add.isFinishing());
        // userId is 1, the signed-in account, and not the customer's charger, whose name goes to
        // signatory instead.
        JsonObject saved = server.store.get("contracts", 4);
        assertEquals(1, saved.get("contractType").getAsInt());
        assertEquals(2, saved.get("customerType").getAsInt());
        assertEquals("陈静", saved.get("customerName").getAsString());
        assertEquals(template, saved.get("contractTemplateId").getAsInt());
        assertEquals("李娜", saved.get("signatory").getAsString());
        assertEquals(1, saved.get("userId").getAsInt());

        // found in the list; it opens and is edited without picking its code again
        search(manage, 1, "陈静");
        tap(row(list(manage, 1), 0), "陈静");
        ContractDetailsActivity details = next(ContractDetailsActivity.class);
        press(details, R.id.tv_rightTile);
        assertEquals("第一条 房价按协议价执行", text(details, R.id.tv_content));
        press(details, R.id.ll_edit);
        ContractAddActivity edit = next(ContractAddActivity.class);
        assertEquals("编辑标准合同", text(edit, R.id.tv_title));
        assertEquals("第一条 房价按协议价执行", text(edit, R.id.et_contractContent));
        // The edit form comes back with the template already chosen. Saving therefore works
        // without a new pick, and the template id stays the same.
        assertEquals("2024协议价", text(edit, R.id.tv_hpcode));
        type(edit, R.id.et_contractNumber, "HT-010");
        press(edit, R.id.tv_rightText);
        assertEquals("修改合同成功", toast());
        saved = server.store.get("contracts", 4);
        assertEquals("HT-010", saved.get("contractNumber").getAsString());
        assertEquals(template, saved.get("contractTemplateId").getAsInt());
        // Editing changes the existing record instead of adding one, so only one contract of 陈静
        // exists.
        assertEquals(1, server.store.find("contracts", c -> c.get("customerName").getAsString().equals("陈静")).size());
    }

    @Test
    public void customerContractsAreReadOnly() {
        seed();
        // Two more contracts with customerId 1, one for the company and one for a person. The
        // customer screen lists only the company's contract, next to the seeded standard one, so
        // it matches on both customer id and customer type.
        put("contracts", "{'contractType':2,'customerType':1,'customerId':1,'customerName':'长沙湘江机电','contractName':'设备采购合同','signatory':'张伟','userId':1}");
        put("contracts", "{'contractType':2,'customerType':2,'customerId':1,'customerName':'刘洋','contractName':'私宴合同','signatory':'张伟','userId':1}");
        Intent intent = new Intent(app(), CustomerDetailsActivity.class).putExtra("id", 1).putExtra("chargeId", 1);
        CustomerDetailsActivity customer = launch(CustomerDetailsActivity.class, intent);
        press(customer, R.id.ll_contract);
        ContractListForCustomerActivity list = next(ContractListForCustomerActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycleView);
        assertEquals(Arrays.asList("2024协议价", "设备采购合同"), rows(rows, R.id.tv_custName));
        // The list opened from the customer screen has no add button, and the details opened from
        // it hide the edit and delete bar.
        assertEquals(View.GONE, list.findViewById(R.id.btn_add).getVisibility());
        tap(row(rows, 0), "长沙湘江机电");
        ContractDetailsActivity details = next(ContractDetailsActivity.class);
        assertEquals("2024协议价", text(details, R.id.tv_hpcode));
        assertEquals(View.GONE, details.findViewById(R.id.ll_bottomView).getVisibility());
    }

    /** As the visit record screens open it: a company customer's project contracts, several picked; none yet opens the add form. */
    @Test
    public void visitRecordPicksProjectContractsOrAddsOne() {
        seed();
        // These two become contracts 4 and 5. Contract 5 is handed in as already chosen through
        // the bean's ids, and it is missing from the rows.
        put("contracts", "{'contractType':2,'customerType':1,'customerId':3,'customerName':'星海餐饮','contractName':'婚宴合同','signatory':'张伟','userId':1}");
        put("contracts", "{'contractType':2,'customerType':1,'customerId':3,'customerName':'星海餐饮','contractName':'已选合同','signatory':'张伟','userId':1}");
        signIn();
        BundleInfo chosen = new BundleInfo();
        chosen.setIds(new HashSet<>(Collections.singletonList(5)));
        Intent intent = new Intent(app(), DetailsContractActivity.class).putExtra("type", 3).putExtra("id", 3)
                .putExtra("name", "星海餐饮").putExtra("customerType", 1).putExtra("bean", chosen);
        DetailsContractActivity pick = launch(DetailsContractActivity.class, intent);
        RecyclerView rows = pick.findViewById(R.id.recycleView);
        assertEquals(Arrays.asList("年会场地合同", "婚宴合同"), rows(rows, R.id.tv_name));
        // Confirming before any pick only warns.
        press(pick, R.id.tv_rightText);
        assertEquals("请选择合同", toast());
        tap(row(rows, 0), "年会场地合同");
        tap(row(rows, 1), "婚宴合同");
        press(pick, R.id.tv_rightText);
        // The picked contracts come back in the result intent's bean, in list order.
        BundleInfo result = (BundleInfo) shadowOf(pick).getResultIntent().getSerializableExtra("bean");
        List<String> names = new ArrayList<>();
        for (ContractList c : result.getContractLists()) names.add(c.getContractName());
        assertEquals(Arrays.asList("年会场地合同", "婚宴合同"), names);

        // a customer without project contracts: the add form opens by itself, for a project contract of that customer
        Intent none = new Intent(app(), DetailsContractActivity.class).putExtra("type", 3).putExtra("id", 1)
                .putExtra("name", "长沙湘江机电").putExtra("customerType", 1);
        // Customer 1 has no project contracts, so launching the picker starts ContractAddActivity
        // at once, with the customer filled in and not editable.
        DetailsContractActivity empty = launch(DetailsContractActivity.class, none);
        ContractAddActivity add = next(ContractAddActivity.class);
        assertEquals("添加项目合同", text(add, R.id.tv_title));
        assertEquals("长沙湘江机电", text(add, R.id.tv_customerName));
        assertFalse(add.findViewById(R.id.tv_customerName).isEnabled());
        type(add, R.id.et_contractName, "设备维保合同");
        press(add, R.id.tv_rightText);
        assertEquals("请选择开始时间", toast());
        press(add, R.id.tv_effectiveStartTime);
        // Each date dialog is confirmed as it opens, and the saved end date equals TODAY.
        tap(dialog().getWindow().getDecorView(), "确定");
        press(add, R.id.tv_effectiveEndTime);
        tap(dialog().getWindow().getDecorView(), "确定");
        press(add, R.id.tv_rightText);
        assertEquals("添加合同成功", toast());
        // Id 6 follows the five contracts put so far.
        JsonObject saved = server.store.get("contracts", 6);
        assertEquals(2, saved.get("contractType").getAsInt());
        assertEquals(1, saved.get("customerId").getAsInt());
        assertEquals(TODAY, saved.get("effectiveEndTime").getAsString());
        // The picker's list, still open behind the form, now shows the new contract.
        assertEquals(Collections.singletonList("设备维保合同"), rows((RecyclerView) empty.findViewById(R.id.recycleView), R.id.tv_name));
        // Drains every remaining started intent to check that the add form did not open a second
        // time.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            assertFalse("the add form opened again", i.getComponent() != null && i.getComponent().getClassName().equals(ContractAddActivity.class.getName()));
    }
}
