// Stand-in for the Tencent map SDK's Marker: a marker on the map; a shown info window is the view the map's InfoWindowAdapter makes for it.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Marker {
    private final LatLng position;
    private final TencentMap.InfoWindowAdapter adapter;
    private String title;
    private View infoWindow;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, TencentMap.InfoWindowAdapter adapter) {
        position = options.position;
        title = options.title;
        this.adapter = adapter;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        infoWindow = adapter != null ? adapter.getInfoWindow(this) : null;
    }

    public void setTitle(String title) {
        this.title = title;
        if (infoWindowShown) showInfoWindow();
    }

    public String getTitle() { return title; }

    public LatLng getPosition() { return position; }

    public boolean isInfoWindowShown() { return infoWindowShown; }

    /** The view the InfoWindowAdapter made for the shown info window, or null. */
    public View getInfoWindowView() { return infoWindow; }
}
