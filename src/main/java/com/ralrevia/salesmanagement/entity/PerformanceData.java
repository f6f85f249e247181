/*
 * Models one node of a performance report, with every numeric quantity carried as text. The type
 * is recursive: userPerformance holds further PerformanceData entries, which may carry nested
 * lists of their own, and is null when no breakdown is present.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

/**
 * 业绩报表的一项。数值均为数字字符串；按时间分组时 userPerformance 为各人的值。
 */
public class PerformanceData {
    private String name;
    private String value;
    private String index;
    private String time;
    private String currentValue;
    private String lastValue;
    private List<PerformanceData> userPerformance;

    public String getName() { return name; }
    public String getValue() { return value; }
    public String getIndex() { return index; }
    public String getTime() { return time; }
    public String getCurrentValue() { return currentValue; }
    public String getLastValue() { return lastValue; }
    public List<PerformanceData> getUserPerformance() { return userPerformance; }
}
