/*
 * Holds the filters for a discover search (city, category lists, sort, distance, order and several
 * ids), built from JSON or restored from a Parcel. setAttributesFromJSON merges a JSON object into
 * the current values, keeping a field when its key is absent, and converts id arrays through
 * fromJSONArray. The Parcel constructor and writeToParcel share one field order, with a presence
 * byte before each list so that null and empty lists stay distinct.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Discover Parameters
 */
public class DiscoverParams implements Parcelable {

    public static final Parcelable.Creator<DiscoverParams> CREATOR = new Parcelable.Creator<DiscoverParams>() {
        @Override
        public DiscoverParams createFromParcel(Parcel source) {
            return new DiscoverParams(source);
        }

        @Override
        public DiscoverParams[] newArray(int size) {
            return new DiscoverParams[size];
        }
    };
    /**
     * Stays 0 until JSON or a setter supplies a city.
     */
    private int city_id;
    private List<Integer> category_ids;
    private List<Integer> parent_category_ids;
    /**
     * licensee_ids and offer_ids are never read from JSON here; they come only from setters or a
     * parcel.
     */
    private List<Integer> licensee_ids;
    private String sort;
    private String distance;
    private String order;
    /**
     * These annotations map the fields to the linked_id and highlight_id keys when Gson handles
     * this class; setAttributesFromJSON reads the same keys by hand.
     */
    @SerializedName("linked_id")
    private int linkedId;
    @SerializedName("highlight_id")
    private int highlightId;
    private List<Integer> offer_ids;

    /**
     * A null json leaves every field at its default.
     */
    public DiscoverParams(JSONObject json) {
        setAttributesFromJSON(json);
    }

    /**
     * Reads in writeToParcel's order: city id, three flagged lists, three strings, two ints, then
     * the flagged offer id list.
     */
    protected DiscoverParams(Parcel in) {
        city_id = in.readInt();
        // 0x01 means a list follows; any other byte leaves the list null.
        if (in.readByte() == 0x01) {
            category_ids = new ArrayList<>();
            in.readList(category_ids, Integer.class.getClassLoader());
        } else {
            category_ids = null;
        }
        if (in.readByte() == 0x01) {
            parent_category_ids = new ArrayList<>();
            in.readList(parent_category_ids, Integer.class.getClassLoader());
        } else {
            parent_category_ids = null;
        }
        if (in.readByte() == 0x01) {
            licensee_ids = new ArrayList<>();
            in.readList(licensee_ids, Integer.class.getClassLoader());
        } else {
            licensee_ids = null;
        }
        sort = in.readString();
        distance = in.readString();
        order = in.readString();
        linkedId = in.readInt();
        highlightId = in.readInt();
        if (in.readByte() == 0x01) {
            offer_ids = new ArrayList<>();
            in.readList(offer_ids, Integer.class.getClassLoader());
        } else {
            offer_ids = null;
        }
    }

    /**
     * A null array gives an empty list. optInt turns numeric strings into numbers and anything
     * else into 0, so ["4", "x", 7] becomes [4, 0, 7].
     */
    public static List<Integer> fromJSONArray(JSONArray jsonArray) {
        List<Integer> integers;
        if (jsonArray == null) {
            integers = new ArrayList<>();
        } else {
            integers = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                integers.add(jsonArray.optInt(i));
            }
        }
        return integers;
    }

    public void setAttributesFromJSON(@Nullable JSONObject json) {
        if (json != null) {
            APIModel.filterNullJSONValues(json);
            // Each current value is the fallback, so a key missing from json keeps the earlier
            // value; calling this twice merges the two objects.
            city_id = json.optInt("city_id", city_id);
            sort = json.optString("sort", sort);
            distance = json.optString("distance", distance);
            order = json.optString("order", order);
            if (json.has("linked_id")) {
                linkedId = json.optInt("linked_id", linkedId);
            }
            if (json.has("highlight_id")) {
                highlightId = json.optInt("highlight_id", highlightId);
            }
            // optJSONArray gives null when the value is not an array, so "category_ids": 5
            // replaces the list with an empty one instead of keeping it.
            if (json.has("category_ids")) {
                JSONArray jsonCategoryIds = json.optJSONArray("category_ids");
                category_ids = fromJSONArray(jsonCategoryIds);
            }
            // Checked after the plural key, so when both keys are present the singular
            // "category_id" array wins.
            if (json.has("category_id")) {
                JSONArray jsonCategoryIds = json.optJSONArray("category_id");
                category_ids = fromJSONArray(jsonCategoryIds);
            }
            if (json.has("parent_category_ids")) {
                JSONArray jsonParentCategoryIds = json.optJSONArray("parent_category_ids");
                parent_category_ids = fromJSONArray(jsonParentCategoryIds);
            }
            // Same override rule as for categories: the singular parent key wins over the plural
            // one.
            if (json.has("parent_category_id")) {
                JSONArray jsonParentCategoryId = json.optJSONArray("parent_category_id");
                parent_category_ids = fromJSONArray(jsonParentCategoryId);
            }
        }
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public List<Integer> getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(List<Integer> category_ids) {
        this.category_ids = category_ids;
    }

    public List<Integer> getParent_category_ids() {
        return parent_category_ids;
    }

    public void setParent_category_ids(List<Integer> parent_category_ids) {
        this.parent_category_ids = parent_category_ids;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(int highlightId) {
        this.highlightId = highlightId;
    }

    public int getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(int linkedId) {
        this.linkedId = linkedId;
    }

    public List<Integer> getLicensee_ids() {
        return licensee_ids;
    }

    public void setLicensee_ids(List<Integer> licensee_ids) {
        this.licensee_ids = licensee_ids;
    }

    public List<Integer> getOffer_ids() {
        return offer_ids;
    }

    public void setOffer_ids(List<Integer> offer_ids) {
        this.offer_ids = offer_ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeInt(city_id);
        // A 0x00 byte marks a null list, so the reader leaves it null instead of creating an empty
        // one.
        if (category_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(category_ids);
        }
        if (parent_category_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(parent_category_ids);
        }
        if (licensee_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(licensee_ids);
        }
        dest.writeString(sort);
        dest.writeString(distance);
        dest.writeString(order);
        dest.writeInt(linkedId);
        dest.writeInt(highlightId);
        if (offer_ids == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offer_ids);
        }
    }
}
