/*
 * Maps numeric codes to their display labels and formats money amounts to two decimal places.
 */
package com.ralrevia.salesmanagement.utils;

import com.ralrevia.salesmanagement.entity.CommonData;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AppUtils {
    /** 餐段，period 1..3 */
    public static final String[] PERIODS = {"早餐", "中餐", "晚餐"};
    /** 结账方式，payType 0 不收费 1 业绩 2 线下收费 */
    public static final String[] PAY_TYPES = {"不收费", "业绩", "线下收费"};

    /** 筛选列表最前的“全部”，id 为 -1 */
    public static CommonData getCommonData() {
        // A new object on each call, so callers can put it at the head of their own lists.
        return new CommonData(-1, "全部");
    }

    public static String getTypeStr(int period) {
        // period is 1-based, so 2 maps to PERIODS[1]; values outside 1..3 give "".
        return period >= 1 && period <= PERIODS.length ? PERIODS[period - 1] : "";
    }

    public static String getPayTypeStr(int payType) {
        // payType is 0-based; values outside 0..2 give "".
        return payType >= 0 && payType < PAY_TYPES.length ? PAY_TYPES[payType] : "";
    }

    /** 金额保留两位小数，不用科学计数法 */
    public static String big(float value) {
        // Going through String.valueOf avoids the float's binary error, so 1.005f becomes "1.005"
        // and rounds half-up to "1.01" rather than to "1.00".
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
