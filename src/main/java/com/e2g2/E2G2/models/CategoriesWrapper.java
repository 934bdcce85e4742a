/*
 * Parcelable holder for full and popular category lists plus a total offer count, with Gson key
 * mappings. It writes the lists with presence bytes in the same way as CategoriesModelWrapper,
 * then the count. Unlike that class, its getters return the stored lists as they are. The
 * no-argument constructor starts both lists empty, but a list parceled as null, or set to null, is
 * returned as null.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoriesWrapper implements Parcelable {

    private List<Category> results;
    private List<Category> popular;
    /**
     * Filled from the JSON key "total_offers". It stays 0 when the key is missing, because there
     * is no setter.
     */
    @SerializedName("total_offers")
    private int totalOffers;

    public CategoriesWrapper() {
        results = new ArrayList<>();
        popular = new ArrayList<>();
    }

    /**
     * Fields are read in the same order writeToParcel writes them: the results flag and list, then
     * the popular flag and list, then the count. Reading the int earlier would take a flag byte's
     * place and corrupt the rest.
     */
    protected CategoriesWrapper(Parcel in) {
        if (in.readByte() == 0x01) {
            results = new ArrayList<Category>();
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
        totalOffers = in.readInt();
    }

    /**
     * Can return null when the list came from a parcel with a null marker or was set to null;
     * callers have to check for it.
     */
    public List<Category> getResults() {
        return results;
    }

    public void setResults(List<Category> results) {
        this.results = results;
    }

    public List<Category> getPopular() {
        return popular;
    }

    public void setPopular(List<Category> popular) {
        this.popular = popular;
    }

    public int getTotalOffers() {
        return totalOffers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Written last, to match the final readInt in the Parcel constructor.
        dest.writeInt(totalOffers);
    }

    public static final Parcelable.Creator<CategoriesWrapper> CREATOR = new Parcelable.Creator<CategoriesWrapper>() {
        @Override
        public CategoriesWrapper createFromParcel(Parcel in) {
            return new CategoriesWrapper(in);
        }

        @Override
        public CategoriesWrapper[] newArray(int size) {
            return new CategoriesWrapper[size];
        }
    };
}
