/*
 * Tells a list to drop one row; the sender sets the position before posting.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 删除列表中 position 处的一行。
 */
public class RemoveItemEvent {
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
