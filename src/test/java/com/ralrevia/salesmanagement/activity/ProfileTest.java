/*
 * Exercises the 我 tab of MainActivity and the screens it opens. Each test checks the displayed
 * text, toasts, whether activities finish, and what reaches server.store or SPUtils. The private
 * row() helper taps an entry of MineFragment and returns the activity that tap started, so each
 * test walks from the tab into one screen. The start-tab tests store pageIndexName through the
 * settings screen or SPUtils.put, then sign in again to see which ViewPager page and bottom item
 * MainActivity selects. The update tests set ANDROID_APP_VERSION on the server with put() and
 * check when UpdateActivity starts and whether it can be closed.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.fragment.MineFragment;
import com.ralrevia.salesmanagement.fragment.WorkFragment;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.junit.Test;

import java.time.LocalDate;

/** The 我 tab: profile view and edit, feedback, the start tab, about and the update prompt. */
public class ProfileTest extends ShellTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the given entry of the 我 fragment and returns the activity that tap started, which must
     * be of the given class.
     */
    private <T extends android.app.Activity> T row(MainActivity main, int id, Class<T> opens) {
        click(frag(main, MineFragment.class).getView().findViewById(id));
        return next(opens);
    }

    private static RecyclerView list(android.app.Activity a) {
        return a.findViewById(R.id.recycleView);
    }

    @Test
    public void profile_showsTheAccount_editsSaveAndShowAgain() {
        MainActivity main = tab(4);
        View mine = frag(main, MineFragment.class).getView();
        assertEquals("张伟", text(mine, R.id.tv_name));
        assertEquals("13800000001", text(mine, R.id.tv_account));
        assertEquals("V1.0.0", text(mine, R.id.version));

        InformationActivity info = row(main, R.id.rl_head, InformationActivity.class);
        View v = info.getWindow().getDecorView();
        // Several fields are joined with | so one failing assertion shows them all at once.
        assertEquals("华东星辰贸易有限公司|销售一部|13800000001|密码长度为6-20位|未婚", text(v, R.id.tv_companyName) + "|" + text(v, R.id.tv_deptName)
                + "|" + text(v, R.id.tv_userMobile) + "|" + text(v, R.id.tv_passwordRuleName) + "|" + text(v, R.id.tv_isMarried));
        click(info, R.id.tv_rightText);
        InformationEditActivity edit = next(InformationEditActivity.class);
        // A user with no sex stored opens the form with 男 already checked.
        assertTrue("no sex yet: 男", ((RadioButton) edit.findViewById(R.id.rb_man)).isChecked());
        type(edit, R.id.et_email, "zhangwei@example.com");
        type(edit, R.id.et_weChat, "zw_wechat");
        type(edit, R.id.et_qq, "10086");
        click(edit, R.id.rb_woman);
        click(edit, R.id.rb_marriageType1);

        click(edit, R.id.tv_area);
        AreaSelectActivity area = next(AreaSelectActivity.class);
        // Each tapped level loads the next one; tapping the fourth level finishes the picker, and
        // its result fills tv_area with the four names joined.
        for (String place : new String[]{"广东省", "广州市", "天河区", "石牌街道"}) tapRow(list(area), place);
        assertTrue(area.isFinishing());
        returnResult(edit, area);
        assertEquals("广东省广州市天河区石牌街道", text(edit.getWindow().getDecorView(), R.id.tv_area));

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(edit, R.id.iv_address);
        AddressMapActivity map = next(AddressMapActivity.class);
        // Confirming the map returns the test location's address, 岳麓区麓山路1号, into et_address.
        click(map, R.id.tv_rightText);
        returnResult(edit, map);
        assertEquals("岳麓区麓山路1号", text(edit.getWindow().getDecorView(), R.id.et_address));

        click(edit, R.id.tv_birthday);
        // Confirming the date dialog without changing it picks today, which is compared with the
        // stored birthday below.
        click(byText(dialog().getWindow().getDecorView(), "确定"));
        String today = LocalDate.now().toString();

        type(edit, R.id.et_mobile, "");
        click(edit, R.id.tv_rightText);
        // An empty mobile number is refused and the form stays open.
        assertEquals("手机号不能为空", toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_mobile, "13911112222");
        click(edit, R.id.tv_rightText);
        assertEquals("修改个人信息成功", toast());
        assertTrue(edit.isFinishing());
        JsonObject u = server.store.get("users", 1);
        // sex 2 and isMarried true come from the 女 and 已婚 choices. userMobile takes the typed
        // number, while mobile, shown as the account on the tab, stays 13800000001.
        assertEquals("2|true|广东省|广州市|" + today + "|13911112222|13800000001", u.get("sex") + "|" + u.get("isMarried") + "|"
                + u.get("province").getAsString() + "|" + u.get("city").getAsString() + "|" + u.get("birthday").getAsString()
                + "|" + u.get("userMobile").getAsString() + "|" + u.get("mobile").getAsString());

        // Reopening the profile must show every edited value, including the picked area and the
        // map address.
        v = row(main, R.id.rl_head, InformationActivity.class).getWindow().getDecorView();
        assertEquals("女|已婚|zhangwei@example.com|zw_wechat|10086|广东省广州市天河区石牌街道|岳麓区麓山路1号|13911112222", text(v, R.id.tv_sex) + "|"
                + text(v, R.id.tv_isMarried) + "|" + text(v, R.id.tv_email) + "|" + text(v, R.id.tv_weChat) + "|" + text(v, R.id.tv_qq)
                + "|" + text(v, R.id.tv_area) + "|" + text(v, R.id.tv_address) + "|" + text(v, R.id.tv_userMobile));
    }

    @Test
    public void feedback_needsText_thenThanksAndCloses() {
        FeedbackActivity fb = row(tab(4), R.id.rl_feedBack, FeedbackActivity.class);
        click(fb, R.id.tv_finish);
        assertEquals("反馈内容不能为空", toast());
        assertFalse(fb.isFinishing());
        type(fb, R.id.et_content, "希望增加客户导出功能");
        click(fb, R.id.tv_finish);
        assertEquals("感谢您的反馈，我们一定积极处理", toast());
        assertTrue(fb.isFinishing());
    }

    private static String checkedTab(MainActivity main) {
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isChecked()) return menu.getItem(i).getTitle().toString();
        return null;
    }

    /**
     * The start tab chosen in SetHomePageActivity is stored in SPUtils under pageIndexName by its
     * title, and the next sign-in opens MainActivity on that tab.
     */
    @Test
    public void startTab_isChosenOnce_andMainOpensOnIt() {
        SetHomePageActivity set = row(tab(4), R.id.rl_setHomepage, SetHomePageActivity.class);
        RecyclerView rv = set.findViewById(R.id.rv);
        assertEquals("[[首页], [客户], [工作], [会场档期], [我], [包厢档期]]", rows(rv).toString());
        // Row 0, 首页, carries the indicator before any choice is made.
        assertEquals("the current choice is marked", View.VISIBLE, row(rv, 0).findViewById(R.id.indicator).getVisibility());
        // Tapping row 2, 工作, alone saves the choice and closes the screen.
        click(row(rv, 2));
        assertEquals("设置成功", toast());
        assertTrue(set.isFinishing());
        assertEquals("工作", SPUtils.get("pageIndexName", ""));

        MainActivity main = signIn();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPage)).getCurrentItem());
        assertTrue(frag(main, WorkFragment.class).isVisible());
        assertEquals("工作", checkedTab(main));

        // Choosing 会场档期 makes sign-in start MeetingScheduleActivity while the pager stays on page
        // 0.
        SPUtils.put("pageIndexName", "会场档期");
        main = signIn();
        nextIntent(MeetingScheduleActivity.class);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPage)).getCurrentItem());
    }

    /**
     * The stored title, not a fixed index, decides the page. For this account 工作 is page 1, and
     * item id 4 (我) maps to page 2.
     */
    @Test
    public void startTab_withoutCustomerAndProduct_stillOpensTheChosenTab() {
        SPUtils.put("pageIndexName", "工作");
        MainActivity main = signIn("13800000002", "abc123");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPage)).getCurrentItem());
        assertTrue(frag(main, WorkFragment.class).isVisible());
        assertEquals("工作", checkedTab(main));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(4);
        idle();
        assertEquals("我", checkedTab(main));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPage)).getCurrentItem());
    }

    @Test
    public void about_checksForUpdates_andOpensThePolicy() {
        AboutActivity about = row(tab(4), R.id.rl_about, AboutActivity.class);
        assertEquals("Version  1.0.0", text(about.getWindow().getDecorView(), R.id.version));
        drain();
        click(about, R.id.checkNewVersion);
        assertEquals("当前为最新版本，无需更新", toast());
        // While the server reports the installed version, checking starts no activity and only
        // shows this toast.
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(about, R.id.privacyPolicy);
        WebViewActivity web = next(WebViewActivity.class);
        // The policy link is loaded into the WebView of WebViewActivity.
        assertEquals("http://files.example/policy.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        // With appVersionCode 2 on the server, the same button now opens UpdateActivity showing
        // the new name and log.
        put("ANDROID_APP_VERSION", "{appVersionCode:2, appVersionName:'1.1.0', updateLog:'新增客户地图', forceUpdateFlag:0, downloadUrl:''}");
        click(about, R.id.checkNewVersion);
        UpdateActivity up = next(UpdateActivity.class);
        assertEquals("1.1.0|新增客户地图", text(up.getWindow().getDecorView(), R.id.tv_version) + "|" + text(up.getWindow().getDecorView(), R.id.tv_content));
    }

    /**
     * Signs in repeatedly while changing the server's version record. The prompt appears only for
     * a newer code that has not been closed before, and cannot be closed when forceUpdateFlag is
     * 1.
     */
    @Test
    public void updatePrompt_atStart_onlyForANewerVersionNotClosedBefore() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        assertNull("the installed version needs no update", shadowOf(app()).getNextStartedActivity());

        put("ANDROID_APP_VERSION", "{appVersionCode:2, appVersionName:'1.1.0', updateLog:'新增客户地图', forceUpdateFlag:0, downloadUrl:''}");
        signIn();
        UpdateActivity up = next(UpdateActivity.class);
        assertEquals(View.VISIBLE, up.findViewById(R.id.iv_close).getVisibility());
        click(up, R.id.iv_close);
        assertTrue(up.isFinishing());
        // Closing the prompt stores the declined code as cancelVersionCode, so the next sign-in
        // with code 2 starts nothing.
        assertEquals(2, SPUtils.get("cancelVersionCode", -1));
        signIn();
        assertNull("closed once, not asked again", shadowOf(app()).getNextStartedActivity());

        // A higher code, 3, prompts again despite the stored 2, and forceUpdateFlag 1 hides the
        // close button.
        put("ANDROID_APP_VERSION", "{appVersionCode:3, appVersionName:'2.0.0', updateLog:'必须更新', forceUpdateFlag:1, downloadUrl:''}");
        signIn();
        up = next(UpdateActivity.class);
        assertEquals("a forced update cannot be closed", View.GONE, up.findViewById(R.id.iv_close).getVisibility());
    }
}
