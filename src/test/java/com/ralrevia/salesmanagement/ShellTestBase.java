package com.ralrevia.salesmanagement;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.utils.ButtonUtils;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the shell tests: fragments inside MainActivity, list rows, records put into the server. */
public abstract class ShellTestBase extends AppTestBase {

    /** A tap as a user makes one, at a human pace: ButtonUtils' guard against a second tap within 500 ms does not drop it. */
    protected static void click(View v) {
        try {
            Field f = ButtonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, -500L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppTestBase.click(v);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Signs in and selects bottom tab k (0 首页, 1 客户, 2 工作, 3 产品, 4 我). */
    protected MainActivity tab(int k) {
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(k);
        idle();
        return main;
    }

    /** The first fragment of this class anywhere in the activity (child fragments included). */
    protected static <T extends Fragment> T frag(FragmentActivity a, Class<T> cls) {
        T f = find(a.getSupportFragmentManager(), cls);
        assertNotNull("no " + cls.getSimpleName(), f);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return (T) f;
            T c = find(f.getChildFragmentManager(), cls);
            if (c != null) return c;
        }
        return null;
    }

    protected static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    /** The texts of each row of a list. */
    protected static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(texts(row(list, i)));
        return out;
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

    /** Forgets the activities started so far (a permission request, say), so a test can see that a tap starts none. */
    protected static void drain() {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
    }

    /** Empties a collection of the stand-in server (its seed data), so a test counts only its own records. */
    protected static void clear(String coll) {
        for (JsonObject o : server.store.all(coll)) server.store.remove(coll, o.get("id").getAsInt());
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Puts a record (JSON text) into a collection of the stand-in server. */
    protected static JsonObject put(String coll, String text) {
        return server.store.insert(coll, json(text));
    }
}
