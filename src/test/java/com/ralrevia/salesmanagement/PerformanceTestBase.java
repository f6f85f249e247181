package com.ralrevia.salesmanagement;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.android.controller.ActivityController;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.activity.PerformanceManagerActivity;
import com.ralrevia.salesmanagement.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/** Performance: targets and daily entries put in the server, and taps as a user makes them. */
public abstract class PerformanceTestBase extends AppTestBase {
    protected static final String YEAR = DateUtils.getYear() + "";

    /** Twelve monthly targets of one person for a year, as the target screens store them. */
    protected void target(int userId, String name, String year, int... months) {
        for (int m = 1; m <= 12; m++) {
            JsonObject t = new JsonObject();
            t.addProperty("chargeId", userId);
            t.addProperty("chargeName", name);
            t.addProperty("year", year);
            t.addProperty("month", String.format("%s-%02d", year, m));
            t.addProperty("targetSum", months.length == 1 ? months[0] : months[m - 1]);
            server.store.insert("performanceTargets", t);
        }
    }

    /** A daily entry, as the entry dialog stores it. */
    protected void entry(int userId, String name, String day, double sum) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", userId);
        d.addProperty("username", name);
        d.addProperty("dayOfMonth", day);
        d.addProperty("finishSum", sum);
        server.store.insert("performanceRecords", d);
    }

    /** A tap on a list row past the double-tap guard (the row is looked up after the wait, as it may be rebound). */
    protected static void press(androidx.recyclerview.widget.RecyclerView list, int position) {
        idleFor(600);
        click(row(list, position));
    }

    /** The user is back on this screen after another one closed: it pauses and resumes, as Android does. */
    protected void reenter(Activity a) throws Exception {
        java.lang.reflect.Field f = AppTestBase.class.getDeclaredField("started");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(this)) {
            ActivityController<?> ac = (ActivityController<?>) c;
            if (ac.get() == a) ac.pause().resume();
        }
        idle();
    }

    /** 工作 tab -> 业绩管理. */
    protected PerformanceManagerActivity openManager() {
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(2);
        idle();
        tap(main, "业绩管理");
        return next(PerformanceManagerActivity.class);
    }

    /** The shown fragment of that class, looked for in the screen and in the fragments' own fragments. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        T f = find(a.getSupportFragmentManager(), cls);
        if (f == null) throw new AssertionError("no " + cls.getSimpleName());
        return f;
    }

    private static <T extends Fragment> T find(androidx.fragment.app.FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The texts of each child row of a list view, one string a row. */
    protected static List<String> rows(ViewGroup list) {
        laidOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join(" ", texts(list.getChildAt(i))));
        return out;
    }
}
