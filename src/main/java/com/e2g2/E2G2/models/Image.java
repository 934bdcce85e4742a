/*
 * Holds the URLs of one picture in several size variants, plus a numeric id, and moves them
 * between JSON, Gson, Android parcels and callers. Instances come from the constructors, from
 * setAttributesFromJSON (directly, through the JSON constructor, or once per element in
 * fromJSONArray), or from a Parcel via CREATOR. The JSON keys "url" and "big_square" feed full and
 * bigSquare, matching the Gson names on those fields. Parcel writing and reading must keep the
 * same field order.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image implements Parcelable {
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    private int id;
    private String thumb;
    @SerializedName("url")
    private String full;
    private String medium;
    private String large;
    private String xlarge;
    private String square;
    private String xxlarge;
    private String xsmall;
    private String small;
    @SerializedName("big_square")
    private String bigSquare;

    /**
     * Only the full URL is set; id is 0 and every other variant stays null.
     */
    public Image(String fullUrl) {
        this(0, null, fullUrl);
    }

    public Image(String thumbUrl, String fullUrl) {
        this(0, thumbUrl, fullUrl);
    }

    public Image(int id, String thumbUrl, String fullUrl) {
        this.id = id;
        this.thumb = thumbUrl;
        this.full = fullUrl;
    }

    public Image(int id, String thumbUrl, String fullUrl, String mediumUrl, String largeUrl, String xlargeUrl) {
        this.id = id;
        this.thumb = thumbUrl;
        this.full = fullUrl;
        this.medium = mediumUrl;
        this.large = largeUrl;
        this.xlarge = xlargeUrl;
    }

    /**
     * Puts one URL into thumb, full, medium, large and xlarge, so any of those getters returns it;
     * square, xxlarge, xsmall, small and bigSquare stay null.
     */
    public Image(int id, String logoUrl) {
        this.id = id;
        this.thumb = logoUrl;
        this.full = logoUrl;
        this.medium = logoUrl;
        this.large = logoUrl;
        this.xlarge = logoUrl;
    }

    public Image(JSONObject json) {
        setAttributesFromJSON(json);
    }

    /**
     * Reads the eleven values in exactly the order writeToParcel writes them; reordering either
     * side would shift strings into the wrong fields.
     */
    protected Image(Parcel in) {
        id = in.readInt();
        thumb = in.readString();
        full = in.readString();
        medium = in.readString();
        large = in.readString();
        xlarge = in.readString();
        square = in.readString();
        xxlarge = in.readString();
        xsmall = in.readString();
        small = in.readString();
        bigSquare = in.readString();
    }

    public static ArrayList<Image> fromJSONArray(JSONArray jsonArray) {
        ArrayList<Image> images;
        // A null array yields an empty list rather than null.
        if (jsonArray == null) {
            images = new ArrayList<>();
        } else {
            images = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object gives null here, which produces an Image
                // with id 0 and all URLs null, so the result keeps one entry per array position.
                images.add(new Image(jsonArray.optJSONObject(i)));
            }
        }
        return images;
    }

    public void setAttributesFromJSON(@Nullable JSONObject json) {
        if (json != null) {
            APIModel.filterNullJSONValues(json);
            // Each opt call falls back to the current value, so a key missing from this JSON
            // leaves its field as it was; calling this twice merges the two objects, with the
            // later keys winning.
            id = json.optInt("id", id);
            thumb = json.optString("thumb", thumb);
            medium = json.optString("medium", medium);
            large = json.optString("large", large);
            xlarge = json.optString("xlarge", xlarge);
            xxlarge = json.optString("xxlarge", xxlarge);
            square = json.optString("square", square);
            xsmall = json.optString("xsmall", xsmall);
            // The full-size URL is read from the key "url", not "full".
            full = json.optString("url", full);

            bigSquare = json.optString("big_square", bigSquare);
        }
    }

    public int getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFull() {
        return full;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public String getXlarge() {
        return xlarge;
    }

    public void setXlarge(String xlarge) {
        this.xlarge = xlarge;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getXxlarge() {
        return xxlarge;
    }

    public void setXxlarge(String xxlarge) {
        this.xxlarge = xxlarge;
    }

    public String getXsmall() {
        return xsmall;
    }

    public void setXsmall(String xsmall) {
        this.xsmall = xsmall;
    }

    public String getSmall() {
        return small;
    }

    /**
     * Returns the big square URL, as read from JSON or passed to setBigSquare.
     */
    public String getBigSquare() {
        return bigSquare;
    }

    public void setBigSquare(String bigSquare) {
        this.bigSquare = bigSquare;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumb);
        dest.writeString(full);
        dest.writeString(medium);
        dest.writeString(large);
        dest.writeString(xlarge);
        dest.writeString(square);
        dest.writeString(xxlarge);
        dest.writeString(xsmall);
        dest.writeString(small);
        dest.writeString(bigSquare);
    }
}
