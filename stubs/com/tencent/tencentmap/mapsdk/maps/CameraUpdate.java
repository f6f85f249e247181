// Stand-in for the Tencent map SDK's CameraUpdate: the camera position to move to (a null target keeps the current one).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class CameraUpdate {
    private final CameraPosition to;

    CameraUpdate(CameraPosition to) { this.to = to; }

    CameraPosition apply(CameraPosition p) {
        return to.target != null ? to : new CameraPosition(p.target, to.zoom, to.tilt, to.bearing);
    }
}
