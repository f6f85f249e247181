/*
 * Holds one read-only map point: a name with latitude and longitude strings, which stay null when
 * absent.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 客户地图上的一个客户，经纬度为数字字符串。
 */
public class MemberMap {
    private String name;
    private String latitude;
    private String longitude;

    public String getName() { return name; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
