/*
 * Checks a customer company's org chart in the details screen and in the department management
 * screen behind it, comparing the visible tree with the departments in the fake server's store.
 * Each test stores the company id in company, and depts() reads it to list only that company's
 * departments, as name or as name<parent when a parent is recorded. details() opens a customer row
 * and switches to the fourth details tab. box() and sheet() drive the bottom sheet used both to
 * add and to edit a department, with the parent picked in OrganizationSelectActivity and passed
 * back as a result.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.fragment.CustomerFragment;
import com.ralrevia.salesmanagement.fragment.OrganizationFragment;
import com.ralrevia.salesmanagement.utils.dialog.MyBottomSheetDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A company customer's org chart (customer details → 组织结构) and managing its departments. */
public class OrganizationTest extends ShellTestBase {
    /**
     * Id of the company under test; each test sets it before depts() runs.
     */
    private int company;

    private CustomerDetailsActivity details(String name) {
        // tab(1) is the customer tab, and details tab 3 holds OrganizationFragment.
        tapRow(frag(tab(1), CustomerFragment.class).getView().findViewById(R.id.recycleView), name);
        CustomerDetailsActivity d = next(CustomerDetailsActivity.class);
        ((TabLayout) d.findViewById(R.id.tablayout)).getTabAt(3).select();
        idle();
        return d;
    }

    private List<String> depts() {
        List<String> out = new ArrayList<>();
        // Departments come in store order, not tree order; a department without parentName prints
        // its bare name.
        for (JsonObject d : server.store.find("orgDepts", d -> d.get("companyId").getAsInt() == company))
            out.add(d.get("name").getAsString() + (d.has("parentName") ? "<" + d.get("parentName").getAsString() : ""));
        return out;
    }

