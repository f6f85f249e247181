/*
 * Checks the plan, performance, venue and box reports reached from the work screen against records
 * stored in each test. Each test clears the collections it counts, stores records dated IN_RANGE
 * and LAST_YEAR, opens a report with work and a menu label, and takes the started activity from
 * next. Records of user 5 are left out of the default company's figures, and LAST_YEAR records are
 * left out of the default range, so the expected numbers show both filters at work. The venue and
 * box reports keep their pages in fragments, reached through pages, and two tests check that
 * recreating those activities keeps each page's filtering.
 */
package com.ralrevia.salesmanagement.activity.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.ralrevia.salesmanagement.ContractTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 报表分析: plans, performance, venue and box sales, computed by the server from the stored records. */
public class ReportTest extends ContractTestBase {
    /**
     * Order time on the IN_RANGE day. The recreate tests build a LAST_YEAR order time as well, to
     * keep order day and use day apart.
     */
    private static final String AT = IN_RANGE + " 09:00:00";

    /**
     * createTime is the plan's day at nine, so each plan is created and scheduled in the same
     * range.
     */
    private static void plan(int chargeId, String name, String day, int planType, int status) {
        put("plans", "{'chargeId':" + chargeId + ",'chargeName':'" + name + "','dayOfMonth':'" + day + "','planType':" + planType
                + ",'status':" + status + ",'createTime':'" + day + " 09:00:00'}");
    }

