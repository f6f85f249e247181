/*
 * Reaches two screens by direct launch or a settings row: silent re-login and the security
 * settings. The re-login test stores phone and password in preferences before each launch, since
 * the screen signs in with whatever is saved there.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrevia.salesmanagement.Constants;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.fragment.BindMobileFragment;
import com.ralrevia.salesmanagement.fragment.MineFragment;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.junit.Test;

/** Silent re-login, opened by its intent as Android can; the security settings behind 我 → 安全. */
public class UnlinkedScreensTest extends ShellTestBase {

    @Test
    public void autoLogin_signsInWithTheSavedAccount_orShowsTheServersRemark() {
        // A wrong saved password shows the server's remark and the screen stays open.
        SPUtils.put(Constants.SP_PHONE, "13800000001");
        SPUtils.put(Constants.SP_PASSWORD, "654321");
        AutoLoginActivity auto = launch(AutoLoginActivity.class);
        assertEquals("账号或密码错误", toast());
        assertFalse(auto.isFinishing());

        SPUtils.put(Constants.SP_PASSWORD, "123456");
        auto = launch(AutoLoginActivity.class);
        // With the right password the screen finishes and the main screen opens for user 1.
        assertTrue(auto.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals(1, MyApp.userId);
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        // Positions 1 and 3 are the tabs the first account's keys unlock.
        assertTrue("the account's keys show 客户 and 产品", tabs.getItem(1).isVisible() && tabs.getItem(3).isVisible());
        // The saved login info holds the account's name.
        assertTrue(((String) SPUtils.get("login_info", "")).contains("张伟"));
    }

    @Test
    public void securitySettings_openFromTheSafeRow_showBindingByPhone() {
        // Opens the main screen on its fifth tab and taps the security row there.
        MainActivity main = tab(4);
        click(frag(main, MineFragment.class).getView().findViewById(R.id.rl_safe));
        SafeSetActivity safe = next(SafeSetActivity.class);
        assertEquals("安全设置|绑定手机|绑定微信", ((TextView) safe.findViewById(R.id.tv_title)).getText() + "|"
                + ((TextView) safe.findViewById(R.id.tv_leftTitle)).getText() + "|" + ((TextView) safe.findViewById(R.id.tv_rightTile)).getText());
        ViewPager pager = safe.findViewById(R.id.viewPage);
        // The phone-binding page is the first and visible one.
        assertTrue(frag(safe, BindMobileFragment.class).isVisible());
        assertEquals(0, pager.getCurrentItem());
    }
}
