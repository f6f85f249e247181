/*
 * An area id and name. areaId is an Integer, so it can be null.
 */
package com.ralrevia.salesmanagement.entity;

public class Area {
    private Integer areaId;
    private String areaName;

    public Integer getAreaId() { return areaId; }
    public String getAreaName() { return areaName; }
}
