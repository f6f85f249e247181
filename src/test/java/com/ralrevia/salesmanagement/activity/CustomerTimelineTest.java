/*
 * Tests a company customer's detail screens built from other screens' records. The company()
 * helper stores one company with a contract, a visit plan linked to that contract, its visit
 * record, a venue order and a box order. It also stores a venue order of another company, then
 * opens the new company from the 客户 tab. One test checks that the 动态信息 timeline lists entries
 * newest first and that each entry, and each nested contract or product row, opens the matching
 * record by id. The other test checks the 产品销售 screen's all, venue and box tabs and that tapping
 * an order opens it.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.activity.box.BoxOrderDetailsActivity;
import com.ralrevia.salesmanagement.fragment.CustomerFragment;
import com.ralrevia.salesmanagement.fragment.DetailsProductFragment;
import com.ralrevia.salesmanagement.fragment.DynamicFragment;

import org.junit.Test;

import java.util.List;

/** A company customer's timeline (动态信息) and its product orders (产品销售), made from other screens' records. */
public class CustomerTimelineTest extends ShellTestBase {
    /**
     * Ids of the seeded records, kept so the tests can compare them with the "id" extra of the
     * screens that taps open.
     */
    private int company, plan, contract;

    /** A company of mine with one visit (its talk and contract), a contract, a venue order and a box order; one order of another company. */
    private CustomerDetailsActivity company() {
        // A creation time of 2030 makes the 新建客户 entry the newest, so it heads the timeline.
        company = put("customerCompanies", "{companyName:'甲机电公司', chargerId:1, charger:'张伟', level:1, createTime:'2030-01-01 10:00:00'}").get("id").getAsInt();
        contract = put("contracts", "{customerType:1, customerId:" + company + ", customerName:'甲机电公司', contractName:'年度采购合同', userId:1, createTime:'2024-06-12 09:00:00'}").get("id").getAsInt();
        // planContracts links the plan to the contract, so the visit entry lists the contract in
        // its own contract list.
        plan = put("plans", "{companyId:" + company + ", companyName:'甲机电公司', custName:'周工', chargeId:1, chargeName:'张伟', visitTime:'2024-06-10 10:00:00',"
                + " dayOfMonth:'2024-06-10', planType:1, planTypeDesc:'外出拜访', status:1, statusDesc:'已完成', visitItem:'介绍新产品', address:'麓谷大道668号',"
                + " planContracts:[{contractId:" + contract + ", contractType:2}]}").get("id").getAsInt();
        // The visit record adds the contact 周工 and the talk text to the plan's entry.
        put("visitRecords", "{planId:" + plan + ", custName:'周工', communications:'对新产品感兴趣'}");
        // Fixed ids 50 and 51 let the tests check exactly which order a tap opens.
        put("meetingActivities", "{id:50, activityId:50, activityName:'年度答谢会', activityType:1, activityTypeDesc:'会议', companyId:" + company + ", charge:'张伟', chargerId:1,"
                + " orderTime:'2024-06-15 12:00:00', meetingPrice:'3000', cateringPrice:'0', roomPrice:'0', otherPrice:'0',"
                + " meetings:[{id:1, meetingId:1, meetingName:'一号厅', dayOfMonth:'2024-07-01', period:1, meetingStatus:0}]}");
        put("boxActivities", "{id:51, activityId:51, activityTypeDesc:'包厢', companyId:" + company + ", charge:'张伟', chargerId:1, orderTime:'2024-06-14 18:00:00',"
                + " meetings:[{id:1, meetingId:1, meetingName:'牡丹厅', dayOfMonth:'2024-06-20', period:2, meetingStatus:0, customerNum:8, estimatedFee:'800'}]}");
        // This order belongs to company 1, not the new company, so it must appear in neither the
        // timeline nor the product lists.
        put("meetingActivities", "{id:52, activityId:52, activityName:'别家年会', activityType:2, activityTypeDesc:'宴会', companyId:1, charge:'张伟', chargerId:1,"
                + " orderTime:'2024-06-16 12:00:00', meetings:[{id:1, meetingId:1, meetingName:'二号厅', dayOfMonth:'2024-07-02', period:1, meetingStatus:0}]}");
        tapRow(frag(tab(1), CustomerFragment.class).getView().findViewById(R.id.recycleView), "甲机电公司");
        return next(CustomerDetailsActivity.class);
    }

