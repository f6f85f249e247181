package com.ralrevia.salesmanagement;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.activity.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** Contracts, templates and reports: records put in the server as the app stores them, and taps as a user makes them. */
public abstract class ContractTestBase extends AppTestBase {
    protected static final String TODAY = LocalDate.now().toString();
    /** A day inside the range the report screens start with (this month so far, or last month on the 1st). */
    protected static final String IN_RANGE = (LocalDate.now().getDayOfMonth() == 1 ? LocalDate.now().minusMonths(1) : LocalDate.now()).withDayOfMonth(1).toString();
    /** The same day a year before, outside the range. */
    protected static final String LAST_YEAR = LocalDate.parse(IN_RANGE).minusYears(1).toString();

    /** A record from JSON text (single quotes allowed), stored in the collection. */
    protected static JsonObject put(String coll, String json) {
        return server.store.insert(coll, new Gson().fromJson(json, JsonObject.class));
    }

    /** Takes out what the seed data holds in these collections, so that a report counts only the test's records. */
    protected static void clear(String... colls) {
        for (String c : colls) for (JsonObject o : server.store.all(c)) server.store.remove(c, Store.id(o));
    }

    /** The y of each entry of a chart's data set (a stacked bar as its total). */
    protected static List<Float> ys(Chart<?> chart, int set) {
        List<Float> out = new ArrayList<>();
        IDataSet<?> d = chart.getData().getDataSetByIndex(set);
        for (int i = 0; i < d.getEntryCount(); i++) out.add(d.getEntryForIndex(i).getY());
        return out;
    }

    /** The stacked values of each bar of a chart's first data set, e.g. "[1.0, 2.0]". */
    protected static List<String> stacks(Chart<?> chart) {
        List<String> out = new ArrayList<>();
        IDataSet<?> d = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < d.getEntryCount(); i++) out.add(Arrays.toString(((BarEntry) d.getEntryForIndex(i)).getYVals()));
        return out;
    }

    /** The name each pie slice carries, with its value: "会议=1000.0". */
    protected static List<String> slices(PieChart chart) {
        List<String> out = new ArrayList<>();
        IDataSet<?> d = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < d.getEntryCount(); i++) out.add(d.getEntryForIndex(i).getData() + "=" + d.getEntryForIndex(i).getY());
        return out;
    }

    /** A progress list's rows as "name count". */
    protected static List<String> ranking(View root, int list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = root.findViewById(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.name) + " " + text(row(rv, i), R.id.sum));
        return out;
    }

    /** Opens a screen's filter drawer from its title icon; the slide is finished at once (nothing draws here). */
    protected static void drawer(Activity a) {
        press(a, R.id.iv_titleRight);
        ((DrawerLayout) a.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.END, false);
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The given text view of every row of a list. */
    protected static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), id));
        return out;
    }

    /** Signs in (all keys) and taps an icon of the 工作 tab. */
    protected MainActivity work(String icon) {
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(2);
        idle();
        tap(main, icon);
        return main;
    }
}
