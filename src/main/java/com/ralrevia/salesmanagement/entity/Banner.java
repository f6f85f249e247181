/*
 * A picture record with an id and an attachUrl. It is Serializable, so it can go into a bundle.
 */
package com.ralrevia.salesmanagement.entity;

import java.io.Serializable;

public class Banner implements Serializable {
    private int id;
    private String attachUrl;

    public int getId() { return id; }
    public String getAttachUrl() { return attachUrl; }
}
