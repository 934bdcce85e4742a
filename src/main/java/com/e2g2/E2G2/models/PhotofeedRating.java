/*
 * Holds one reaction type on a photo and how often it was given, as parsed by Gson. The parcel
 * form writes the type string and then the count as an int, and the constructor reads them back in
 * that order.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The count of one reaction (lol, omg, props, love_it) on a photo.
 */
public class PhotofeedRating implements Parcelable {
    public static final Parcelable.Creator<PhotofeedRating> CREATOR = new Parcelable.Creator<PhotofeedRating>() {
        @Override
        public PhotofeedRating createFromParcel(Parcel source) {
            return new PhotofeedRating(source);
        }

        @Override
        public PhotofeedRating[] newArray(int size) {
            return new PhotofeedRating[size];
        }
    };

    private String type;
    private int counter;

    /**
     * Order matters: the string comes first, then the int, matching writeToParcel.
     */
    protected PhotofeedRating(Parcel in) {
        type = in.readString();
        counter = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(counter);
    }

    public String getType() {
        return type;
    }

    public int getCounter() {
        return counter;
    }
}
