/*
 * Wraps a list of VisitTrack records under one data property, stored by reference and null until
 * set.
 */
package com.ralrevia.salesmanagement.entity;

import java.util.List;

public class TrackListResult {
    private List<VisitTrack> data;

    public List<VisitTrack> getData() {
        return data;
    }

    public void setData(List<VisitTrack> data) {
        this.data = data;
    }
}
