// Stand-in for the Tencent location SDK's request: its settings are accepted; the stand-in manager reports one fix per request.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    public static TencentLocationRequest create() { return new TencentLocationRequest(); }

    public TencentLocationRequest setInterval(long interval) { return this; }

    public TencentLocationRequest setRequestLevel(int level) { return this; }

    public TencentLocationRequest setAllowGPS(boolean allow) { return this; }
}
