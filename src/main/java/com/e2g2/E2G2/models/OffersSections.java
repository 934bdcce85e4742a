/*
 * Holds three lists of offers, grouped as redeemed, stored and expired, filled from an API
 * response and passed between Android components as a parcel. Each list may be null, and the
 * parcel format keeps null apart from empty.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class deserializing the sections from get redeemed/stored/expired offers requests
 * Class that holds the list of offers that are redeemed, stored or expired
 */
public class OffersSections extends APIModel implements Parcelable {

    private List<Offer> redeemed;
    private List<Offer> stored;
    private List<Offer> expired;

    /**
     * Reads the lists in the order redeemed, stored, expired, each behind a 0x01 presence byte.
     * This order must match writeToParcel, or lists land in the wrong field.
     */
    protected OffersSections(Parcel in) {
        if (in.readByte() == 0x01) {
            redeemed = new ArrayList<Offer>();
            // Passing Offer's class loader lets readList rebuild each element through
            // Offer.CREATOR.
            in.readList(redeemed, Offer.class.getClassLoader());
        } else {
            redeemed = null;
        }
        if (in.readByte() == 0x01) {
            stored = new ArrayList<Offer>();
            in.readList(stored, Offer.class.getClassLoader());
        } else {
            stored = null;
        }
        if (in.readByte() == 0x01) {
            expired = new ArrayList<Offer>();
            in.readList(expired, Offer.class.getClassLoader());
        } else {
            expired = null;
        }
    }

    public List<Offer> getRedeemed() {
        return redeemed;
    }

    public void setRedeemed(List<Offer> redeemed) {
        this.redeemed = redeemed;
    }

    public List<Offer> getStored() {
        return stored;
    }

    public void setStored(List<Offer> stored) {
        this.stored = stored;
    }

    public List<Offer> getExpired() {
        return expired;
    }

    public void setExpired(List<Offer> expired) {
        this.expired = expired;
    }

    public static final Creator<OffersSections> CREATOR = new Creator<OffersSections>() {
        @Override
        public OffersSections createFromParcel(Parcel in) {
            return new OffersSections(in);
        }

        @Override
        public OffersSections[] newArray(int size) {
            return new OffersSections[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0x00 byte records a null list. An empty list still gets 0x01 and comes back as an
        // empty list.
        if (redeemed == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(redeemed);
        }
        if (stored == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(stored);
        }
        if (expired == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(expired);
        }
    }
}
