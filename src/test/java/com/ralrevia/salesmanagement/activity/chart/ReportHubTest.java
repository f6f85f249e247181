/*
 * Checks the report hub screen and three reports it opens against records stored just before each
 * test. Each test stores its records with put, signs in, starts the hub by explicit intent and
 * taps an icon by its label. next then hands back the activity that tap started, and the test
 * reads its views directly. The helpers flatten chart and pie data into "name=value" strings, so a
 * whole series can be compared as one list. sales stores the bookings shared by the venue and box
 * tests, and both call it before opening any screen.
 */
package com.ralrevia.salesmanagement.activity.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ralrevia.salesmanagement.ContractTestBase;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.CustomerSelectActivity;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CustInfoStatistics;
import com.ralrevia.salesmanagement.utils.view.AssetKcPie;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The report hub (nothing starts it: opened by its intent) and the reports it opens: the older customer analysis, venue and box sales. */
public class ReportHubTest extends ContractTestBase {
    /**
     * Order time for the stored bookings, on the IN_RANGE day, so the same day serves as both
     * order day and use day.
     */
    private static final String AT = IN_RANGE + " 09:00:00";

    /**
     * The intent carries no extras, so the hub opens on the signed-in user's default company,
     * whose name the first test expects in the title.
     */
    private ReportFromActivity hub() {
        return launch(ReportFromActivity.class, new Intent(app(), ReportFromActivity.class));
    }

    /**
     * Keeps list order, so the leading 全部 entry and the order of departments or chargers are part
     * of every comparison.
     */
    private static List<String> names(List<CommonData> l) {
        List<String> out = new ArrayList<>();
        for (CommonData c : l) out.add(c.getName());
        return out;
    }

    /**
     * Keeps the order of getData, so slice order is checked too; getNum prints with a decimal
     * point, as in "会议=1000.0".
     */
    private static List<String> pie(AssetKcPie pie) {
        List<String> out = new ArrayList<>();
        for (AssetKcData d : pie.getData()) out.add(d.getName() + "=" + d.getNum());
        return out;
    }

