// Stand-in for the Tencent map SDK's Polyline: a line on the map with its points, colour and visibility.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private boolean visible = true;

    public Polyline(PolylineOptions options) { this.options = options; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public List<LatLng> getPoints() { return options.points; }

    public int getColor() { return options.color; }
}
