/*
 * Holds one highlight entry: a name, description, type, featured flag and reference title, plus an
 * image list and a DiscoverParams block. Gson can fill it through the annotated fields, or
 * setAttributesFromJSON can merge a JSONObject into it. It travels between components as a single
 * JSON string inside the Parcel rather than field by field. As an IItem it exposes its first
 * image's medium URL, while author, date and formatted date are always null.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.e2g2.E2G2.enums.EHighlightType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Highlights extends APIModel implements Parcelable, IItem {
    public Highlights() {}

    private DiscoverParams params;
    private List<Image> images;
    private boolean featured;
    private String type;
    private String name;
    private String description;

    @SerializedName("featured_type")
    private String featuredType;

    @SerializedName("reference_title")
    private String referenceTitle;


    /**
     * Merges JSON over the current values. Most keys fall back to what is already set, and params
     * and images are rebuilt only when their keys exist. reference_title has no fallback, so a
     * missing key sets it to the empty string that optString returns.
     */
    public void setAttributesFromJSON(@Nullable JSONObject json) {
        if(json != null) {
            APIModel.filterNullJSONValues(json);

            name = json.optString("name", name);
            type = json.optString("type", type);
            featured = json.optBoolean("featured", featured);
            description = json.optString("description", description);
            featuredType = json.optString("featured_type", featuredType);

            if(json.has("params")) {
                params = new DiscoverParams(json.optJSONObject("params"));
            }

            if(json.has("images")) {
                JSONArray jsonImages = json.optJSONArray("images");
                images = Image.fromJSONArray(jsonImages);
            }

            referenceTitle = json.optString("reference_title");
        }
    }

    public DiscoverParams getParams() {
        return params;
    }

    public void setParams(DiscoverParams params) {
        this.params = params;
    }

    @Override
    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * Boxes the primitive flag; isFeatured returns the same value unboxed.
     */
    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialises the whole object to one JSON string, so every field Gson sees is carried under
     * its serialized names and field order does not matter.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new GsonBuilder().create();
        dest.writeString(gson.toJson(this));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Highlights> CREATOR = new Parcelable.Creator<Highlights>() {
        @Override
        public Highlights createFromParcel(Parcel in) {
            // Malformed JSON is logged as a warning and yields null instead of throwing.
            Highlights highlights = null;
            try {
                highlights = GSON.fromJson(in.readString(), Highlights.class);
            } catch (JsonSyntaxException exception) {
                Log.w(Highlights.class.getName(), exception.getLocalizedMessage());
            }
            return highlights;
        }

        @Override
        public Highlights[] newArray(int size) {
            return new Highlights[size];
        }
    };

    /**
     * A highlight's name serves as its title.
     */
    public String getTitle() {
        return name;
    }

    @Override
    public String getImgUrl() {
        return this.images != null && this.images.size() > 0 ? images.get(0).getMedium() : null;
    }

    public String getAuthor() {
        return null;
    }

    public String getDate() {
        return null;
    }

    @Override
    public String getFormattedDate() {
        return null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A null or empty featured_type falls back to GROUP. Any other value is upper-cased and must
     * name an EHighlightType constant, so "group" maps to GROUP; otherwise Enum.valueOf throws
     * IllegalArgumentException.
     */
    public EHighlightType getFeaturedType() {
        return featuredType != null && !featuredType.isEmpty() ?
            EHighlightType.valueOf(featuredType.toUpperCase()) :
            EHighlightType.GROUP;
    }

    public void setFeaturedType(String featuredType) {
        this.featuredType = featuredType;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getReferenceTitle() {
        return referenceTitle;
    }

    @Override
    public String toString() {
        return "Highlights{" +
            "params=" + params +
            ", images=" + images +
            ", featured=" + featured +
            ", type='" + type + '\'' +
            ", name='" + name + '\'' +
            ", description='" + description + '\'' +
            ", featuredType='" + featuredType + '\'' +
            '}';
    }
}