    @Test
    public void timeline_newestFirst_eachEntryOpensItsRecord() {
        CustomerDetailsActivity d = company();
        ((TabLayout) d.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        RecyclerView list = frag(d, DynamicFragment.class).getView().findViewById(R.id.recycleView);
        List<List<String>> rows = rows(list);
        // Five entries, by time: creation 2030-01-01, venue order 06-15, box order 06-14, contract
        // 06-12, visit 06-10.
        assertEquals(5, rows.size());
        assertEquals("[2030-01-01 10:00:00   张伟, 新建客户]", rows.get(0).toString());
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(java.util.Arrays.asList("会场预订", "年度答谢会", "一号厅", "2024-07-01")));
        assertTrue(rows.get(2).toString(), rows.get(2).containsAll(java.util.Arrays.asList("包厢预订", "牡丹厅", "2024-06-20")));
        assertTrue(rows.get(3).toString(), rows.get(3).containsAll(java.util.Arrays.asList("签订合同", "年度采购合同")));
        assertTrue(rows.get(4).toString(), rows.get(4).containsAll(java.util.Arrays.asList("2024-06-10 10:00:00   张伟", "外出拜访（已完成）",
                "介绍新产品", "麓谷大道668号", "周工", "对新产品感兴趣", "年度采购合同")));

        // Tapping a whole row opens its plan or contract. Tapping a row nested in contractRecycler
        // or productRecycler opens that contract or order instead.
        click(row(list, 4));
        assertEquals(plan, nextIntent(PlanDetailsActivity.class).getIntExtra("id", 0));
        click(row(list, 3));
        assertEquals(contract, nextIntent(ContractDetailsActivity.class).getIntExtra("id", 0));
        click(row(row(list, 4).findViewById(R.id.contractRecycler), 0));
        assertEquals(contract, nextIntent(ContractDetailsActivity.class).getIntExtra("id", 0));
        click(row(row(list, 1).findViewById(R.id.productRecycler), 0));
        assertEquals(50, nextIntent(OrderDetailsActivity.class).getIntExtra("id", 0));
        click(row(row(list, 2).findViewById(R.id.productRecycler), 0));
        assertEquals(51, nextIntent(BoxOrderDetailsActivity.class).getIntExtra("id", 0));
    }

    /**
     * Selects the tab, then looks for the DetailsProductFragment whose "index" argument matches,
     * since the tabs' fragments exist side by side. It fails if no fragment has that index.
     */
    private RecyclerView orders(DetailsProductActivity p, int index) {
        ((TabLayout) p.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle();
        for (Fragment f : p.getSupportFragmentManager().getFragments())
            if (f instanceof DetailsProductFragment && f.getArguments().getInt("index") == index)
                return f.getView().findViewById(R.id.recycleView);
        throw new AssertionError("no tab " + index);
    }

    @Test
    public void productOrders_allVenueBox_tapOpensTheOrder() {
        CustomerDetailsActivity d = company();
        click(d, R.id.ll_product);
        DetailsProductActivity p = next(DetailsProductActivity.class);
        RecyclerView all = orders(p, 0);
        // Only the two orders of this company are listed. The venue order shows its meetingPrice
        // as ￥3000.
        assertEquals(2, all.getAdapter().getItemCount());
        assertTrue(texts(row(all, 0)).toString(), texts(row(all, 0)).containsAll(java.util.Arrays.asList("年度答谢会", "一号厅", "￥3000")));
        assertTrue(texts(row(all, 1)).contains("牡丹厅"));
        // Each tab filters the same orders: the venue tab shows only the meeting order and the box
        // tab only the box order.
        RecyclerView venue = orders(p, 1), box = orders(p, 2);
        assertEquals(1, venue.getAdapter().getItemCount());
        assertTrue(texts(row(venue, 0)).contains("年度答谢会"));
        assertEquals(1, box.getAdapter().getItemCount());
        assertTrue(texts(row(box, 0)).contains("牡丹厅"));

        click(row(venue, 0));
        assertEquals(50, nextIntent(OrderDetailsActivity.class).getIntExtra("id", 0));
        click(row(box, 0));
        assertEquals(51, nextIntent(BoxOrderDetailsActivity.class).getIntExtra("id", 0));
        assertEquals(View.VISIBLE, all.getVisibility());
    }
}
