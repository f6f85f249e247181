/*
 * Holds no fields; receivers react only to the event's type.
 */
package com.ralrevia.salesmanagement.event;

public class MianToMessageListEvebt {
    public MianToMessageListEvebt() {
    }
}