    /** Each bar of a customer chart as "place=count". */
    private static List<String> places(BarChart chart) {
        List<String> out = new ArrayList<>();
        // Only the first data set is read. Each entry carries a CustInfoStatistics, whose country
        // name is the bar label at whichever level the chart is on: country, province or city.
        IDataSet<?> d = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < d.getEntryCount(); i++)
            out.add(((CustInfoStatistics) d.getEntryForIndex(i).getData()).getCountryName() + "=" + d.getEntryForIndex(i).getY());
        return out;
    }

    /**
     * Venue bookings are 1000 for company 1 with meetingStatus 1 and 600 for a person with status
     * 0, 1600 in all. The box booking has 牡丹厅 at 800 with status 1 and 玫瑰厅 at 400 with status 2,
     * which the box test counts as one booking and one cancel.
     */
    private void sales() {
        clear("meetingActivities", "boxActivities");
        // The person's id links the 600 booking, so the venue test can later narrow the report to
        // this customer.
        int person = put("members", "{'employeeName':'孙丽测','customerType':2,'industry':'酒店','chargerId':3}").get("id").getAsInt();
        put("meetingActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityType':1,'companyId':1,'meetingPrice':'1000',"
                + "'meetings':[{'meetingId':1,'meetingName':'星辰大会堂','dayOfMonth':'" + IN_RANGE + "','period':1,'meetingStatus':1}]}");
        put("meetingActivities", "{'chargerId':3,'orderTime':'" + AT + "','activityType':2,'linkUserId':" + person + ",'roomPrice':'600',"
                + "'meetings':[{'meetingId':2,'meetingName':'湘江宴会厅','dayOfMonth':'" + IN_RANGE + "','period':3,'meetingStatus':0}]}");
        put("boxActivities", "{'chargerId':1,'orderTime':'" + AT + "','activityTypeDesc':'包厢','companyId':1,'meetings':["
                + "{'meetingId':1,'meetingName':'牡丹厅','dayOfMonth':'" + IN_RANGE + "','period':2,'payType':1,'estimatedFee':'800','meetingStatus':1},"
                + "{'meetingId':2,'meetingName':'玫瑰厅','dayOfMonth':'" + IN_RANGE + "','period':3,'payType':1,'estimatedFee':'400','meetingStatus':2}]}");
    }

    @Test
    public void hubChoosesTheCompanyAndOpensItsReports() {
        signIn();
        ReportFromActivity hub = hub();
        // The hub fills MyApp.formDepts and MyApp.formCharges, and the tests read those statics
        // rather than any view.
        assertEquals("华东星辰贸易有限公司", text(hub, R.id.tv_title));
        assertEquals(Arrays.asList("全部", "销售一部", "销售二部", "市场部"), names(MyApp.formDepts));
        assertEquals(Arrays.asList("全部", "张伟", "李娜", "王强", "刘洋"), names(MyApp.formCharges));
        drawer(hub);
        // Reset drops the chosen company, so the confirm that follows is refused with a toast.
        press(hub, R.id.tv_reset);
        press(hub, R.id.tv_confirm);
        assertEquals("请选择公司", toast());
        tap(hub, "华南星辰贸易有限公司");
        press(hub, R.id.tv_confirm);
        // After the second company is chosen, its title shows and its department list has one
        // entry and no 全部.
        assertEquals("华南星辰贸易有限公司", text(hub, R.id.tv_title));
        assertEquals(Collections.singletonList("销售部"), names(MyApp.formDepts));
        tap(hub, "会场销售");
        // The venue icon passes the chosen company's id. The second company is expected as 2, and
        // getIntExtra gives 0 when the extra is missing.
        assertEquals(2, nextIntent(MeetReportActivity.class).getIntExtra("companyId", 0));

        // with only some report keys, each icon still opens its own report
        signIn("13800000002", "abc123");
        ReportFromActivity fewer = hub();
        // This account has a different set of report keys, yet the 计划与拜访 label must still start
        // PlanReportActivity.
        tap(fewer, "计划与拜访");
        nextIntent(PlanReportActivity.class);
    }

    @Test
    public void olderCustomerAnalysisDrillsFromCountryToCity() {
        clear("customerCompanies", "members", "plans");
        int c = put("customerCompanies", "{'companyName':'甲','industry':'汽车制造','chargerId':1}").get("id").getAsInt();
        // Two members are in 中国, both in 湖南省 but in different cities, and one is in 日本 with no
        // province. The region chart therefore shows two countries, then one province, then two
        // cities.
        put("members", "{'employeeName':'孙丽','customerType':2,'chargerId':1,'citizenship':'中国','province':'湖南省','city':'长沙市','hobby':'羽毛球','birthday':'1990-03-05','consumerMoney':'1-5万'}");
        put("members", "{'employeeName':'周明','customerType':3,'chargerId':3,'citizenship':'中国','province':'湖南省','city':'株洲市','industry':'酒店'}");
        put("members", "{'employeeName':'山田','customerType':2,'chargerId':3,'citizenship':'日本'}");
        put("plans", "{'chargeId':1,'companyId':" + c + ",'dayOfMonth':'" + IN_RANGE + "','planType':1,'status':1}");
        signIn();
        tap(hub(), "客户分析");
        CustomerReportActivity report = next(CustomerReportActivity.class);
        // The figures are compared as displayed text, and the third is shown as a fraction.
        assertEquals(Arrays.asList("1", "2", "1/4"), Arrays.asList(text(report, R.id.tv_companyNum), text(report, R.id.tv_custNum), text(report, R.id.tv_custNum_2)));
        assertEquals(Arrays.asList(1f), ys((BarChart) report.findViewById(R.id.barChart1), 0));
        assertEquals(Arrays.asList(1f, 1f), ys((BarChart) report.findViewById(R.id.barChart4), 0));
        assertEquals(Arrays.asList(1f), ys((BarChart) report.findViewById(R.id.barChart6), 0));
        BarChart region = report.findViewById(R.id.barChart2);
        assertEquals(Arrays.asList("中国=2.0", "日本=1.0"), places(region));
        // highlightValue with its last argument true fires the chart's selection listener, which
        // drills into the tapped bar. idle lets the reload finish before the bars are read.
        region.highlightValue(0, 0, true);
        idle();
        assertEquals(Collections.singletonList("湖南省=2.0"), places(region));
        region.highlightValue(0, 0, true);
        idle();
        assertEquals(Arrays.asList("长沙市=1.0", "株洲市=1.0"), places(region));
        // tv_up climbs one level, from the cities back to their province.
        press(report, R.id.tv_up);
        assertEquals(Collections.singletonList("湖南省=2.0"), places(region));
    }

    @Test
    public void venueSalesFiltersByCustomer() {
        sales();
        signIn();
        tap(hub(), "会场销售");
        MeetReportActivity report = next(MeetReportActivity.class);
        // The on-sale count comes from the active venues of company 1 in the server store, so the
        // expected value follows whatever the store holds.
        long listed = server.store.find("meetings", v -> v.get("companyId").getAsInt() == 1 && v.get("status").getAsBoolean()).size();
        assertEquals(Arrays.asList("1600", "2", "1", "1", String.valueOf(listed)), Arrays.asList(text(report, R.id.tv_totalSum), text(report, R.id.tv_totalNum),
                text(report, R.id.tv_bookedNum), text(report, R.id.tv_boughtNum), text(report, R.id.tv_onSaleNum)));
        // Split by price kind: the meeting price goes to 会议 and the room price to 客房.
        assertEquals(Arrays.asList("会议=1000.0", "客房=600.0"), pie((AssetKcPie) report.findViewById(R.id.pieChart1)));
        assertEquals(Arrays.asList(1000f, 600f), ys((BarChart) report.findViewById(R.id.barChart2), 0));
        // The company booking counts under 单位 and the person-linked one under 个人.
        assertEquals(Arrays.asList("单位=1000.0", "个人=600.0"), pie((AssetKcPie) report.findViewById(R.id.pieChart5)));

        press(report, R.id.tv_customerSearch);
        CustomerSelectActivity pick = next(CustomerSelectActivity.class);
        tap(pick, "孙丽测");
        returnResult(report, pick);
        press(report, R.id.iv_search);
        // Only the person's 600 booking remains. Its meetingStatus 0 counts as booked, so bought
        // drops to 0.
        assertEquals(Arrays.asList("600", "1", "0"), Arrays.asList(text(report, R.id.tv_totalSum), text(report, R.id.tv_bookedNum), text(report, R.id.tv_boughtNum)));
    }

    @Test
    public void boxSalesShowTheCompanysBookings() {
        sales();
        signIn();
        tap(hub(), "包厢销售");
        BoxReportActivity report = next(BoxReportActivity.class);
        // The status-1 room at 800 gives the total and the one booking. The status-2 room counts
        // as one cancel with a sum of 400.
        assertEquals(Arrays.asList("800", "1", "1", "400"), Arrays.asList(text(report, R.id.tv_totalSum), text(report, R.id.tv_bookedNum),
                text(report, R.id.tv_cancelNum), text(report, R.id.tv_cancelSum)));
        assertEquals(Collections.singletonList("业绩=800.0"), pie((AssetKcPie) report.findViewById(R.id.pieChart1)));
        // by month over the last month: the bookings fall in one of its buckets
        List<String> months = stacks((BarChart) report.findViewById(R.id.barChart3));
        // remove returns false unless one bucket is exactly [800, 0, 400], and every other bucket
        // must then be all zeros.
        assertTrue(months.remove("[800.0, 0.0, 400.0]"));
        for (String m : months) assertEquals("[0.0, 0.0, 0.0]", m);
    }
}
