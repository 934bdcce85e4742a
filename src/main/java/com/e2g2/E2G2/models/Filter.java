/*
 * Carries one list filter from the API's JSON into a Parcel and back. Gson fills the fields by
 * name and maps the JSON strings "checkbox" and "range" onto FilterType. Parcelling writes type,
 * label, name and options in that order, and the Parcel constructor reads them back in the same
 * order, so the two must change together.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter the API offers for a list: a switch (checkbox) or a range of options, sent back under
 * its name.
 */
public class Filter implements Parcelable {
    public enum FilterType {
        @SerializedName("checkbox")
        CHECKBOX,
        @SerializedName("range")
        RANGE
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    private FilterType type;
    private String label;
    private String name;
    private List<String> options;

    protected Filter(Parcel in) {
        String typeName = in.readString();
        // The parcel holds the enum constant's name() rather than its JSON string, so valueOf
        // always finds a match; a null type travels as a null string and comes back as null.
        type = typeName == null ? null : FilterType.valueOf(typeName);
        label = in.readString();
        name = in.readString();
        // A fresh list is made first because readStringList fills an existing list rather than
        // creating one.
        options = new ArrayList<String>();
        in.readStringList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type == null ? null : type.name());
        dest.writeString(label);
        dest.writeString(name);
        dest.writeStringList(options);
    }

    public FilterType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public List<String> getOptions() {
        return options;
    }
}
