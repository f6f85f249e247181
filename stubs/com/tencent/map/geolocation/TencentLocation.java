// Stand-in for the Tencent location SDK's TencentLocation: a fix made from the salesmanagement.location setting.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final int ERROR_UNKNOWN = 404;
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String city;

    /** lat, lng[, address[, city]] */
    TencentLocation(String[] f) {
        latitude = Double.parseDouble(f[0].trim());
        longitude = Double.parseDouble(f[1].trim());
        address = f.length > 2 ? f[2].trim() : "";
        city = f.length > 3 ? f[3].trim() : "";
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /**
     * Accuracy and bearing are always 0 and the provider is always "gps" here, unlike the Tencent
     * location SDK, which reports these from the actual fix.
     */
    public float getAccuracy() { return 0; }

    public float getBearing() { return 0; }

    public String getProvider() { return "gps"; }

    public String getAddress() { return address; }

    public String getName() { return ""; }

    public String getCity() { return city; }
}
