/*
 * Holds redeem totals (a count, an attendance figure and a cash total) and carries them between
 * Android components as a Parcelable.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RedeemsCounter extends APIModel implements Parcelable{

  private int count;
  private int attendance;
  private double cash_total;

  public RedeemsCounter(){ }

  /**
   * Reads count, attendance and then cash_total, the same order writeToParcel writes them in. The
   * two methods must be changed together.
   */
  protected RedeemsCounter(Parcel in) {
    count = in.readInt();
    attendance = in.readInt();
    cash_total = in.readDouble();
  }

  public static final Creator<RedeemsCounter> CREATOR = new Creator<RedeemsCounter>() {
    @Override
    public RedeemsCounter createFromParcel(Parcel in) {
      return new RedeemsCounter(in);
    }

    @Override
    public RedeemsCounter[] newArray(int size) {
      return new RedeemsCounter[size];
    }
  };

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getAttendance() {
    return attendance;
  }

  public void setAttendance(int attendance) {
    this.attendance = attendance;
  }

  public double getCash_total() {
    return cash_total;
  }

  public void setCash_total(double cash_total) {
    this.cash_total = cash_total;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(count);
    dest.writeInt(attendance);
    dest.writeDouble(cash_total);
  }
}
