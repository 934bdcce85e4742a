/*
 * Parcelable holder for two category lists, the full results and the popular ones. Each list is
 * written as a presence byte, followed by the list only when that byte is 1. The Parcel
 * constructor reads the two in the same order, so a list that was null before parceling comes back
 * null. The getters turn a null list into a new empty list that is not stored.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoriesModelWrapper implements Parcelable {
    private List<Category> results;
    private List<Category> popular;

    public CategoriesModelWrapper() {

    }

    /**
     * The reads must follow the same order and byte markers as writeToParcel; if the order changes
     * in one place, the lists are swapped or the data is misread.
     */
    protected CategoriesModelWrapper(Parcel in) {
        if (in.readByte() == 0x01) {
            results = new ArrayList<Category>();
            // Elements are restored with Category's class loader, so the parcel can be read from
            // any context that can load Category.
            in.readList(results, Category.class.getClassLoader());
        } else {
            results = null;
        }
        if (in.readByte() == 0x01) {
            popular = new ArrayList<Category>();
            in.readList(popular, Category.class.getClassLoader());
        } else {
            popular = null;
        }
    }

    public List<Category> getResults() {
        return results == null ? new ArrayList<Category>() : results;
    }

    public void setResults(List<Category> results) {
        this.results = results;
    }

    public List<Category> getPopular() {
        return popular == null ? new ArrayList<Category>() : popular;
    }

    public void setPopular(List<Category> popular) {
        this.popular = popular;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte keeps null separate from an empty list, which writeList alone could not
        // do.
        if (results == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(results);
        }
        if (popular == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(popular);
        }
    }

    public static final Creator<CategoriesModelWrapper> CREATOR = new Creator<CategoriesModelWrapper>() {
        @Override
        public CategoriesModelWrapper createFromParcel(Parcel in) {
            return new CategoriesModelWrapper(in);
        }

        @Override
        public CategoriesModelWrapper[] newArray(int size) {
            return new CategoriesModelWrapper[size];
        }
    };
}
