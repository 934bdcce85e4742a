/*
 * Holds a postal address and its coordinates, filled by hand from a JSON object or by Gson through
 * the field annotations. It can build a "city, state, zip" line, report whether address text or
 * usable coordinates are present, and look up coordinates with the platform Geocoder.
 */
package com.e2g2.E2G2.models;

import android.content.Context;
import android.location.Geocoder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Address implements Serializable {

    /**
     * The Gson keys match the ones setAttributesFromJSON reads by hand, so both ways of filling
     * the object accept the same JSON.
     */
    @SerializedName("address_1")
    private String address1;
    @SerializedName("address_2")
    private String address2;
    private String city;
    private double latitude;
    private double longitude;
    private String state;
    @SerializedName("zip_code")
    private String zipCode;
    private String complete_address;

    public Address(JSONObject jsonObject) {

        setAttributesFromJSON(jsonObject);

    }

    /**
     * Null JSON values are stripped first, and this changes the caller's object. After that, a
     * missing string gives "" rather than "null", and a missing coordinate gives NaN through
     * optDouble, which hasCoordinates treats as absent. A null argument leaves every field as it
     * was: null strings and 0.0 coordinates after the constructor.
     */
    public void setAttributesFromJSON(@Nullable JSONObject jsonObject) {
        if (jsonObject != null) {
            APIModel.filterNullJSONValues(jsonObject);

            address1 = jsonObject.optString("address_1");
            address2 = jsonObject.optString("address_2");
            city = jsonObject.optString("city");
            latitude = jsonObject.optDouble("latitude");
            longitude = jsonObject.optDouble("longitude");
            state = jsonObject.optString("state");
            zipCode = jsonObject.optString("zip_code");
            complete_address = jsonObject.optString("complete_address");
        }
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    @NonNull
    public String getFormattedCityStateZip() {

        // Skips any part that is null, the text "null", or blank, and puts ", " only between parts
        // that are present. For example, city "Austin", blank state and zip "78701" give "Austin,
        // 78701". If all three are missing the result is the empty string, never null.
        StringBuilder builder = new StringBuilder();
        boolean hasCity = false;
        boolean hasState = false;

        if (city != null && !city.equals("null") && !city.trim().equals("")) {
            builder.append(city);
            hasCity = true;
        }

        if (state != null && !state.equals("null") && !state.trim().equals("")) {
            if (hasCity) {
                builder.append(", ");
            }
            builder.append(state);
            hasState = true;
        }

        if (zipCode != null && !zipCode.equals("null") && !zipCode.trim().equals("")) {
            if (hasCity || hasState) {
                builder.append(", ");
            }
            builder.append(zipCode);
        }

        return builder.toString();

    }

    /**
     * Only complete_address is checked; filled address1, city or zip fields alone do not count.
     */
    public boolean hasInformation() {
        return getComplete_address() != null && !getComplete_address().trim().equals("");
    }

    public String getComplete_address() {
        return complete_address;
    }

    public void setComplete_address(String complete_address) {
        this.complete_address = complete_address;
    }

    /**
     * A coordinate of exactly 0 counts as missing, so a point on the equator or prime meridian is
     * treated as having no coordinates. NaN also counts as missing.
     */
    public boolean hasCoordinates() {
        return longitude != 0 && latitude != 0 && !Double.isNaN(longitude) && !Double.isNaN(latitude);
    }

    /**
     * Geocodes the given text, not this object's own fields, and keeps only the first match.
     * Geocoder.getFromLocationName blocks while it works and throws IOException when the lookup
     * fails. With no match, the coordinates stay as they were.
     */
    public void fetchCoordinates(Context context, String address) throws IOException {
        Geocoder geocoder = new Geocoder(context);
        List<android.location.Address> addresses = geocoder.getFromLocationName(address, 1);

        if (addresses != null && addresses.size() > 0) {
            latitude = addresses.get(0).getLatitude();
            longitude = addresses.get(0).getLongitude();
        }

    }
}
