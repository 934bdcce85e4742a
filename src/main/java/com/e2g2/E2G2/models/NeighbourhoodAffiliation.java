/*
 * Holds a listing's neighbourhood group: its id, directory name and logo. Gson fills the fields
 * from JSON, with directoryName taken from the "directory_name" key. The parcel form writes the id
 * as a long, then the two strings, and the constructor reads them back in that same order.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * A neighbourhood group a listing belongs to.
 */
public class NeighbourhoodAffiliation implements Parcelable {
    public static final Parcelable.Creator<NeighbourhoodAffiliation> CREATOR = new Parcelable.Creator<NeighbourhoodAffiliation>() {
        @Override
        public NeighbourhoodAffiliation createFromParcel(Parcel source) {
            return new NeighbourhoodAffiliation(source);
        }

        @Override
        public NeighbourhoodAffiliation[] newArray(int size) {
            return new NeighbourhoodAffiliation[size];
        }
    };

    private long id;
    /**
     * Gson reads this from the JSON key "directory_name"; without the annotation it would look for
     * "directoryName".
     */
    @SerializedName("directory_name")
    private String directoryName;
    private String logo;

    /**
     * Must read in the order writeToParcel writes: long id first, then directoryName, then logo.
     */
    protected NeighbourhoodAffiliation(Parcel in) {
        id = in.readLong();
        directoryName = in.readString();
        logo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(directoryName);
        dest.writeString(logo);
    }

    public long getId() {
        return id;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getLogo() {
        return logo;
    }
}
