package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrevia.salesmanagement.Constants;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.fragment.BindMobileFragment;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.junit.Test;

/** Screens that nothing in the app starts, opened by their intents as Android can: silent re-login, security settings. */
public class UnlinkedScreensTest extends ShellTestBase {

    @Test
    public void autoLogin_signsInWithTheSavedAccount_orShowsTheServersRemark() {
        SPUtils.put(Constants.SP_PHONE, "13800000001");
        SPUtils.put(Constants.SP_PASSWORD, "654321");
        AutoLoginActivity auto = launch(AutoLoginActivity.class);
        assertEquals("账号或密码错误", toast());
        assertFalse(auto.isFinishing());

        SPUtils.put(Constants.SP_PASSWORD, "123456");
        auto = launch(AutoLoginActivity.class);
        assertTrue(auto.isFinishing());
        next(MainActivity.class);
        assertEquals(1, MyApp.userId);
        assertTrue(((String) SPUtils.get("login_info", "")).contains("张伟"));
    }

    @Test
    public void securitySettings_showBindingByPhone() {
        signIn();
        SafeSetActivity safe = launch(SafeSetActivity.class);
        assertEquals("安全设置|绑定手机|绑定微信", ((TextView) safe.findViewById(R.id.tv_title)).getText() + "|"
                + ((TextView) safe.findViewById(R.id.tv_leftTitle)).getText() + "|" + ((TextView) safe.findViewById(R.id.tv_rightTile)).getText());
        ViewPager pager = safe.findViewById(R.id.viewPage);
        assertTrue(frag(safe, BindMobileFragment.class).isVisible());
        assertEquals(0, pager.getCurrentItem());
    }
}
