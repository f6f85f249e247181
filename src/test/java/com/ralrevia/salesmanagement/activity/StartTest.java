/*
 * Covers app start: the first-run privacy dialog, sign-in with good and bad credentials, the
 * bottom tabs each account's permissions allow, logout, password changes by old password and by
 * SMS code, and password recovery. The helpers chain: loginScreen skips the privacy dialog and
 * reaches the login screen, logIn types credentials and expects the main screen, and mineTab
 * switches to the last tab. Saved preferences (privacy flag, phone, password) carry state from one
 * step to the next within a test, so the order of steps matters. Several checks read the stored
 * password to tell whether a change was remembered.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrevia.salesmanagement.AppTestBase;
import com.ralrevia.salesmanagement.Constants;
import com.ralrevia.salesmanagement.MyApp;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.fragment.MobileModifyPwdFragment;
import com.ralrevia.salesmanagement.fragment.ModifyPwdFragment;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The start: privacy dialog, sign-in, the main screen's tabs by permission. */
public class StartTest extends AppTestBase {

    /**
     * Collects the titles of visible menu items only, in menu order; items hidden for missing
     * permissions are left out.
     */
    private static List<String> shownTabs(MainActivity main) {
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) out.add(menu.getItem(i).getTitle().toString());
        return out;
    }

    private LoginActivity loginScreen() {
        // Marking the privacy dialog as already handled lets the splash go straight on.
        SPUtils.put("isShowAppPrivacy", false);
        launch(SplashActivity.class);
        // Idling 500 ms lets the splash's timed hand-off to the login screen run before it is
        // looked for.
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
        // Declining the privacy terms finishes the splash, so the app goes no further.
        click(byText(dialog().getWindow().getDecorView(), "不同意"));
        assertTrue(splash.isFinishing());

        splash = launch(SplashActivity.class);
        click(byText(dialog().getWindow().getDecorView(), "同意"));
        idleFor(500);
        next(LoginActivity.class);
        // Agreeing saves the flag as false so the dialog is not shown on the next start; the
        // default true applies only while the key is absent.
        assertFalse((Boolean) SPUtils.get("isShowAppPrivacy", true));
    }

    @Test
    public void signIn_opensMain_withTheTabsTheAccountsKeysAllow() {
        MainActivity main = logIn(loginScreen(), "13800000001", "123456");
        // The first account sees all five tabs, and its name and phone are kept after sign-in.
        assertEquals("[首页, 客户, 工作, 产品, 我]", shownTabs(main).toString());
        assertEquals("张伟", MyApp.userName);
        assertEquals("13800000001", SPUtils.get(Constants.SP_PHONE, ""));

        // Clearing the saved password keeps the next splash from signing the first account in
        // again, so the login screen appears for the second account.
        SPUtils.put(Constants.SP_PASSWORD, "");
        MainActivity second = logIn(loginScreen(), "13800000002", "abc123");
        // The second account's keys allow only three tabs.
        assertEquals("[首页, 工作, 我]", shownTabs(second).toString());
    }

    @Test
    public void wrongPassword_showsTheServersRemark_andStays() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // A rejected login shows the server's remark, keeps the login screen open and starts no
        // other screen.
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // An empty password is caught with its own prompt.
        type(login, R.id.et_password, "");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
    }

    @Test
    public void savedAccount_signsInFromSplash_straightToMain() {
        MainActivity main = signIn();
        // signIn from the base class goes through the saved account; all five tabs show and the
        // permission map holds the CUSTOMER key.
        assertEquals(5, shownTabs(main).size());
        assertTrue(MyApp.permissionsMap.containsKey("CUSTOMER"));
    }

    /**
     * Returns the view of the first attached fragment of the given class; the password screen
     * holds both change pages, so the class picks which one. Fails the test when none is attached.
     */
    private static View page(FragmentActivity screen, Class<? extends Fragment> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Sets the text directly, with no focus handling.
     */
    private static void fill(View page, int id, String text) {
        ((android.widget.EditText) page.findViewById(id)).setText(text);
    }

    private MainActivity mineTab() {
        return mineTab(signIn());
    }

    private static MainActivity mineTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(4);
        idle();
        return main;
    }

    @Test
    public void logout_fromMine_returnsToSignIn() {
        MainActivity main = mineTab();
        click(main, R.id.rl_exit);
        // Logout is confirmed in a dialog.
        click(byText(dialog().getWindow().getDecorView(), "确认"));
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout clears the token but keeps the remembered password.
        assertEquals("", MyApp.token);
        assertEquals("123456", SPUtils.get(Constants.SP_PASSWORD, ""));
    }

    @Test
    public void changePassword_byOldPassword_thenBySmsCode() {
        MainActivity main = mineTab();
        click(main, R.id.rl_modifyPwd);
        ModifyPasswordActivity screen = next(ModifyPasswordActivity.class);
        View old = page(screen, ModifyPwdFragment.class);
        fill(old, R.id.et_oldPwd, "000000");
        fill(old, R.id.et_pwd, "newpass1");
        fill(old, R.id.et_pwd2, "newpass2");
        click(old.findViewById(R.id.tv_complete));
        // Mismatched new passwords are rejected before the old password matters.
        assertEquals("两次密码不一致", toast());
        fill(old, R.id.et_pwd2, "newpass1");
        click(old.findViewById(R.id.tv_complete));
        // A wrong old password keeps the screen open.
        assertFalse(screen.isFinishing());
        fill(old, R.id.et_oldPwd, "123456");
        click(old.findViewById(R.id.tv_complete));
        assertEquals("密码修改成功！", toast());
        assertTrue(screen.isFinishing());
        // The password was remembered at sign-in, so the new one replaces it in preferences.
        assertEquals("newpass1", SPUtils.get(Constants.SP_PASSWORD, ""));

        // Idles a second before the screen is opened again from the mine tab.
        idleFor(1000);
        click(main, R.id.rl_modifyPwd);
        screen = next(ModifyPasswordActivity.class);
        View sms = page(screen, MobileModifyPwdFragment.class);
        // On the SMS page this field takes the phone number.
        fill(sms, R.id.et_oldPwd, "13800000001");
        click(sms.findViewById(R.id.tv_getCode));
        // Reads the code the server issued to that phone.
        String code = server.lastCode("13800000001");
        fill(sms, R.id.et_pwd, "smspass9");
        fill(sms, R.id.et_pwd2, "smspass9");
        click(sms.findViewById(R.id.tv_complete));
        // The change is refused until a code is typed.
        assertEquals("请输入验证码", toast());
        fill(sms, R.id.et_code, code);
        click(sms.findViewById(R.id.tv_complete));
        assertEquals("密码修改成功！", toast());
        assertEquals("smspass9", SPUtils.get(Constants.SP_PASSWORD, ""));
    }

    @Test
    public void changePassword_afterSigningInWithoutRememberingIt_keepsNoPassword() {
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(false);
        MainActivity main = mineTab(logIn(login, "13800000001", "123456"));
        click(main, R.id.rl_modifyPwd);
        View old = page(next(ModifyPasswordActivity.class), ModifyPwdFragment.class);
        fill(old, R.id.et_oldPwd, "123456");
        fill(old, R.id.et_pwd, "newpass1");
        fill(old, R.id.et_pwd2, "newpass1");
        click(old.findViewById(R.id.tv_complete));
        assertEquals("密码修改成功！", toast());
        // With nothing remembered, a change by old password stores nothing either.
        assertEquals("", SPUtils.get(Constants.SP_PASSWORD, ""));

        idleFor(1000);
        click(main, R.id.rl_modifyPwd);
        View sms = page(next(ModifyPasswordActivity.class), MobileModifyPwdFragment.class);
        fill(sms, R.id.et_oldPwd, "13800000001");
        click(sms.findViewById(R.id.tv_getCode));
        fill(sms, R.id.et_code, server.lastCode("13800000001"));
        fill(sms, R.id.et_pwd, "smspass9");
        fill(sms, R.id.et_pwd2, "smspass9");
        click(sms.findViewById(R.id.tv_complete));
        assertEquals("密码修改成功！", toast());
        // The SMS path likewise leaves the stored password empty.
        assertEquals("", SPUtils.get(Constants.SP_PASSWORD, ""));
    }

    @Test
    public void forgotPassword_setsANewOne_thatSignsIn_whileTheOldOneNoLongerDoes() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forgetPwd);
        FindPwdActivity find = next(FindPwdActivity.class);
        // Ten digits is rejected as not a phone number.
        type(find, R.id.et_phone, "1380000000");
        click(find, R.id.tv_getCode);
        assertEquals("请输入正确的手机号", toast());
        type(find, R.id.et_phone, "13800000002");
        click(find, R.id.tv_getCode);
        // Types a code sure to differ from the real one: 111111 when the real code is 000000, else
        // 000000.
        type(find, R.id.et_code, "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        click(find, R.id.btn_commit);
        // A wrong code keeps the recovery screen open.
        assertFalse(find.isFinishing());
        type(find, R.id.et_code, server.lastCode("13800000002"));
        click(find, R.id.btn_commit);
        SetPwdActivity set = next(SetPwdActivity.class);
        // The new-password screen states the allowed length of 6 to 20.
        assertEquals("密码长度为6-20位", ((android.widget.TextView) set.findViewById(R.id.tv_pwdrule)).getText().toString());
        type(set, R.id.et_password, "fresh123");
        type(set, R.id.et_password2, "fresh123");
        click(set, R.id.btn_commit);
        assertEquals("密码修改成功！", toast());
        assertTrue(set.isFinishing());

        // The old password no longer works after recovery; the new one signs in with the second
        // account's three tabs.
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        assertEquals("[首页, 工作, 我]", shownTabs(logIn(login, "13800000002", "fresh123")).toString());
    }
}
