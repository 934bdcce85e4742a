/*
 * Holds an attached document's name and URL and can be passed through a Parcel. The constructor
 * reads the fields in the order writeToParcel writes them.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document (a PDF) attached to an offer, event or news article.
 */
public class Document implements Parcelable {
    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel source) {
            return new Document(source);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    private String name;
    private String url;

    /**
     * The order (name, then url) must match writeToParcel.
     */
    protected Document(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
