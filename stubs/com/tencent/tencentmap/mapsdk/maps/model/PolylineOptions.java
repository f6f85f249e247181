// Stand-in for the Tencent map SDK's PolylineOptions: points and colour of a line to add (its width is not drawn here).
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions width(float width) { return this; }

    public PolylineOptions color(int color) { this.color = color; return this; }
}
