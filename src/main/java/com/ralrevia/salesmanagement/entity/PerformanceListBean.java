/*
 * Carries one charger's performance figures and lets Android pass the object between components as
 * a Parcelable. The figures are an id, a name, daily target and goods sums, a finish sum and
 * ratio, a total sum and a record id. writeToParcel writes the eight fields in a fixed order, and
 * both the Parcel constructor used by CREATOR and readFromParcel read them back in that same
 * order.
 */
package com.ralrevia.salesmanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PerformanceListBean implements Parcelable{

    /**
     * The field order matches the parcel order. Adding or moving a field means changing
     * writeToParcel, readFromParcel and the Parcel constructor together.
     */
    private int chargerId;
    private String chargerName;
    private double dailyTargetSum;
    private double dailyGoodsSum;
    private double finishSum;
    private String finishRatio;
    private double totalSum;
    private int id;

    public int getChargerId() {
        return chargerId;
    }

    public void setChargerId(int chargerId) {
        this.chargerId = chargerId;
    }

    public String getChargerName() {
        return chargerName;
    }

    public void setChargerName(String chargerName) {
        this.chargerName = chargerName;
    }

    public double getDailyTargetSum() {
        return dailyTargetSum;
    }

    public void setDailyTargetSum(double dailyTargetSum) {
        this.dailyTargetSum = dailyTargetSum;
    }

    public double getDailyGoodsSum() {
        return dailyGoodsSum;
    }

    public void setDailyGoodsSum(double dailyGoodsSum) {
        this.dailyGoodsSum = dailyGoodsSum;
    }

    public double getFinishSum() {
        return finishSum;
    }

    public void setFinishSum(double finishSum) {
        this.finishSum = finishSum;
    }

    public String getFinishRatio() {
        return finishRatio;
    }

    public void setFinishRatio(String finishRatio) {
        this.finishRatio = finishRatio;
    }

    public double getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(double totalSum) {
        this.totalSum = totalSum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The nested static bean is not written to the parcel with the outer object. Its finishSum is
     * a boxed Double, so it can be null, unlike the outer primitive finishSum.
     */
    public static class paramsBean {

        private int userId;
        private String username;
        private Double finishSum;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public Double getFinishSum() {
            return finishSum;
        }

        public void setFinishSum(Double finishSum) {
            this.finishSum = finishSum;
        }
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused. The write order is int, string, three doubles, string, double,
     * int, and this is the exact layout both readers expect; any mismatch would shift every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(chargerId);
        parcel.writeString(chargerName);
        parcel.writeDouble(dailyTargetSum);
        parcel.writeDouble(dailyGoodsSum);
        parcel.writeDouble(finishSum);
        parcel.writeString(finishRatio);
        parcel.writeDouble(totalSum);
        parcel.writeInt(id);
    }

    /**
     * Overwrites this instance's fields in place, reading from a parcel positioned at the start of
     * data produced by writeToParcel.
     */
    public void readFromParcel(Parcel parcel){
        chargerId = parcel.readInt();
        chargerName = parcel.readString();
        dailyTargetSum = parcel.readDouble();
        dailyGoodsSum = parcel.readDouble();
        finishSum = parcel.readDouble();
        finishRatio = parcel.readString();
        totalSum = parcel.readDouble();
        id = parcel.readInt();
    }

    public PerformanceListBean(){}

    protected PerformanceListBean(Parcel parcel){
        chargerId = parcel.readInt();
        chargerName = parcel.readString();
        dailyTargetSum = parcel.readDouble();
        dailyGoodsSum = parcel.readDouble();
        finishSum = parcel.readDouble();
        finishRatio = parcel.readString();
        totalSum = parcel.readDouble();
        id = parcel.readInt();
    }

    /**
     * Android looks up CREATOR to rebuild the object. createFromParcel goes through the Parcel
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<PerformanceListBean> CREATOR = new Parcelable.Creator<PerformanceListBean>(){

        @Override
        public PerformanceListBean createFromParcel(Parcel parcel) {
            return new PerformanceListBean(parcel);
        }

        @Override
        public PerformanceListBean[] newArray(int i) {
            return new PerformanceListBean[i];
        }
    };
}
