/*
 * Carries one int, the number of sessions checked in an order's detail view, to subscribers.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 订单详情中选中的场次数。
 */
public class MettingCheckSizeEvent {
    private int size;

    public MettingCheckSizeEvent(int size) { this.size = size; }

    public int getSize() { return size; }
}
