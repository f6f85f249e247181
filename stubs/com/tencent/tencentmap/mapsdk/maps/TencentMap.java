// Stand-in for the Tencent map SDK's map object: keeps markers, polylines, the camera and the my-location fix; draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(null, 10, 0, 0);
    private LocationSource locationSource;
    private boolean myLocationActive;
    private Location myLocation;
    private InfoWindowAdapter infoWindowAdapter;

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) { camera = update.apply(camera); }

    /**
     * The camera jumps straight to the new position, unlike the Tencent map SDK, which animates
     * the move.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setLocationSource(LocationSource source) { locationSource = source; }

    /** true activates the location source, whose fixes become the my-location point; false deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null || enabled == myLocationActive) return;
        myLocationActive = enabled;
        if (enabled) locationSource.activate(location -> myLocation = location);
        else locationSource.deactivate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, infoWindowAdapter);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * The listener is dropped, so marker taps never reach it, unlike the Tencent map SDK, which
     * calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {}

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public CameraPosition getCameraPosition() { return camera; }

    public Location getMyLocation() { return myLocation; }

    public List<Marker> getMarkers() { return markers; }

    public List<Polyline> getPolylines() { return polylines; }
}