    /** The names a tree list shows (its rows also hold the swipe menu's 删除/编辑). */
    private static String names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Only each row's tv_name is read, so the swipe menu's texts are left out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString());
        return out.toString();
    }

    private static void menu(RecyclerView list, int row, String item) {
        // The click goes to the parent of the view whose text matches the item.
        click((View) byText(row(list, row), item).getParent());
    }

    /** The department sheet (MyBottomSheetDialog) shown over the screen. */
    private static Dialog box(FragmentActivity a) {
        // Searches the activity's fragments for the sheet and throws AssertionError when none is
        // showing, so a missing sheet fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MyBottomSheetDialog) return ((MyBottomSheetDialog) f).getDialog();
        throw new AssertionError("no department sheet");
    }

    /** Fills the department sheet: parent picked in OrganizationSelectActivity (when given), then the name. */
    private void sheet(OrganizationActivity screen, String parent, String name) {
        // A null parent leaves the sheet's current parent as it is, which is how an edit only
        // renames.
        if (parent != null) {
            click(box(screen).findViewById(R.id.tv_dept));
            OrganizationSelectActivity select = next(OrganizationSelectActivity.class);
            tapRow(select.findViewById(R.id.recycleView), parent);
            returnResult(screen, select);
        }
        ((EditText) box(screen).findViewById(R.id.et_deptName)).setText(name);
        click(box(screen).findViewById(R.id.tv_finish));
    }

    @Test
    public void orgChart_showsDepartmentsWithTheirPeople_manageOnlyForTheCharger() {
        // 甲 is charged by 1 and has a root department with 采购部 under it; 吴总 belongs to the root
        // and 周工 to 采购部, while 乙 is charged by 3.
        company = put("customerCompanies", "{companyName:'甲机电公司', chargerId:1, level:1, createTime:'2030-01-01 10:00:00'}").get("id").getAsInt();
        int root = put("orgDepts", "{companyId:" + company + ", name:'甲机电公司'}").get("id").getAsInt();
        int buy = put("orgDepts", "{companyId:" + company + ", name:'采购部', parentId:" + root + ", parentName:'甲机电公司'}").get("id").getAsInt();
        int m1 = put("members", "{employeeName:'周工', customerType:3, chargerId:1}").get("id").getAsInt();
        int m2 = put("members", "{employeeName:'吴总', customerType:3, chargerId:1}").get("id").getAsInt();
        put("companyMembers", "{companyId:" + company + ", memberId:" + m1 + ", deptId:" + buy + "}");
        put("companyMembers", "{companyId:" + company + ", memberId:" + m2 + ", deptId:" + root + "}");
        put("customerCompanies", "{companyName:'乙贸易公司', chargerId:3, level:1, createTime:'2030-01-02 10:00:00'}");

        CustomerDetailsActivity d = details("甲机电公司");
        View org = frag(d, OrganizationFragment.class).getView();
        // The tree lists a department's people before its sub-departments: root, 吴总, then 采购部 and
        // 周工.
        assertEquals("[甲机电公司, 吴总, 采购部, 周工]", names(org.findViewById(R.id.recycleView)));
        // The manage link shows for 甲, charged to 1, and is hidden for 乙, charged to 3.
        assertEquals(View.VISIBLE, org.findViewById(R.id.tv_manage).getVisibility());

        org = frag(details("乙贸易公司"), OrganizationFragment.class).getView();
        assertEquals("a company without departments starts with itself", "[乙贸易公司]", names(org.findViewById(R.id.recycleView)));
        assertEquals(View.GONE, org.findViewById(R.id.tv_manage).getVisibility());
    }

    @Test
    public void departments_addEditAddAgainDelete() {
        company = put("customerCompanies", "{companyName:'甲机电公司', chargerId:1, level:1, createTime:'2030-01-01 10:00:00'}").get("id").getAsInt();
        click(frag(details("甲机电公司"), OrganizationFragment.class).getView().findViewById(R.id.tv_manage));
        OrganizationActivity screen = next(OrganizationActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycleView);
        assertEquals("[甲机电公司]", names(list));

        // Finishing with no parent is refused with a toast whose text ends in a space.
        click(screen, R.id.iv_titleRight);
        ((EditText) box(screen).findViewById(R.id.et_deptName)).setText("采购部");
        click(box(screen).findViewById(R.id.tv_finish));
        assertEquals("请选择上级部门 ", toast());
        sheet(screen, "甲机电公司", "采购部");
        click(screen, R.id.iv_titleRight);
        sheet(screen, "甲机电公司", "销售部");
        assertEquals("[甲机电公司, 采购部, 销售部]", names(list));

        // Editing row 1 opens the same sheet filled with its name and parent; passing null to
        // sheet keeps the parent and renames it to 采购中心.
        menu(list, 1, "编辑");
        assertEquals("采购部", ((TextView) box(screen).findViewById(R.id.et_deptName)).getText().toString());
        assertEquals("甲机电公司", ((TextView) box(screen).findViewById(R.id.tv_dept)).getText().toString());
        sheet(screen, null, "采购中心");
        click(screen, R.id.iv_titleRight);
        // A fresh add after the edit starts with an empty name.
        assertEquals("", ((TextView) box(screen).findViewById(R.id.et_deptName)).getText().toString());
        sheet(screen, "采购中心", "采购一组");
        // The store holds a root named after the company with no parent, and the chart lists 采购一组
        // under 采购中心 before 销售部, depth first.
        assertEquals("[甲机电公司, 采购中心<甲机电公司, 销售部<甲机电公司, 采购一组<采购中心]", depts().toString());
        assertEquals("[甲机电公司, 采购中心, 采购一组, 销售部]", names(list));

        // Deleting 采购中心 also removes its child 采购一组, from both the list and the store, and the
        // screen stays open.
        menu(list, 1, "删除");
        assertEquals("[甲机电公司, 销售部]", names(list));
        assertEquals("[甲机电公司, 销售部<甲机电公司]", depts().toString());
        assertFalse(screen.isFinishing());
    }
}
