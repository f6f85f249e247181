package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrevia.salesmanagement.AppTestBase;
import com.ralrevia.salesmanagement.Constants;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The start: privacy dialog, sign-in, the main screen's tabs by permission. */
public class StartTest extends AppTestBase {

    private static List<String> shownTabs(MainActivity main) {
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) out.add(menu.getItem(i).getTitle().toString());
        return out;
    }

    private LoginActivity loginScreen() {
        SPUtils.put("isShowAppPrivacy", false);
        launch(SplashActivity.class);
        idleFor(500);
        return next(LoginActivity.class);
    }

    private MainActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    @Test
    public void firstRun_privacyDialog_disagreeCloses_agreeGoesOnToSignIn() {
        SplashActivity splash = launch(SplashActivity.class);
        click(byText(dialog().getWindow().getDecorView(), "不同意"));
        assertTrue(splash.isFinishing());

        splash = launch(SplashActivity.class);
        click(byText(dialog().getWindow().getDecorView(), "同意"));
        idleFor(500);
        next(LoginActivity.class);
        assertFalse((Boolean) SPUtils.get("isShowAppPrivacy", true));
    }

    @Test
    public void signIn_opensMain_withTheTabsTheAccountsKeysAllow() {
        MainActivity main = logIn(loginScreen(), "13800000001", "123456");
        assertEquals("[首页, 客户, 工作, 产品, 我]", shownTabs(main).toString());
        assertEquals("张伟", MyApp.userName);
        assertEquals("13800000001", SPUtils.get(Constants.SP_PHONE, ""));

        SPUtils.put(Constants.SP_PASSWORD, "");
        MainActivity second = logIn(loginScreen(), "13800000002", "abc123");
        assertEquals("[首页, 工作, 我]", shownTabs(second).toString());
    }

    @Test
    public void wrongPassword_showsTheServersRemark_andStays() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        type(login, R.id.et_password, "");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
    }

    @Test
    public void savedAccount_signsInFromSplash_straightToMain() {
        MainActivity main = signIn();
        assertEquals(5, shownTabs(main).size());
        assertTrue(MyApp.permissionsMap.containsKey("CUSTOMER"));
    }
}
