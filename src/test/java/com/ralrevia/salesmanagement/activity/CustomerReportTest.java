/*
 * Tests the 客户分析 report. Each test clears the collections, seeds companies, members and one venue
 * order, and opens the report through work(). The first test checks the header counts, then the
 * pies, bars and rankings on the company page (fragment 0) and the person page (fragment 1). It
 * also checks the province-to-city dialog and the change to another company chosen in the drawer.
 * The second test checks that the pages and an open city dialog come back after the activity is
 * recreated.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ralrevia.salesmanagement.ContractTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.CustInfoStatistics;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 客户分析: the company's customers counted by the server, company page and person page. */
public class CustomerReportTest extends ContractTestBase {

    /** Each bar as "label=count", the label read from the figure the bar carries. */
    private static List<String> bars(BarChart chart, boolean byName) {
        // Only data set 0 is read. Each entry's data is the CustInfoStatistics behind the bar, and
        // byName picks its name or its birth month as the label. The count prints as a float, so
        // March with two people reads "3月=2.0".
        List<String> out = new ArrayList<>();
        IDataSet<?> d = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < d.getEntryCount(); i++) {
            CustInfoStatistics c = (CustInfoStatistics) d.getEntryForIndex(i).getData();
            out.add((byName ? c.getName() : c.getBirthDayMonth()) + "=" + d.getEntryForIndex(i).getY());
        }
        return out;
    }

    @Test
    public void customerAnalysisCountsTheCompanysCustomers() {
        // Clearing first means every count below comes only from the rows put here.
        clear("customerCompanies", "members", "meetingActivities", "boxActivities");
        // The new company's id is kept so the meeting order below can point at 甲.
        int x1 = put("customerCompanies", "{'companyName':'甲','level':1,'companySize':1,'attribute':'民营企业','industry':'汽车制造','citizenship':'中国',"
                + "'province':'湖南省','city':'长沙市','consumerProject':'餐饮宴请','chargerId':1}").get("id").getAsInt();
        put("customerCompanies", "{'companyName':'乙','level':2,'companySize':2,'attribute':'国有企业','industry':'汽车制造','citizenship':'新加坡',"
                + "'province':'广东省','city':'深圳市','consumerProject':'商务会议','chargerId':3}");
        // 丙 has no attribute, nationality, province or consumption fields. The assertions below
        // count only 甲 and 乙 in the company charts.
        put("customerCompanies", "{'companyName':'丙','level':1,'companySize':3,'industry':'银行','chargerId':5}");
        put("members", "{'employeeName':'孙丽','customerType':2,'chargerId':1,'hobby':'羽毛球、高尔夫','position':'经理','age':35,'birthday':'1990-03-05',"
                + "'nation':'汉族','industry':'酒店','province':'湖南省','city':'株洲市'}");
        put("members", "{'employeeName':'周明','customerType':3,'chargerId':3,'hobby':'羽毛球','position':'经理','age':52,'birthday':'1972-03-10','nation':'回族'}");
        put("members", "{'employeeName':'何娟','customerType':2,'chargerId':5,'hobby':'高尔夫','age':30}");
        // This single order, dated within the report's range, puts 甲 in the "1-2次" frequency bar
        // while 乙 stays at "0次".
        put("meetingActivities", "{'chargerId':1,'companyId':" + x1 + ",'orderTime':'" + IN_RANGE + " 09:00:00','meetings':[]}");
        work("客户分析");
        CustomerReportActivity2 report = next(CustomerReportActivity2.class);
        // The header shows the company count, the customer count and a two-part figure.
        assertEquals(Arrays.asList("2", "4", "1/1"), Arrays.asList(text(report, R.id.tv_companyNum), text(report, R.id.tv_custNum), text(report, R.id.tv_custNum_2)));
        List<Fragment> pages = report.getSupportFragmentManager().getFragments();
        View company = pages.get(0).getView(), person = pages.get(1).getView();
        // Level 1 is shown as 重点客户 and level 2 as 普通客户. Company size 1 is 小型 and size 2 is 中型.
        assertEquals(Arrays.asList("重点客户=1.0", "普通客户=1.0"), slices((PieChart) company.findViewById(R.id.pieChart1_1)));
        assertEquals(Arrays.asList("小型=1.0", "中型=1.0"), slices((PieChart) company.findViewById(R.id.pieChart1_2)));
        assertEquals(Arrays.asList("民营企业=1.0", "国有企业=1.0"), bars((BarChart) company.findViewById(R.id.customerAttributeStaticsChar), true));
        assertEquals(Arrays.asList("1-2次=1.0", "0次=1.0"), bars((BarChart) company.findViewById(R.id.custConsumeFrequencyChar), true));
        // 甲 and 乙 share 汽车制造, so that industry ranks alone with 2.
        assertEquals(Collections.singletonList("汽车制造 2"), ranking(company, R.id.rv_industry));
        assertEquals(Arrays.asList("中国 1", "新加坡 1"), ranking(company, R.id.rv_nationality));
        assertEquals(Arrays.asList("餐饮宴请 1", "商务会议 1"), ranking(company, R.id.rv_consumeType));
        assertEquals(Arrays.asList("湖南省 1", "广东省 1"), ranking(company, R.id.rv_province));
        // Tapping a province row opens a dialog of that province's cities, here only 长沙市 from 甲.
        // It is dismissed so it does not cover the later taps.
        tap(company, "湖南省");
        assertEquals(Collections.singletonList("长沙市 1"), ranking(dialog().getWindow().getDecorView(), R.id.rv));
        dialog().dismiss();

        // 孙丽's hobby "羽毛球、高尔夫" counts toward both hobbies; with 周明's 羽毛球 that gives 羽毛球 2 and 高尔夫
        // 1.
        assertEquals(Arrays.asList("羽毛球 2", "高尔夫 1"), ranking(person, R.id.rv_hobby));
        assertEquals(Collections.singletonList("经理 2"), ranking(person, R.id.rv_positionStatics));
        assertEquals(Arrays.asList("汉族 1", "回族 1"), ranking(person, R.id.rv_nation));
        assertEquals(Collections.singletonList("湖南省 1"), ranking(person, R.id.rv_province));
        // Ages 35 and 52 fall into the 30-39岁 and 50岁及以上 bars.
        assertEquals(Arrays.asList("30-39岁=1.0", "50岁及以上=1.0"), bars((BarChart) person.findViewById(R.id.customerAgeChar), true));
        // The birthdays 1990-03-05 and 1972-03-10 are both in March, so one bar labelled by birth
        // month counts 2.
        assertEquals(Collections.singletonList("3月=2.0"), bars((BarChart) person.findViewById(R.id.customerBirthdayStaticsChar), false));

        // Choosing another company from the drawer reloads the header and both pages in place. The
        // company and person views fetched earlier are checked again: one 重点客户 company and only
        // 高尔夫 1.
        drawer(report);
        tap(report, "华南星辰贸易有限公司");
        assertEquals(Arrays.asList("1", "2", "1/0"), Arrays.asList(text(report, R.id.tv_companyNum), text(report, R.id.tv_custNum), text(report, R.id.tv_custNum_2)));
        assertEquals(Collections.singletonList("重点客户=1.0"), slices((PieChart) company.findViewById(R.id.pieChart1_1)));
        assertEquals(Collections.singletonList("高尔夫 1"), ranking(person, R.id.rv_hobby));
    }

    @Test
    public void customerAnalysisAndItsCityDialogSurviveRecreation() {
        // A minimal seed, one company and one member, is enough for one province, one city and one
        // hobby entry.
        clear("customerCompanies", "members");
        put("customerCompanies", "{'companyName':'甲','level':1,'province':'湖南省','city':'长沙市','chargerId':1}");
        put("members", "{'employeeName':'孙丽','customerType':2,'chargerId':1,'hobby':'羽毛球'}");
        work("客户分析");
        CustomerReportActivity2 report = next(CustomerReportActivity2.class);
        // Opening the city dialog before recreating is what tests that the dialog is restored.
        tap(report.getSupportFragmentManager().getFragments().get(0).getView(), "湖南省");
        report = recreate(report);
        List<Fragment> pages = report.getSupportFragmentManager().getFragments();
        // After recreation the dialog is found by its fragment tag "city" and still lists 长沙市 1,
        // and both report pages reload their rankings.
        assertEquals(Collections.singletonList("长沙市 1"), ranking(report.getSupportFragmentManager().findFragmentByTag("city").getView(), R.id.rv));
        assertEquals(Collections.singletonList("湖南省 1"), ranking(pages.get(0).getView(), R.id.rv_province));
        assertEquals(Collections.singletonList("羽毛球 1"), ranking(pages.get(1).getView(), R.id.rv_hobby));
    }
}
