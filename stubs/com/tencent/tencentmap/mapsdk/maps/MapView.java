// Stand-in for the Tencent map SDK's MapView: a plain View (the native renderer does not run here) holding its TencentMap.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private TencentMap map;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public TencentMap getMap() {
        if (map == null) map = new TencentMap();
        return map;
    }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() { getMap().setMyLocationEnabled(false); }
}
