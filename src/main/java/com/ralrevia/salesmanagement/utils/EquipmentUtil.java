/*
 * Reports the device maker from Build.MANUFACTURER.
 */
package com.ralrevia.salesmanagement.utils;

import android.os.Build;

public class EquipmentUtil {
    /** 设备厂商 */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
