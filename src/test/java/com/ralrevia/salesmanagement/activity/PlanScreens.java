package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.AppTestBase;
import com.ralrevia.salesmanagement.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** What the plan, visit and pool tests share: records of other screens, pickers, fragments, dialogs. */
public abstract class PlanScreens extends AppTestBase {
    protected static final String TODAY = LocalDate.now().toString();

    /** A user's tap: ButtonUtils drops taps within 500 ms of the last one, and the test clock stands still. */
    protected static void click(View v) {
        fresh();
        AppTestBase.click(v);
    }

    /** A user's tap on a day of a calendar. */
    protected static void tapDay(com.haibin.calendarview.CalendarView c, LocalDate day) {
        fresh();
        c.clickDay(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        idle();
    }

    private static void fresh() {
        try {
            java.lang.reflect.Field f = com.ralrevia.salesmanagement.utils.ButtonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, -500L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** A company customer of 张伟 (customerCompanies). */
    protected JsonObject company(String name) {
        JsonObject c = new JsonObject();
        c.addProperty("companyName", name);
        c.addProperty("level", 1);
        c.addProperty("chargerId", 1);
        c.addProperty("charger", "张伟");
        c.addProperty("createTime", "2024-05-01 09:00:00");
        return server.store.insert("customerCompanies", c);
    }

    /** A person of 张伟 (members), a contact of the company when companyId is given. */
    protected JsonObject member(String name, Integer companyId) {
        JsonObject m = new JsonObject();
        m.addProperty("employeeName", name);
        m.addProperty("customerType", companyId == null ? 2 : 3);
        m.addProperty("onJob", 1);
        m.addProperty("chargerId", 1);
        m.addProperty("charger", "张伟");
        m.addProperty("createTime", "2024-05-01 09:00:00");
        server.store.insert("members", m);
        if (companyId != null) {
            JsonObject l = new JsonObject();
            l.addProperty("companyId", companyId);
            l.add("memberId", m.get("id"));
            server.store.insert("companyMembers", l);
        }
        return m;
    }

    /** A pending plan of a user, as plan/save stores it. */
    protected JsonObject plan(int chargeId, String day, int planType, String custName, Integer custId, JsonObject company) {
        JsonObject p = new JsonObject();
        String[] types = {"", "外出拜访", "电话拜访", "其他方式"};
        p.addProperty("chargeId", chargeId);
        p.add("chargeName", server.store.get("users", chargeId).get("name"));
        p.addProperty("creatorId", chargeId);
        p.addProperty("custName", custName);
        if (custId != null) p.addProperty("custId", custId);
        if (company != null) {
            p.add("companyId", company.get("id"));
            p.add("companyName", company.get("companyName"));
        }
        p.addProperty("visitTime", day + " 10:00:00");
        p.addProperty("dayOfMonth", day);
        p.addProperty("timeOfDay", "10:00");
        p.addProperty("planType", planType);
        p.addProperty("planTypeDesc", types[planType]);
        p.addProperty("visitItem", "拜访" + custName);
        p.addProperty("status", 0);
        p.addProperty("statusDesc", "未完成");
        p.addProperty("createTime", day + " 08:00:00");
        return server.store.insert("plans", p);
    }

    /** In a CustomerSelectActivity / CompanyCustomerSelectActivity: search the text and tap the first row. */
    protected void pick(Activity caller, Activity picker, String search) {
        EditText et = picker.findViewById(R.id.et_search);
        et.setText(search);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        click(row(picker.findViewById(R.id.customRecycler), 0));
        returnResult(caller, picker);
    }

    /** Taps a row of a list and hands the picker's result back. */
    protected void pickRow(Activity caller, Activity picker, int list, int position) {
        click(row(picker.findViewById(list), position));
        returnResult(caller, picker);
    }

    protected static <T> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            if (f.isAdded()) {
                T t = fragment(f.getChildFragmentManager(), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static <T> T fragment(Activity a, Class<T> cls) {
        T t = fragment(((FragmentActivity) a).getSupportFragmentManager(), cls);
        assertNotNull("no " + cls.getSimpleName(), t);
        return t;
    }

    /** The view of a dialog fragment (bottom sheets, plan type dialog) of the screen. */
    protected static View sheet(Activity a, Class<? extends DialogFragment> cls) {
        idle();
        return fragment(a, cls).getDialog().getWindow().getDecorView();
    }

    /** 确定 in the latest dialog (time picker, confirm dialogs). */
    protected static void confirm(String text) {
        Dialog d = dialog();
        click(byText(d.getWindow().getDecorView(), text));
    }

    /** A user's pull up at the end of a list (load more) or down at its top (refresh). */
    protected static void pull(com.scwang.smartrefresh.layout.SmartRefreshLayout l, boolean up) {
        long t = android.os.SystemClock.uptimeMillis();
        l.onInterceptTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        l.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, up ? 100 : 500, 0));
        idle();
    }

    /** Signs in, opens the 工作 tab and taps the icon of that name. */
    protected void work(String icon) {
        MainActivity main = signIn();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(2);
        idle();
        RecyclerView groups = fragment(main, com.ralrevia.salesmanagement.fragment.WorkFragment.class).getView().findViewById(R.id.work_recycler);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            View v = byText(row(groups, i), icon);
            if (v == null) continue;
            while (!v.isClickable()) v = (View) v.getParent();
            click(v);
            return;
        }
        throw new AssertionError("no icon " + icon);
    }

    /** Taps the first row of a list that shows this text. */
    protected static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (texts(row(list, i)).contains(text)) {
                click(row(list, i));
                return;
            }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The texts of every row of a list. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(list, i))));
        return out;
    }
}
