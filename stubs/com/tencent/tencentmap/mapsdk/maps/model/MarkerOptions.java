// Stand-in for the Tencent map SDK's MarkerOptions: position and title of a marker to add (icon and dragging are not drawn here).
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { return this; }

    public MarkerOptions draggable(boolean draggable) { return this; }
}
