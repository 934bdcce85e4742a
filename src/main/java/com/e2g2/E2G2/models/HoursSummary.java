/*
 * Carries one pair of day and hour text. It is built from a JSON object or a Parcel and written
 * back to a Parcel in the same day-then-hour order.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoursSummary implements Parcelable {
    private String day;
    private String hour;

    public HoursSummary() {}

    /**
     * Missing keys become empty strings, because optString without a default returns "". The
     * object is filtered first and must not be null.
     */
    @Deprecated
    public HoursSummary(@NonNull JSONObject obj) {
        APIModel.filterNullJSONValues(obj);
        day = obj.optString("day");
        hour = obj.optString("hour");
    }

    /**
     * Reads day then hour, the order writeToParcel uses.
     */
    protected HoursSummary(Parcel in) {
        day = in.readString();
        hour = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<HoursSummary> CREATOR = new Creator<HoursSummary>() {
        @Override
        public HoursSummary createFromParcel(Parcel in) {
            return new HoursSummary(in);
        }

        @Override
        public HoursSummary[] newArray(int size) {
            return new HoursSummary[size];
        }
    };

    /**
     * A null array yields an empty list rather than null. Otherwise each entry is wrapped in
     * order, so the list is as long as the array.
     */
    @Deprecated
    public static ArrayList<HoursSummary> fromJSONArray(@Nullable JSONArray jsonArray) {
        ArrayList<HoursSummary> hours;

        if(jsonArray == null) {
            hours = new ArrayList<>();
        } else {
            hours = new ArrayList<>(jsonArray.length());

            for(int i = 0; i < jsonArray.length(); i++) {
                hours.add(new HoursSummary(jsonArray.optJSONObject(i)));
            }
        }

        return hours;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeString(hour);
    }
}
