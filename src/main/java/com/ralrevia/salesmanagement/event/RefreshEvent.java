/*
 * Carries a single string, activitName, with a plain getter and setter; it is null until set.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 刷新的广播
 */
public class RefreshEvent {

    private String activitName;

    public String getActivitName() {
        return activitName;
    }

    public void setActivitName(String activitName) {
        this.activitName = activitName;
    }
}
