/*
 * Holds the version code of the latest release record as an int, so it can be compared numerically
 * with another version code.
 */
package com.ralrevia.salesmanagement.entity;

/**
 * 最新安卓版本记录中读到的版本号。
 */
public class UpdateModel {
    private int appVersionCode;

    public int getAppVersionCode() { return appVersionCode; }
}
