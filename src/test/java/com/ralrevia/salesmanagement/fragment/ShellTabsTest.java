/*
 * These tests sign in two accounts and compare what each one sees. On the home fragment they check
 * the sub-tab titles, the unread badge and, by selecting each sub-tab in turn, whether the
 * tv_screen filter view is visible. They then switch the bottom navigation to the work fragment,
 * read its grouped icon texts and tap icons, checking which activity each one starts. The second
 * account, signed in with a phone number and password, gets fewer sub-tabs, a smaller badge and
 * fewer icons.
 */
package com.ralrevia.salesmanagement.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.activity.ContractManageActivity;
import com.ralrevia.salesmanagement.activity.CustomerReportActivity2;
import com.ralrevia.salesmanagement.activity.HighSeasActivity;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.PerformanceManagerActivity;
import com.ralrevia.salesmanagement.activity.SourceInformationManageActivity;
import com.ralrevia.salesmanagement.activity.VisitTrackActivity;
import com.ralrevia.salesmanagement.activity.chart.AchievementReportActivity;
import com.ralrevia.salesmanagement.activity.chart.BoxReprotActivity;
import com.ralrevia.salesmanagement.activity.chart.MeetingReprotActivity;
import com.ralrevia.salesmanagement.activity.chart.PlanReportActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The 首页 shell (its sub-tabs, badge and filter button by permission) and the 工作 hub. */
public class ShellTabsTest extends ShellTestBase {

    private static List<String> subTabs(View home) {
        TabLayout tabs = home.findViewById(R.id.tablayout);
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab without text into "null" rather than throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /** Which sub-tabs show the 筛选 button. */
    private static String filters(View home) {
        TabLayout tabs = home.findViewById(R.id.tablayout);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab is selected in turn, which leaves the last tab selected. idle lets the
            // fragment update tv_screen before its visibility is read.
            tabs.getTabAt(i).select();
            idle();
            // Appends "+" when the filter is visible and "-" otherwise, giving for example "计划+
            // 业绩+ 消息-".
            b.append(tabs.getTabAt(i).getText()).append(home.findViewById(R.id.tv_screen).getVisibility() == View.VISIBLE ? "+ " : "- ");
        }
        return b.toString().trim();
    }

    @Test
    public void home_subTabsFollowThePermissions_theBadgeCountsUnread_noFilterOnMessages() {
        // The account from signIn() sees three sub-tabs and 6 unread messages.
        View home = frag(signIn(), MainFragment.class).getView();
        assertEquals("[计划, 业绩, 消息]", subTabs(home).toString());
        assertEquals("6", ((TextView) home.findViewById(R.id.rednum)).getText().toString());
        assertEquals("计划+ 业绩+ 消息-", filters(home));

        // The second account has no 业绩 tab and a badge of 1.
        home = frag(signIn("13800000002", "abc123"), MainFragment.class).getView();
        assertEquals("[计划, 消息]", subTabs(home).toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.rednum)).getText().toString());
        assertEquals("计划+ 消息-", filters(home));
    }

    private static RecyclerView work(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(2);
        idle();
        return frag(main, WorkFragment.class).getView().findViewById(R.id.work_recycler);
    }

    private static Intent tapIcon(RecyclerView groups, String name, Class<? extends Activity> opens) {
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++)
            if (texts(row(groups, i)).contains(name)) tapRow(row(groups, i).findViewById(R.id.item_recycle), name);
        // The Intent is returned so callers can check its extras.
        return nextIntent(opens);
    }

    @Test
    public void workHub_iconsByPermission_eachOpensItsScreen() {
        RecyclerView groups = work(signIn());
        // Each inner list begins with the group title, followed by the icons that the permissions
        // allow.
        assertEquals("[[移动办公, 拜访轨迹, 合同管理, 业绩管理], [报表分析, 客户分析, 计划分析, 业绩分析, 会场分析, 包厢分析], [市场信息, 客源池, 公海池]]",
                rows(groups).toString());
        tapIcon(groups, "拜访轨迹", VisitTrackActivity.class);
        tapIcon(groups, "合同管理", ContractManageActivity.class);
        tapIcon(groups, "业绩管理", PerformanceManagerActivity.class);
        tapIcon(groups, "客源池", SourceInformationManageActivity.class);
        tapIcon(groups, "公海池", HighSeasActivity.class);
        // getIntExtra falls back to 0, so a missing companyId extra fails the check.
        assertEquals(1, tapIcon(groups, "客户分析", CustomerReportActivity2.class).getIntExtra("companyId", 0));
        assertEquals(1, tapIcon(groups, "计划分析", PlanReportActivity.class).getIntExtra("companyId", 0));
        tapIcon(groups, "业绩分析", AchievementReportActivity.class);
        tapIcon(groups, "会场分析", MeetingReprotActivity.class);
        tapIcon(groups, "包厢分析", BoxReprotActivity.class);

        groups = work(signIn("13800000002", "abc123"));
        // The 市场信息 group stays but holds only its title for this account.
        assertEquals("[[移动办公, 拜访轨迹, 合同管理], [报表分析, 计划分析], [市场信息]]", rows(groups).toString());
    }
}
