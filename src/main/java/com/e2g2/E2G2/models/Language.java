/*
 * Carries a single language name between Gson and a Parcel; the parcel holds just that one string.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language spoken at a listing.
 */
public class Language implements Parcelable {
    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    private String name;

    /**
     * Reads the one string writeToParcel wrote, so a null name comes back as null.
     */
    protected Language(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public String getName() {
        return name;
    }
}
