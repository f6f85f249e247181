/*
 * Carries a chosen point as a Tencent map LatLng together with its address text. Both are set once
 * in the constructor and are read-only afterwards.
 */
package com.ralrevia.salesmanagement.event;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 地点搜索选中的位置与地址。
 */
public class LocationEvent {
    private LatLng latLng;
    private String address;

    public LocationEvent(LatLng latLng, String address) {
        this.latLng = latLng;
        this.address = address;
    }

    public LatLng getLatLng() { return latLng; }
    public String getAddress() { return address; }
}