    /**
     * Root views in the fragment manager's order. The recreate tests show that page 0 filters by
     * order time and page 1 by the day of use.
     */
    private static List<View> pages(FragmentActivity a) {
        List<View> out = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) out.add(f.getView());
        return out;
    }

    @Test
    public void planReportCountsEachChargersPlans() {
        clear("plans");
        // In range, 张伟 has one plan of each status and types 1, 2 and 1, and 王强 has a type-3 plan
        // with status 1. The LAST_YEAR plan and 陈静's plan must not count.
        plan(1, "张伟", IN_RANGE, 1, 1);
        plan(1, "张伟", IN_RANGE, 2, 0);
        plan(1, "张伟", IN_RANGE, 1, 2);
        plan(3, "王强", IN_RANGE, 3, 1);
        plan(1, "张伟", LAST_YEAR, 1, 1);
        plan(5, "陈静", IN_RANGE, 1, 1);
        work("计划分析");
        PlanReportActivity report = next(PlanReportActivity.class);
        CombinedChart status = report.findViewById(R.id.chart1);
        // One stack per charger. 王强's only plan has status 1 and lands in the first slot.
        assertEquals(Arrays.asList("[1.0, 1.0, 1.0]", "[1.0, 0.0, 0.0]"), stacks(status));
        // The second set is each charger's share of status-1 plans scaled by 1000: 张伟 has 1 of 3,
        // which rounds to 333, and 王强 has 1 of 1, giving 1000. Rounding avoids comparing 333.33
        // exactly.
        assertEquals(333, Math.round(ys(status, 1).get(0)));
        assertEquals(1000, Math.round(ys(status, 1).get(1)));
        // Stacks by plan type: 张伟 has two type-1 plans and one type-2, and 王强 has one type-3.
        assertEquals(Arrays.asList("[2.0, 1.0, 0.0]", "[0.0, 0.0, 1.0]"), stacks((BarChart) report.findViewById(R.id.barChart)));
        assertEquals(Arrays.asList("外出拜访=2.0", "电话拜访=1.0", "其他方式=1.0"), slices((PieChart) report.findViewById(R.id.pieChart1)));
        // The four in-range plans of the default company, with the LAST_YEAR plan and 陈静's plan
        // left out.
        assertEquals("4.0", text(report, R.id.tv_totalNum_pieChart1));
        LineChart trend = report.findViewById(R.id.lineChart);
        // At the first trend point, set 0 holds all four plans and set 1 holds two of them.
        assertEquals(4f, ys(trend, 0).get(0), 0);
        assertEquals(2f, ys(trend, 1).get(0), 0);

        // Highlighting 张伟's stack with the listener flag set opens a dialog with his per-status
        // counts. It is dismissed before the drawer is opened.
        status.highlightValue(0, 0, true);
        idle();
        assertTrue(texts(laidOut(dialog().getWindow().getDecorView())).containsAll(Arrays.asList("张伟", "已完成:1", "未完成:1", "已撤销:1")));
        dialog().dismiss();

        drawer(report);
        tap(report, "销售二部");
        press(report, R.id.tv_confirm);
        // 销售二部 leaves only 王强, with his single status-1 plan and his single type-3 plan.
        assertEquals(Collections.singletonList("[1.0, 0.0, 0.0]"), stacks(status));
        assertEquals(Collections.singletonList("其他方式=1.0"), slices((PieChart) report.findViewById(R.id.pieChart1)));
    }

    @Test
    public void performanceReportComparesPeriodsPeopleAndDepartments() {
        clear("performanceRecords", "performanceTargets", "meetingActivities", "boxActivities");
        put("performanceRecords", "{'userId':1,'username':'张伟','dayOfMonth':'" + IN_RANGE + "','finishSum':1000}");
        put("performanceRecords", "{'userId':3,'username':'王强','dayOfMonth':'" + IN_RANGE + "','finishSum':500}");
        put("performanceRecords", "{'userId':1,'username':'张伟','dayOfMonth':'" + LAST_YEAR + "','finishSum':300}");
        put("performanceRecords", "{'userId':5,'username':'陈静','dayOfMonth':'" + IN_RANGE + "','finishSum':9999}");
        // The targets key on the first seven characters of IN_RANGE as the month and the first
        // four as the year.
        String month = IN_RANGE.substring(0, 7);
        put("performanceTargets", "{'chargeId':1,'chargeName':'张伟','year':'" + IN_RANGE.substring(0, 4) + "','month':'" + month + "','targetSum':2000}");
        put("performanceTargets", "{'chargeId':3,'chargeName':'王强','year':'" + IN_RANGE.substring(0, 4) + "','month':'" + month + "','targetSum':1000}");
        int company = put("customerCompanies", "{'companyName':'汽配公司','industry':'汽车制造','chargerId':1}").get("id").getAsInt();
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityType':1,'companyId':" + company + ",'meetingPrice':'800',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + IN_RANGE + "','period':1,'meetingStatus':1}]}");
        work("业绩分析");
        AchievementReportActivity report = next(AchievementReportActivity.class);
        CombinedChart done = report.findViewById(R.id.barChart1);
        // Done is 1000 + 500 = 1500 and the target is 2000 + 1000 = 3000. 陈静's 9999 and the
        // LAST_YEAR 300 are left out.
        assertEquals(Collections.singletonList(1500f), ys(done, 0));
        assertEquals(Collections.singletonList(3000f), ys(done, 1));
        // This period against the same period last year: 1500 against 张伟's 300.
        assertEquals(Arrays.asList(1500f, 300f), ys((BarChart) report.findViewById(R.id.barChart2), 0));
        BarChart byGroup = report.findViewById(R.id.barChart3);
        // By department, in the order 销售一部, 销售二部, 市场部: 张伟's 1000 falls in the first and 王强's 500
        // in the second, and last year's 300 only in the first.
        assertEquals(Arrays.asList(1000f, 500f, 0f), ys(byGroup, 0));
        assertEquals(Arrays.asList(300f, 0f, 0f), ys(byGroup, 1));
        // last year's bar stands beside this year's, not on top of it
        assertTrue(byGroup.getData().getDataSetByIndex(0).getEntryForIndex(0).getX() < byGroup.getData().getDataSetByIndex(1).getEntryForIndex(0).getX());
        // One stack with a slot for each person, in the legend order checked next; 李娜 and 刘洋 have
        // nothing.
        assertEquals(Collections.singletonList("[1000.0, 0.0, 500.0, 0.0]"), stacks((BarChart) report.findViewById(R.id.barChart4)));
        assertEquals(Arrays.asList("张伟", "李娜", "王强", "刘洋"), rows(report.findViewById(R.id.legendRecycler), R.id.tv_name));
        // Per department, as this year then last year.
        assertEquals(Arrays.asList("[1000.0, 300.0]", "[500.0, 0.0]", "[0.0, 0.0]"), stacks((BarChart) report.findViewById(R.id.barChart5)));
        // The industry ranking comes from the venue booking's company (汽车制造) and its meeting price
        // of 800.
        assertEquals(Collections.singletonList("汽车制造 800"), ranking(report.getWindow().getDecorView(), R.id.rv_industry));

        // Switching the grouping to 按负责人 turns the same chart into one bar for each of the four
        // chargers.
        press(report, R.id.tv_tag3);
        tap(dialog().getWindow().getDecorView(), "按负责人");
        assertEquals(Arrays.asList(1000f, 0f, 500f, 0f), ys(byGroup, 0));

        drawer(report);
        tap(report, "销售二部");
        press(report, R.id.tv_confirm);
        // With 销售二部 chosen, only 王强's 500 remains, and he has no last-year record.
        assertEquals(Arrays.asList(500f, 0f), ys((BarChart) report.findViewById(R.id.barChart2), 0));
        assertEquals(Collections.singletonList("[500.0, 0.0]"), stacks((BarChart) report.findViewById(R.id.barChart5)));
    }

    @Test
    public void venueReportSumsBookingsByStatusTypeAndTime() {
        clear("meetingActivities", "boxActivities");
        int company = put("customerCompanies", "{'companyName':'汽配公司','industry':'汽车制造','chargerId':1}").get("id").getAsInt();
        int person = put("members", "{'employeeName':'孙丽','customerType':2,'industry':'酒店','chargerId':3}").get("id").getAsInt();
        // The company booking's 1000 + 500 is spread over its two meetings, 750 each. Meeting 1
        // has status 1 (bought) and meeting 2 status 0 (booked).
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityType':1,'companyId':" + company + ",'meetingPrice':'1000','cateringPrice':'500',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + IN_RANGE + "','period':1,'meetingStatus':1},"
                + "{'meetingId':2,'meetingName':'湘江宴会厅','dayOfMonth':'" + IN_RANGE + "','period':2,'meetingStatus':0}]}");
        // A cancelled booking that was ordered in range but used LAST_YEAR, so only the order-time
        // page counts it.
        put("meetingActivities", "{'chargerId':3,'orderTime':'" + AT + "','activityType':2,'linkUserId':" + person + ",'roomPrice':'600',"
                + "'meetings':[{'meetingId':2,'meetingName':'湘江宴会厅','dayOfMonth':'" + LAST_YEAR + "','period':3,'meetingStatus':2,'reason':'客户改期'}]}");
        put("meetingActivities", "{'chargerId':5,'orderTime':'" + AT + "','activityType':1,'meetingPrice':'9000',"
                + "'meetings':[{'meetingId':9,'meetingName':'南方厅','dayOfMonth':'" + IN_RANGE + "','period':1,'meetingStatus':1}]}");
        work("会场分析");
        MeetingReprotActivity report = next(MeetingReprotActivity.class);
        View booked = pages(report).get(0), used = pages(report).get(1);
        // Total 1500 leaves out the cancelled 600, which shows only as the cancel sum. Booked and
        // bought each hold one meeting of 750.
        assertEquals(Arrays.asList("1500", "1", "1", "1", "750", "750", "600"), Arrays.asList(text(booked, R.id.tv_totalSum), text(booked, R.id.tv_bookedNum),
                text(booked, R.id.tv_boughtNum), text(booked, R.id.tv_cancelNum), text(booked, R.id.tv_bookedSum), text(booked, R.id.tv_boughtSum), text(booked, R.id.tv_cancelSum)));
        assertEquals(Arrays.asList("会议=1000.0", "餐饮=500.0"), slices((PieChart) booked.findViewById(R.id.pieChart1_1)));
        assertEquals("1500", text(booked, R.id.tv_totalNum_pieChart1));
        BarChart byType = booked.findViewById(R.id.barChart2);
        assertEquals(Collections.singletonList(1500f), ys(byType, 0));
        // One stack of booked, bought and cancelled sums: 750, 750 and 600.
        assertEquals(Collections.singletonList("[750.0, 750.0, 600.0]"), stacks((BarChart) booked.findViewById(R.id.barChart3)));
        // Counts the company booking's two meetings under its activity type.
        assertEquals(Collections.singletonList("单位会议=2.0"), slices((PieChart) booked.findViewById(R.id.pieChart2)));
        assertEquals(Collections.singletonList("汽车制造 2"), ranking(booked, R.id.rv_industry));
        assertEquals(Arrays.asList(0f, 50f), ys((BarChart) booked.findViewById(R.id.meetingRevokeChart), 0));
        assertEquals(Collections.singletonList("客户改期 1"), ranking(booked, R.id.rv_revoke));
        // by the day of use, last year's cancelled booking is out of the range
        assertEquals("0", text(used, R.id.tv_cancelNum));
        assertEquals("1", text(used, R.id.tv_boughtNum));

        // 收入金额 / 场次 chooses what the type bars count
        press(booked.findViewById(R.id.rl_tag2));
        // With 场次 chosen, the type bar counts the two meetings instead of summing 1500.
        tap(dialog().getWindow().getDecorView(), "场次");
        assertEquals(Collections.singletonList(2f), ys(byType, 0));

        drawer(report);
        tap(report, "星辰大会堂");
        press(report, R.id.tv_confirm);
        // Choosing 星辰大会堂 keeps only its half of the company booking, 750 with status 1. The cancel
        // was at another venue.
        assertEquals(Arrays.asList("750", "0", "1", "0"), Arrays.asList(text(booked, R.id.tv_totalSum), text(booked, R.id.tv_bookedNum),
                text(booked, R.id.tv_boughtNum), text(booked, R.id.tv_cancelNum)));

        // another company: the venue picked for the first one no longer filters
        drawer(report);
        tap(report, "华南星辰贸易有限公司");
        press(report, R.id.tv_confirm);
        // On the second company only user 5's 9000 booking shows, and its status 1 counts as
        // bought.
        assertEquals(Arrays.asList("9000", "1"), Arrays.asList(text(booked, R.id.tv_totalSum), text(booked, R.id.tv_boughtNum)));
    }

    @Test
    public void boxReportSumsBookingsByPaymentMealAndCustomer() {
        clear("meetingActivities", "boxActivities");
        int company = put("customerCompanies", "{'companyName':'汽配公司','industry':'汽车制造','chargerId':1}").get("id").getAsInt();
        int person = put("members", "{'employeeName':'孙丽','customerType':2,'industry':'酒店','chargerId':3}").get("id").getAsInt();
        // 牡丹厅 is paid with payType 1 at 800. 玫瑰厅 at 400 is cancelled with a reason.
        put("boxActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityTypeDesc':'包厢','companyId':" + company + ",'meetings':["
                + "{'meetingId':1,'meetingName':'牡丹厅','dayOfMonth':'" + IN_RANGE + "','period':2,'payType':1,'estimatedFee':'800','meetingStatus':1},"
                + "{'meetingId':2,'meetingName':'玫瑰厅','dayOfMonth':'" + IN_RANGE + "','period':3,'payType':2,'estimatedFee':'400','meetingStatus':2,'reason':'临时取消'}]}");
        // 王强's person booking has payType 2 at 300 and status 0.
        put("boxActivities", "{'chargerId':3,'orderTime':'" + AT + "','activityTypeDesc':'包厢','linkUserId':" + person + ",'meetings':["
                + "{'meetingId':2,'meetingName':'玫瑰厅','dayOfMonth':'" + IN_RANGE + "','period':3,'payType':2,'estimatedFee':'300','meetingStatus':0}]}");
        work("包厢分析");
        BoxReprotActivity report = next(BoxReprotActivity.class);
        View booked = pages(report).get(0);
        // Total 800 + 300 = 1100 leaves out the cancelled 400. Both uncancelled rooms count as
        // booked, whatever their status.
        assertEquals(Arrays.asList("1100", "2", "1", "1100", "400"), Arrays.asList(text(booked, R.id.tv_totalSum), text(booked, R.id.tv_bookedNum),
                text(booked, R.id.tv_cancelNum), text(booked, R.id.tv_bookedSum), text(booked, R.id.tv_cancelSum)));
        // Split by payType, with the cancelled 400 left out of the payType-2 slice.
        assertEquals(Arrays.asList("业绩=800.0", "线下收费=300.0"), slices((PieChart) booked.findViewById(R.id.pieChart1_1)));
        BarChart byMeal = booked.findViewById(R.id.barChart2);
        // By meal period: period 2 holds 800 and period 3 holds 300, and set 1 counts one booking
        // in each.
        assertEquals(Arrays.asList(800f, 300f), ys(byMeal, 0));
        assertEquals(Arrays.asList(1f, 1f), ys(byMeal, 1));
        assertEquals(Collections.singletonList("[1100.0, 400.0]"), stacks((BarChart) booked.findViewById(R.id.barChart3)));
        assertEquals(Arrays.asList("单位预订=1.0", "个人预订=1.0"), slices((PieChart) booked.findViewById(R.id.pieChart1_2)));
        assertEquals("2", text(booked, R.id.tv_totalNum_pieChart2));
        // Industries come from the company record and from the person record's own industry field.
        assertEquals(Arrays.asList("汽车制造 1", "酒店 1"), ranking(booked, R.id.rv_industry));
        assertEquals(Collections.singletonList("临时取消 1"), ranking(booked, R.id.rv_revoke));

        drawer(report);
        tap(report, "销售二部");
        tap(report, "王强");
        // 销售二部 with 王强 leaves his single 300 booking, which has no cancel.
        press(report, R.id.tv_confirm);
        assertEquals(Arrays.asList("300", "1", "0"), Arrays.asList(text(booked, R.id.tv_totalSum), text(booked, R.id.tv_bookedNum), text(booked, R.id.tv_cancelNum)));
    }

    @Test
    public void venueReportKeepsItsRangeAndTimeTypeWhenRecreated() {
        clear("meetingActivities", "boxActivities");
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityType':1,'meetingPrice':'1000',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + IN_RANGE + "','period':1,'meetingStatus':1}]}");
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityType':1,'meetingPrice':'600',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + LAST_YEAR + "','period':1,'meetingStatus':1}]}");
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + LAST_YEAR + " 09:00:00','activityType':1,'meetingPrice':'300',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + LAST_YEAR + "','period':1,'meetingStatus':1}]}");
        work("会场分析");
        MeetingReprotActivity report = recreate(next(MeetingReprotActivity.class));
        // Page 0 filters by order time: 1000 + 600, because the second record was ordered in range
        // though used LAST_YEAR. Page 1 filters by use day and keeps only 1000. The record ordered
        // and used LAST_YEAR is in neither.
        assertEquals(Arrays.asList("1600", "1000"), Arrays.asList(text(pages(report).get(0), R.id.tv_totalSum), text(pages(report).get(1), R.id.tv_totalSum)));
    }

    @Test
    public void boxReportKeepsItsRangeAndTimeTypeWhenRecreated() {
        clear("meetingActivities", "boxActivities");
        put("boxActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityTypeDesc':'包厢','meetings':["
                + "{'meetingId':1,'meetingName':'牡丹厅','dayOfMonth':'" + IN_RANGE + "','period':2,'payType':1,'estimatedFee':'800','meetingStatus':1},"
                + "{'meetingId':2,'meetingName':'玫瑰厅','dayOfMonth':'" + LAST_YEAR + "','period':3,'payType':2,'estimatedFee':'300','meetingStatus':0}]}");
        put("boxActivities", "{'chargerId':1,'orderTime':'" + LAST_YEAR + " 09:00:00','activityTypeDesc':'包厢','meetings':["
                + "{'meetingId':1,'meetingName':'牡丹厅','dayOfMonth':'" + LAST_YEAR + "','period':2,'payType':1,'estimatedFee':'200','meetingStatus':1}]}");
        work("包厢分析");
        BoxReprotActivity report = recreate(next(BoxReprotActivity.class));
        // The order-time page has 800 + 300 from the in-range order. The use-day page keeps only
        // the room used in range, 800.
        assertEquals(Arrays.asList("1100", "800"), Arrays.asList(text(pages(report).get(0), R.id.tv_totalSum), text(pages(report).get(1), R.id.tv_totalSum)));
    }

    @Test
    public void venueAndBoxIncomeTotalsCountDecimalSums() {
        clear("meetingActivities", "boxActivities");
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityType':1,'meetingPrice':'1000.5','cateringPrice':'500',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + IN_RANGE + "','period':1,'meetingStatus':1}]}");
        put("boxActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityTypeDesc':'包厢','meetings':["
                + "{'meetingId':1,'meetingName':'牡丹厅','dayOfMonth':'" + IN_RANGE + "','period':2,'payType':1,'estimatedFee':'800.25','meetingStatus':1},"
                + "{'meetingId':2,'meetingName':'玫瑰厅','dayOfMonth':'" + IN_RANGE + "','period':3,'payType':2,'estimatedFee':'300','meetingStatus':0}]}");
        // work hands back MainActivity, so the same screen can open the box report afterwards.
        MainActivity main = work("会场分析");
        View venue = pages(next(MeetingReprotActivity.class)).get(0);
        assertEquals(Arrays.asList("会议=1000.5", "餐饮=500.0"), slices((PieChart) venue.findViewById(R.id.pieChart1_1)));
        // 1000.5 + 500 = 1500.5, which shows the sum keeps its fraction.
        assertEquals("1500.5", text(venue, R.id.tv_totalNum_pieChart1));
        tap(main, "包厢分析");
        // The box total adds the uncancelled rooms 800.25 + 300 = 1100.25.
        assertEquals("1100.25", text(pages(next(BoxReprotActivity.class)).get(0), R.id.tv_totalNum_pieChart1));
    }
}
