package com.ralrevia.salesmanagement;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.activity.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Venues, boxes, orders and approvals: the 产品 tab, taps as a user makes them, orders put in the server. */
public abstract class VenueTestBase extends AppTestBase {
    protected static final String TODAY = LocalDate.now().toString();

    /** Signed in with every key, on the 产品 tab (会场 page shown). */
    protected MainActivity product() {
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(3);
        idle();
        return main;
    }

    /** The shown view of a page (fragment) of the 产品 tab. */
    protected static View page(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return laidOut(c.getView());
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The texts of every row of a list, one string a row. */
    protected static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(list, i))));
        return out;
    }

    protected static List<String> rows(Activity a, int id) {
        return rows((RecyclerView) a.findViewById(id));
    }

    /** One booked slot: venue/box id and name, day, period 1..3, status (0 预订, 1 购买, 2 撤销, 4 待审批). */
    protected static JsonObject slot(int meetingId, String name, String day, int period, int status) {
        JsonObject m = new JsonObject();
        m.addProperty("meetingId", meetingId);
        m.addProperty("meetingName", name);
        m.addProperty("dayOfMonth", day);
        m.addProperty("period", period);
        m.addProperty("meetingStatus", status);
        m.addProperty("meetingStartTime", day + (period == 1 ? " 08:00:00" : period == 2 ? " 13:00:00" : " 19:00:00"));
        m.addProperty("meetingEndTime", day + (period == 1 ? " 12:00:00" : period == 2 ? " 18:00:00" : " 22:00:00"));
        m.addProperty("estimatedNum", 50);
        m.addProperty("atLeastNum", 30);
        return m;
    }

    private static int slotIds = 100;

    /** An order as the booking screens store it (by 张伟, company customer companyId, or a person when 0). */
    protected JsonObject order(boolean box, String name, int companyId, String orderTime, JsonObject... slots) {
        JsonObject a = new JsonObject();
        int id = 1;
        for (String c : new String[]{"meetingActivities", "boxActivities"})
            for (JsonObject o : server.store.all(c)) id = Math.max(id, o.get("id").getAsInt() + 1);
        a.addProperty("id", id);
        a.addProperty("activityId", id);
        a.addProperty("activityName", name);
        a.addProperty("activityType", box ? 0 : 1);
        a.addProperty("activityTypeDesc", box ? "包厢" : "会议");
        if (companyId > 0) {
            a.addProperty("companyId", companyId);
            a.addProperty("companyName", "长沙湘江机电有限公司");
        } else {
            a.addProperty("linkUserId", 2);
        }
        a.addProperty("linkName", "周明");
        a.addProperty("linkPhone", "13900000011");
        a.addProperty("meetingPrice", "1000");
        a.addProperty("cateringPrice", "500");
        a.addProperty("chargerId", 1);
        a.addProperty("charge", "张伟");
        a.addProperty("chargePhone", "13800000001");
        a.addProperty("orderTime", orderTime);
        JsonArray ms = new JsonArray();
        for (JsonObject m : slots) {
            m.addProperty("id", ++slotIds);
            m.addProperty("activityId", id);
            ms.add(m);
        }
        a.add("meetings", ms);
        return server.store.insert(box ? "boxActivities" : "meetingActivities", a);
    }

    /** The first words (activity names) of a list's rows. */
    protected static String names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (String r : rows(list)) out.add(r.split(" ")[0]);
        return String.join(" ", out);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** An order row's title and type, then the texts of those of its buttons that are shown. */
    protected static String actions(RecyclerView list, int i, int... ids) {
        View r = row(list, i);
        StringBuilder b = new StringBuilder(text(r, R.id.tv_meetingTitle) + " " + text(r, R.id.tv_activityType));
        for (int id : ids) if (r.findViewById(id).isShown()) b.append(' ').append(text(r, id));
        return b.toString();
    }

}
