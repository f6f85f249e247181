package com.ralrevia.salesmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.SplashActivity;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.StandInServer;

/**
 * Drives the app as a user does, against the stand-in server: one server per test JVM, reset to its seed
 * data before each test; RxJava's io work runs in place and the main looper is idled by the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("salesmanagement.server", server.url());
        }
    }

    @Before
    public void resetApp() throws Exception {
        server.reset();
        System.setProperty("salesmanagement.location", "28.228,112.938,岳麓区麓山路1号,长沙市");
        // MyApp's handler ends the process on any uncaught exception; a test reports it instead.
        Thread.setDefaultUncaughtExceptionHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The app's static state outlives one test in Robolectric's sandbox: start each test as a fresh process.
        for (Field f : MyApp.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            f.setAccessible(true);
            if (List.class.isAssignableFrom(f.getType())) ((List<?>) f.get(null)).clear();
        }
        MyApp.permissionsMap = new HashMap<>();
        MyApp.token = null;
        MyApp.userId = 0;
        MyApp.userName = null;
        MyApp.initTypes();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButtonUtils' last tap time would outlive the test while the clock restarts: a fresh process has tapped nothing.
        Field tap = com.ralrevia.salesmanagement.utils.ButtonUtils.class.getDeclaredField("lastClickTime");
        tap.setAccessible(true);
        tap.set(null, Long.MIN_VALUE / 2);
    }

    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        RxJavaPlugins.reset();
    }

    protected static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        started.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** The screen rebuilt from its saved state, as after a rotation or a process restore. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T a) {
        for (ActivityController<?> c : started) {
            if (c.get() != a) continue;
            c.recreate();
            idle();
            return (T) c.get();
        }
        throw new AssertionError("not started here");
    }

    /** The intent of the next activity the app started, checked to be of that class (system requests, such as
     *  the permission prompt, are passed over). */
    protected static Intent nextIntent(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the next activity the app started, as Android would. */
    protected <T extends Activity> T next(Class<T> cls) {
        return launch(cls, nextIntent(cls));
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Activity callee) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** Signs in from the start with a saved account, as a returning user does: Splash -> MainActivity. */
    protected MainActivity signIn(String phone, String password) {
        SPUtils.put("isShowAppPrivacy", false);
        SPUtils.put(Constants.SP_PHONE, phone);
        SPUtils.put(Constants.SP_PASSWORD, password);
        launch(SplashActivity.class);
        idleFor(500);
        return next(MainActivity.class);
    }

    /** The first seeded account, holding every permission key. */
    protected MainActivity signIn() {
        return signIn("13800000001", "123456");
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The shown view whose text is exactly this, or null. */
    protected static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static View byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    /** Every shown, non-empty text under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The row view of a list at an adapter position, laying the list out first. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Lays a whole screen (or dialog) out tall enough that every row is made. */
    protected static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /** Taps the shown text as a finger does, at a human pace: the nearest view that takes clicks gets it. */
    protected static void tap(View root, String text) {
        idleFor(600);
        View v = byText(laidOut(root), text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    protected static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** A click at a human pace, past ButtonUtils' guard against a second tap within 500 ms. */
    protected static void press(View v) {
        idleFor(600);
        click(v);
    }

    protected static void press(Activity a, int id) {
        press(a.findViewById(id));
    }

}
