// Stand-in for the Tencent map SDK's MyLocationStyle: the look of the my-location point, which nothing draws here.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) { return this; }
}
