package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrevia.salesmanagement.AppTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.entity.TreeItem;
import com.ralrevia.salesmanagement.fragment.CustomerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reaching the customer screens as a user does: the 客户 tab, a customer's row, pickers of other screens, swipe menus. */
public abstract class CustomerTestBase extends AppTestBase {
    protected MainActivity main;
    protected View tab;

    /** Signs in (every key) and opens the 客户 tab; returns the tab's view. */
    protected View customerTab() {
        main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(1);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CustomerFragment) return tab = f.getView();
        throw new AssertionError("no 客户 tab");
    }

    /** Taps the customer's row in the 客户 tab and opens the details screen it starts. */
    protected <T extends Activity> T open(String name, Class<T> details) {
        if (tab == null) customerTab();
        RecyclerView list = tab.findViewById(R.id.recycleView);
        int i = names(list).indexOf(name);
        if (i < 0) throw new AssertionError(name + " not in " + names(list));
        click(row(list, i));
        return next(details);
    }

    /** A user's tap, at a human pace: ButtonUtils' guard against a second tap within 500 ms (its clock outlives a test) does not drop it. */
    protected static void click(View v) {
        try {
            java.lang.reflect.Field f = com.ralrevia.salesmanagement.utils.ButtonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppTestBase.click(v);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** tv_name of every row (the list is laid out whole). */
    public static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A picker of another screen, answered as it answers: RESULT_OK with the picked value under key. */
    protected static void answer(Activity caller, Class<? extends Activity> picker, String key, Serializable value) {
        nextIntent(picker);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(key, value));
        idle();
    }

    /** A row's own view: in a SwipeRecyclerView the row sits in a swipe layout beside its menus. */
    protected static View item(RecyclerView list, int position) {
        View r = row(list, position), content = r.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content);
        return content == null ? r : ((android.view.ViewGroup) content).getChildAt(0);
    }

    /** Taps an item of a row's swipe menu (SwipeRecyclerView). */
    protected static void swipe(RecyclerView list, int position, String item) {
        View label = byText(row(list, position), item);
        assertNotNull("no menu item " + item, label);
        click((View) label.getParent());
    }

    /** A pull-up gesture on a refresh layout whose list shows its end: loads the next page. */
    public static void pullUp(View layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 20000);
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 500, a == MotionEvent.ACTION_DOWN ? 900 : 100, 0));
        idle();
    }

    /** Picks an entry of the latest popup window (BasePopup). */
    protected static void pickInPopup(String text) {
        click(byText(shadowOf(app()).getLatestPopupWindow().getContentView(), text));
    }

    /** A department as the organisation picker hands it back. */
    protected static TreeItem dept(int id, String title) {
        TreeItem t = new TreeItem();
        t.id = id;
        t.title = title;
        return t;
    }

}
