/*
 * Carries a count, the total of unread messages, to whoever subscribes to this event type.
 */
package com.ralrevia.salesmanagement.event;

/**
 * 未读消息总数。
 */
public class MessageRedNumEvent {
    private int size;

    public MessageRedNumEvent(int size) { this.size = size; }

    public int getSize() { return size; }
}
