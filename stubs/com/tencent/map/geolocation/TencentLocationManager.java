// Stand-in for the Tencent location SDK (no GPS here): a request reports once the fix in system property salesmanagement.location ("lat,lng[,address[,city]]"), or an error if unset.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    public static void setUserAgreePrivacy(boolean agree) {}

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** Posts the report to the main looper; it is dropped if removeUpdates comes first. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!listeners.contains(listener)) return;
            String fix = System.getProperty("salesmanagement.location");
            if (fix == null || fix.trim().isEmpty()) listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location: salesmanagement.location is not set");
            else listener.onLocationChanged(new TencentLocation(fix.split(",", 4)), TencentLocation.ERROR_OK, "OK");
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) { listeners.remove(listener); }
}
