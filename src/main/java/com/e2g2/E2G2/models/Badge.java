/*
 * Holds a badge's title and colour text and can be passed through a Parcel. The constructor reads
 * the fields in the same order writeToParcel writes them.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The coloured label of an event or news article.
 */
public class Badge implements Parcelable {
    public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel source) {
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    private String title;
    private String color;

    /**
     * The read order (title, then color) must match writeToParcel; swapping either side swaps the
     * two values.
     */
    protected Badge(Parcel in) {
        title = in.readString();
        color = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(color);
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
