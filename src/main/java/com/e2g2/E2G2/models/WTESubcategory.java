/*
 * Holds a named subcategory with an optional image and passes it between Android components as a
 * Parcelable. The id stays at -1 unless a caller sets it.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WTESubcategory implements Parcelable {
    public long  id = -1;
    public String name;
    public Image image;

    public WTESubcategory(String name) {
        this.name = name;
        this.image = null;
    }

    /**
     *
     * Parcelable implementation
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // writeValue records the image's type and copes with null, and readValue in the parcel
        // constructor restores it.
        dest.writeValue(this.image);
    }

    protected WTESubcategory(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.image = (Image) in.readValue(Image.class.getClassLoader());
    }

    public static final Creator<WTESubcategory> CREATOR = new Creator<WTESubcategory>() {
        public WTESubcategory createFromParcel(Parcel source) {
            return new WTESubcategory(source);
        }

        public WTESubcategory[] newArray(int size) {
            return new WTESubcategory[size];
        }
    };
}
