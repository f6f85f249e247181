// Stand-in for the Tencent map SDK's CameraUpdateFactory: the camera moves the app asks for.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(new CameraPosition(null, zoom, 0, 0)); }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(new CameraPosition(target, zoom, 0, 0)); }

    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position); }
}
