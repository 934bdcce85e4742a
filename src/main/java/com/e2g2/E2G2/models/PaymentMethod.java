/*
 * Carries the image of one payment method between Gson and a Parcel; the parcel holds only that
 * string, and the constructor and writeToParcel each handle it in a single step.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method a listing takes, shown by its image.
 */
public class PaymentMethod implements Parcelable {
    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    private String image;

    protected PaymentMethod(Parcel in) {
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
    }

    public String getImage() {
        return image;
    }
}
