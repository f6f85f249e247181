/*
 * A single named value with a display color and a rate text, all set in the constructor. num has
 * no setter, so it stays fixed, while name, color and rate can be changed afterwards.
 */
package com.ralrevia.salesmanagement.entity;

public class AssetKcData {
    private float num;
    private String name;
    private int color;
    private String rate;

    public AssetKcData(float num, String name, int color, String rate) {
        this.num = num;
        this.name = name;
        this.color = color;
        this.rate = rate;
    }

    public float getNum() { return num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
}
