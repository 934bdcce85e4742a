/*
 * Models one navigation entry with a type text, title, images and optional references. It is
 * filled by Gson (id from "navigation_screen_id"), by setAttributesFromJSON (id from "id"), or
 * built from a Listing as a featured entry. getType turns the stored type text into a
 * LandingItemType, getImgUrl picks a picture from the first image, and getFeaturedListingLocation
 * reads the city of the wrapped listing. Parcel writing and reading share a fixed field order,
 * with a presence byte before each list so that null and empty lists both survive the trip.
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

public class NavigationScreen extends APIModel implements Parcelable, IItem {
    public static final Creator<NavigationScreen> CREATOR = new Creator<NavigationScreen>() {
        @Override
        public NavigationScreen createFromParcel(Parcel in) {
            return new NavigationScreen(in);
        }

        @Override
        public NavigationScreen[] newArray(int size) {
            return new NavigationScreen[size];
        }
    };
    private List<Image> images;

    private String type, title, subtitle, hint,
            //Navigation screen title in listing
            referenceTitle;
    @SerializedName("navigation_screen_id")
    private int id;
    /**
     * Set only by the Listing constructor or by a parcel; getFeaturedListingLocation reads listing
     * only when this is true.
     */
    private boolean isFeaturedListing;
    private Listing listing;
    private List<Highlights> references;

    public NavigationScreen(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public NavigationScreen() {
    }

    /**
     * Marks the entry featured and copies the id, the title and the list that listing.getImages
     * returns; type becomes "listings", so getType returns LISTINGS.
     */
    public NavigationScreen(Listing listing) {
        this.listing = listing;
        isFeaturedListing = true;
        id = listing.getId();
        type = LandingItemType.LISTINGS.toString();
        this.setTitle(listing.getTitle());
        this.images = listing.getImages();
    }

    /**
     * Must read fields in the order writeToParcel writes them. A leading 0x01 byte means a list
     * follows; any other byte restores null, keeping null distinct from an empty list.
     */
    protected NavigationScreen(Parcel in) {
        if (in.readByte() == 0x01) {
            images = new ArrayList<Image>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        type = in.readString();
        id = in.readInt();
        title = in.readString();
        isFeaturedListing = in.readByte() != 0;
        listing = (Listing) in.readValue(Listing.class.getClassLoader());
        subtitle = in.readString();
        referenceTitle = in.readString();
        hint = in.readString();
        if (in.readByte() == 0x01) {
            references = new ArrayList<Highlights>();
            in.readList(references, Highlights.class.getClassLoader());
        } else {
            references = null;
        }
    }

    /**
     * Updates only title, type, id and images; other fields keep their values, and a missing key
     * leaves its field unchanged.
     */
    public void setAttributesFromJSON(@Nullable JSONObject json) {
        if (json != null) {
            APIModel.filterNullJSONValues(json);
            this.title = json.optString("title", this.title);
            this.type = json.optString("type", this.type);
            this.id = json.optInt("id", this.id);

            // Images are replaced only when the key exists; a value that is not an array gives
            // null from optJSONArray and so an empty list.
            if (json.has("images")) {
                JSONArray jsonImages = json.optJSONArray("images");
                images = Image.fromJSONArray(jsonImages);
            }
        }
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * "event" maps to EVENTS_ITEM, other text is upper-cased before valueOf. Text that matches no
     * constant throws IllegalArgumentException.
     */
    public LandingItemType getType() {
        if (LandingItemType.EVENTS_ITEM.toString().equals(type)) {
            return LandingItemType.EVENTS_ITEM;
        }
        // For example, "deals" becomes "DEALS" and returns DEALS; a null type returns null instead
        // of throwing.
        return type == null ? null : LandingItemType.valueOf(type.toUpperCase());
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getImgUrl() {
        String imgUrl = null;
        // Uses only the first image: its xxlarge URL if set, otherwise its medium URL, which may
        // itself be null; no images gives null.
        if (images != null && images.size() > 0) {
            Image image = images.get(0);
            imgUrl = image.getXxlarge() != null ? image.getXxlarge(): image.getMedium();
        }
        return imgUrl;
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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public String getReferenceTitle() {
        return referenceTitle;
    }

    public void setReferenceTitle(String referenceTitle) {
        this.referenceTitle = referenceTitle;
    }

    public List<Highlights> getReferences() {
        return references;
    }

    public String getFeaturedListingLocation() {
        String location;
        // Non-featured entries and featured listings without an address both give an empty string
        // rather than null.
        if (!isFeaturedListing) {
            location = "";
        } else {
            Address address = listing.getAddress();
            location = address == null ? "": address.getCity();
        }
        return location;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte((byte) (isFeaturedListing ? 0x01: 0x00));
        dest.writeValue(listing);
        dest.writeString(subtitle);
        dest.writeString(referenceTitle);
        dest.writeString(hint);
        if (references == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(references);
        }
    }
}
