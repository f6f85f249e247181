/*
 * Holds a user id and user name for reading only; nothing in the class assigns either field.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class ChargeInfo implements Serializable {
    private int userId;
    private String userName;

    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
}
