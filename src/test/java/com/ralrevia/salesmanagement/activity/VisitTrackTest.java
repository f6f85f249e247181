/*
 * Checks the visit track screen's time and space fragments and the plan list screen against plans
 * seeded in server.store. The time list is narrowed by a drawer whose confirm label shows the
 * current match count before it is pressed. The space fragment lists check-ins of the shown date
 * and draws one marker per check-in and one route per charger on the Tencent map. Picking a
 * charger goes through ChargeSelectActivity and returnResult back to the track activity.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.fragment.SpaceVistFragment;
import com.ralrevia.salesmanagement.fragment.TimeVistFragment;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;


/** The visit track's time list with its filter drawer, its map of the day's check-ins, and the plan list screen. */
public class VisitTrackTest extends PlanScreens {
    /**
     * Computed from the local date when the class loads, and compared with TODAY from the base
     * class.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString(), YESTERDAY = LocalDate.now().minusDays(1).toString();

    /**
     * Opens the track through the work-menu entry 拜访轨迹 and returns the VisitTrackActivity it
     * started.
     */
    private VisitTrackActivity track() {
        work("拜访轨迹");
        return next(VisitTrackActivity.class);
    }

    /**
     * Adds check-in fields to the given plan object itself and returns that same object. Longitude
     * is shared while latitude and signTime vary per call.
     */
    private JsonObject signed(JsonObject plan, String time, String lat) {
        plan.addProperty("address", "签到地址");
        plan.addProperty("latitude", lat);
        plan.addProperty("longitude", "112.9");
        plan.addProperty("signTime", time);
        return plan;
    }

    @Test
    public void timeTrackListsPlansAndFiltersThemFromTheDrawer() {
        JsonObject hotel = company("星河酒店");
        plan(1, TODAY, 1, "王经理", null, hotel);
        plan(3, TODAY, 2, "赵女士", null, null);
        plan(3, YESTERDAY, 2, "钱主管", null, null);
        plan(3, TOMORROW, 2, "孙先生", null, null);
        plan(5, TODAY, 1, "华南客户", null, null);
        VisitTrackActivity a = track();
        RecyclerView list = fragment(a, TimeVistFragment.class).getView().findViewById(R.id.recycleView);
        List<String> rows = rows(list);
        // All five plans show unfiltered, with tomorrow's first. Only the first row of each date
        // starts with the date: rows 1 and 2 share today, and row 2 starts with its charger.
        assertEquals(5, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith(TOMORROW + " 王强"));
        assertTrue(rows.toString(), rows.get(1).startsWith(TODAY + " 张伟") && rows.get(2).startsWith("王强") && rows.get(3).startsWith("陈静"));

        click(a, R.id.iv_titleRight);
        TextView confirm = a.findViewById(R.id.tv_confirm);
        // The label counts plans matching the drawer's current choices: 5 unfiltered, 4 after the
        // company, 3 after the department.
        assertEquals("确定（5）", confirm.getText().toString());
        tapRow(a.findViewById(R.id.companyRecycler), "华东星辰贸易有限公司");
        assertEquals("确定（4）", confirm.getText().toString());
        tapRow(a.findViewById(R.id.deptRecycler), "销售二部");
        assertEquals("确定（3）", confirm.getText().toString());
        // The plan type and the start date leave the count at 3, but accepting the end-date dialog
        // narrows it to 1.
        tapRow(a.findViewById(R.id.planTypeRecycler), "电话拜访");
        click(a, R.id.tv_startTime);
        confirm("确定");
        assertEquals("确定（3）", confirm.getText().toString());
        click(a, R.id.tv_endTime);
        confirm("确定");
        assertEquals("the date just picked counts", "确定（1）", confirm.getText().toString());
        click(confirm);
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("拜访赵女士"));
        click(row(list, 0));
        nextIntent(PlanDetailsActivity.class);

