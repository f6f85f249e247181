/*
 * Checks the two map screens built on the Tencent map SDK: the customer map opened from the
 * customer tab's add button, and the single-customer location screen opened from company details.
 * Each test puts records into the store, opens the screen, and reads the markers and camera back
 * as plain strings through pins and camera. The own-location values asserted are not set in this
 * file.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;
import com.ralrevia.salesmanagement.fragment.CustomerFragment;
import com.ralrevia.salesmanagement.utils.SPUtils;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The customer map (客户 → 定位添加) and one customer's location (customer details → 位置). */
public class CustomerMapTest extends ShellTestBase {

    /**
     * Turns each marker into "name@lat,lng" in the map's marker order, reading the name from the
     * tv_name view in the marker's info window.
     */
    private static List<String> pins(TencentMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            TextView bubble = m.getInfoWindowView().findViewById(R.id.tv_name);
            out.add(bubble.getText() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        return out;
    }

    /**
     * Formats the camera target and zoom, with the zoom cut to an int, so a zoom of 18.x reads
     * "z18".
     */
    private static String camera(TencentMap map) {
        CameraPosition c = map.getCameraPosition();
        return c.target.latitude + "," + c.target.longitude + " z" + (int) c.zoom;
    }

    @Test
    public void map_pinsMyCustomersWithCoordinates_aSearchCentresOnTheFirstMatch() {
        // Both collections are cleared first, so only the records put below exist. Three of them
        // become pins. 丙女士 has no coordinates, 乙太太 belongs to charger 3 and 乙老板 is in the public
        // pool, so none of those three is pinned.
        clear("customerCompanies");
        clear("members");
        put("customerCompanies", "{companyName:'甲机电公司', chargerId:1, latitude:'28.2', longitude:'112.9'}");
        put("members", "{employeeName:'乙先生', customerType:2, chargerId:1, latitude:'28.3', longitude:'113.0'}");
        put("members", "{employeeName:'乙小姐', customerType:2, chargerId:1, latitude:'28.4', longitude:'113.1'}");
        put("members", "{employeeName:'丙女士', customerType:2, chargerId:1}");
        put("members", "{employeeName:'乙太太', customerType:2, chargerId:3, latitude:'28.1', longitude:'112.1'}");
        put("members", "{employeeName:'乙老板', customerType:2, chargerId:1, latitude:'28.5', longitude:'113.2', publicPool:true}");
        click(frag(tab(1), CustomerFragment.class).getView().findViewById(R.id.addBtn));
        CustomerMapActivity screen = next(CustomerMapActivity.class);
        TencentMap map = ((MapView) screen.findViewById(R.id.mapViews)).getMap();
        assertEquals("[甲机电公司@28.2,112.9, 乙先生@28.3,113.0, 乙小姐@28.4,113.1]", pins(map).toString());
        // Before any search, the first location fix centres the camera on the user's own position
        // at zoom 18.
        assertEquals("the first fix centres the map on me", "28.228,112.938 z18", camera(map));
        assertEquals(28.228, map.getMyLocation().getLatitude(), 1e-9);

        TextView search = screen.findViewById(R.id.et_search);
        // A search keeps only the matching pins and centres the camera on the first match at zoom
        // 18. A search with no match clears every marker.
        search.setText("乙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("[乙先生@28.3,113.0, 乙小姐@28.4,113.1]", pins(map).toString());
        assertEquals("28.3,113.0 z18", camera(map));
        search.setText("丁");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void oneCustomersLocation_oneMarkerThere_andMine() {
        // Two companies, one without coordinates. Tapping its location icon only shows a toast and
        // opens no map.
        put("customerCompanies", "{companyName:'甲机电公司', chargerId:1, level:1, latitude:'28.2', longitude:'112.9', createTime:'2030-01-01 10:00:00'}");
        put("customerCompanies", "{companyName:'无址公司', chargerId:1, level:1, createTime:'2030-01-02 10:00:00'}");
        MainActivity main = tab(1);
        tapRow(frag(main, CustomerFragment.class).getView().findViewById(R.id.recycleView), "无址公司");
        CustomerDetailsActivity details = next(CustomerDetailsActivity.class);
        click(details, R.id.iv_location);
        assertEquals("位置信息异常，无法查看", toast());

        tapRow(frag(main, CustomerFragment.class).getView().findViewById(R.id.recycleView), "甲机电公司");
        details = next(CustomerDetailsActivity.class);
        click(details, R.id.iv_location);
        ShowCustomerAddressActivity screen = next(ShowCustomerAddressActivity.class);
        TencentMap map = ((MapView) screen.findViewById(R.id.mapView)).getMap();
        // The location screen shows exactly one marker, at the customer's coordinates, with the
        // camera there at zoom 11.
        assertEquals(1, map.getMarkers().size());
        Marker m = map.getMarkers().get(0);
        assertEquals("28.2,112.9", m.getPosition().latitude + "," + m.getPosition().longitude);
        assertEquals("28.2,112.9 z11", camera(map));
        assertEquals(112.938, map.getMyLocation().getLongitude(), 1e-9);
        // The screen also saves the resolved address under the "address" key through SPUtils.
        assertEquals("岳麓区麓山路1号", SPUtils.get("address", ""));
    }
}
