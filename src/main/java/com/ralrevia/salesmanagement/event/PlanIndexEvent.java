/*
 * Carries the index of the plan tab on the home screen to subscribers.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 首页计划页签的位置。
 */
public class PlanIndexEvent {
    private int index;

    public PlanIndexEvent(int index) { this.index = index; }

    public int getIndex() { return index; }
}