        click(a, R.id.iv_titleRight);
        // Reset clears every drawer choice, and the count returns to 5.
        click(a, R.id.tv_reset);
        assertEquals("确定（5）", confirm.getText().toString());
        click(fragment(a, TimeVistFragment.class).getView().findViewById(R.id.addBtn));
        // The add button opens PlanEditActivity with the "type" extra 1.
        assertEquals(1, nextIntent(PlanEditActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void spaceTrackMapsTheDaysCheckInsPerCharger() {
        JsonObject hotel = company("星河酒店");
        signed(plan(1, TODAY, 1, "王经理", null, hotel), TODAY + " 09:30:00", "28.20");
        signed(plan(1, TODAY, 1, "赵女士", null, null), TODAY + " 15:10:00", "28.25");
        signed(plan(3, TODAY, 1, "钱主管", null, hotel), TODAY + " 11:00:00", "28.30");
        signed(plan(1, YESTERDAY, 1, "昨天的", null, null), YESTERDAY + " 10:00:00", "28.1");
        // Three plans signed today, one signed yesterday and one never signed; only today's three
        // are listed.
        plan(1, TODAY, 1, "没签到", null, null);
        VisitTrackActivity a = track();
        click(a, R.id.tv_rightTile);
        // On the space fragment the drawer icon is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_titleRight).getVisibility());
        View space = fragment(a, SpaceVistFragment.class).getView();
        RecyclerView list = space.findViewById(R.id.recycleView);
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        // Rows run 09:30 hotel visit, then 赵女士, then the row naming 王强. Each row carries the
        // charger, company, person and time.
        assertTrue(rows.toString(), rows.get(0).contains("张伟") && rows.get(0).contains("星河酒店") && rows.get(0).contains("王经理") && rows.get(0).contains("09:30"));
        assertTrue(rows.toString(), rows.get(1).contains("赵女士") && rows.get(2).contains("王强"));
        TencentMap map = ((MapView) space.findViewById(R.id.mapView)).getMap();
        // Three check-ins by two chargers give two polylines and three markers. The first marker,
        // for the hotel visit, takes the company name as its title.
        assertEquals("one route per charger", 2, map.getPolylines().size());
        List<Marker> marks = map.getMarkers();
        assertEquals(3, marks.size());
        assertEquals("星河酒店", marks.get(0).getTitle());

        click(space.findViewById(R.id.tv_charger));
        ChargeSelectActivity pick = next(ChargeSelectActivity.class);
        tapRow(pick.findViewById(R.id.recycleView), "王强");
        // Picking 王强 and returning the result narrows the list to that charger's single check-in,
        // which opens PlanDetailsActivity when tapped.
        returnResult(a, pick);
        rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("钱主管"));
        click(row(list, 0));
        nextIntent(PlanDetailsActivity.class);
    }

    @Test
    public void spaceTrackOpensOnTodaysCheckIns_alsoForAPickedCharger() {
        signed(plan(3, TODAY, 1, "今天的", null, null), TODAY + " 11:00:00", "28.30");
        signed(plan(3, YESTERDAY, 1, "昨天的", null, null), YESTERDAY + " 10:00:00", "28.1");
        VisitTrackActivity a = track();
        click(a, R.id.tv_rightTile);
        View space = fragment(a, SpaceVistFragment.class).getView();
        // tv_time starts on today's date, so yesterday's check-in is not listed.
        assertEquals(TODAY, ((TextView) space.findViewById(R.id.tv_time)).getText().toString());
        RecyclerView list = space.findViewById(R.id.recycleView);
        assertEquals(1, rows(list).size());
        click(space.findViewById(R.id.tv_charger));
        ChargeSelectActivity pick = next(ChargeSelectActivity.class);
        tapRow(pick.findViewById(R.id.recycleView), "王强");
        // After a charger is picked, the list still shows only today's check-in, not yesterday's.
        returnResult(a, pick);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("今天的"));
    }

    @Test
    public void planListScreenPagesFiltersAndAdds() {
        // Eleven plans dated 1 to 11 days back, with the third argument alternating between 2 and
        // 1, plus one plan for today.
        for (int i = 1; i <= 11; i++) plan(1, LocalDate.now().minusDays(i).toString(), 1 + i % 2, "客户" + i, null, null);
        plan(3, TODAY, 3, "王强的客户", null, null);
        signIn();
        PlanActivity a = launch(PlanActivity.class);
        RecyclerView list = a.findViewById(R.id.recycleView);
        // The first page shows 10 rows with today's plan at the top. Pulling with true loads the
        // remaining 2 for a total of 12.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(rows(list).get(0).contains("王强的客户"));
        pull(a.findViewById(R.id.refreshLayout), true);
        assertEquals(12, list.getAdapter().getItemCount());

        click(a, R.id.iv_titleRight);
        TextView confirm = a.findViewById(R.id.tv_confirm);
        assertEquals("确定（12）", confirm.getText().toString());
        tapRow(a.findViewById(R.id.planTypeRecycler), "其他方式");
        // Only one plan matches 其他方式; the label drops from 12 to 1 before confirm, and the list
        // follows once confirm is pressed.
        assertEquals("确定（1）", confirm.getText().toString());
        click(confirm);
        assertEquals(1, list.getAdapter().getItemCount());
        click(row(list, 0));
        nextIntent(PlanDetailsActivity.class);
        click(a, R.id.addBtn);
        assertEquals(1, nextIntent(PlanEditActivity.class).getIntExtra("type", 0));
    }
}
