// Stand-in for the Tencent map SDK's BitmapDescriptorFactory: marker icons from a bitmap or the default pin.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(); }

    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(); }
}
