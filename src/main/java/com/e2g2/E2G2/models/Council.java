/*
 * Holds a council's colour and its Listing, can be passed through a Parcel, and loads one page of
 * a city's councils from /cities/{city_id}/councils. find builds per_page, page and optional
 * distance parameters the same way City.find does. It returns an empty list whenever the answer
 * cannot be parsed.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A council member's office of the city, shown like a department: a colour and its listing.
 */
public class Council extends APIModel implements Parcelable {
    public static final Parcelable.Creator<Council> CREATOR = new Parcelable.Creator<Council>() {
        @Override
        public Council createFromParcel(Parcel source) {
            return new Council(source);
        }

        @Override
        public Council[] newArray(int size) {
            return new Council[size];
        }
    };
    private String color;
    private Listing licensee;

    protected Council(Parcel in) {
        color = in.readString();
        // readValue and writeValue store the value's type with it, so a null licensee survives the
        // round trip. The read order must match writeToParcel.
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeValue(licensee);
    }

    public String getColor() {
        return color;
    }

    public Listing getLicensee() {
        return licensee;
    }

    /**
     * Get the city's councils.
     */
    public static List<Council> find(int city_id, int distance, int per_page, int page,
                                     HashMap<String, String> params,
                                     boolean includeLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A given map is changed in place, so reused maps keep earlier keys.
        if (params == null) {
            params = new HashMap<>();
        }
        if (includeLocation) {
            params.put("distance", Integer.toString(distance));
        }
        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));
        Response r = get("/cities/" + city_id + "/councils", params, false, includeLocation);
        List<Council> councils = null;
        Type collectionType = new TypeToken<Collection<Council>>() {
        }.getType();
        try {
            // A null response throws inside this try and is caught, so it also ends in the empty
            // list.
            councils = r.fromJSONArray(collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (councils == null) {
            // Collections.emptyList() is immutable, so callers cannot add to the list returned in
            // this case.
            councils = Collections.emptyList();
        }
        return councils;
    }
}
