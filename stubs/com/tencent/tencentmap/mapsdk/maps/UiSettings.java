// Stand-in for the Tencent map SDK's UiSettings: the map draws no controls here, so the settings are accepted and ignored.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {}

    public void setLogoPosition(int position) {}
}
