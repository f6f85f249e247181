/*
 * Holds one legend entry: the constructor sets an int color and a name, and no setters follow.
 */
package com.ralrevia.salesmanagement.entity;

public class LegendInfo {
    private int color;
    private String name;

    public LegendInfo(int color, String name) {
        this.color = color;
        this.name = name;
    }

    public int getColor() { return color; }
    public String getName() { return name; }
}
