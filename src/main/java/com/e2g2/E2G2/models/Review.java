/*
 * Models a listing review: its text, rating, author details and images, with Gson field mapping
 * and Parcelable support. send posts the title, body, rating and local image files as multipart
 * data to the listing's reviews endpoint and returns the parsed review. Two image sources coexist:
 * images_attributes holds local file paths for upload, and images holds server Image objects.
 * getImgUrl prefers the local path when both are present. writeToParcel and the Parcel constructor
 * must keep the same field order, with a presence byte before each list.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.oauth2.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class Review extends APIModel implements Parcelable {

    /**
     * Local paths of picked images. send turns each path into a File for upload and copies the
     * list onto the review it returns.
     */
    private ArrayList<String> images_attributes = new ArrayList<>();
    private ArrayList<Image> images = new ArrayList<>();

    @Expose
    private long id;

    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    private String title;

    @Expose
    private String body;

    @Expose
    private long rating;


    @Expose
    @SerializedName("created_at")
    private String createdAt;


    @Expose
    @SerializedName("user_avatar")
    private Image userAvatar;

    private Listing listing;

    public Review() {
    }

    protected Review(Parcel in) {
        id = in.readLong();
        userName = in.readString();
        title = in.readString();
        body = in.readString();
        rating = in.readLong();
        createdAt = in.readString();
        listing = in.readParcelable(Listing.class.getClassLoader());
        // Lists are restored only when the presence byte is 0x01, so null and empty lists stay
        // distinct after a round trip.
        if (in.readByte() == 0x01) {
            images = new ArrayList<>();
            in.readList(images, Review.class.getClassLoader());
        } else {
            images = null;
        }
        if (in.readByte() == 0x01) {
            images_attributes = new ArrayList<>();
            in.readList(images_attributes, Review.class.getClassLoader());
        } else {
            images_attributes = null;
        }
        userAvatar = in.readParcelable(Image.class.getClassLoader());
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        // Returns an empty string in place of a null title, for display.
        return (title == null) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getRating() {
        return rating;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ArrayList<String> getImages_attributes() {
        return images_attributes;
    }

    public void setImages_attributes(ArrayList<String> images_attributes) {
        this.images_attributes = images_attributes;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public Image getUserAvatar() {
        return userAvatar;
    }

    public String getImgUrl() {
        String imgUrl = null;
        // Local paths win over server images. Otherwise the medium size of the first server image
        // is used, and the result is null when neither list has entries.
        if (images_attributes != null && !images_attributes.isEmpty()) {
            imgUrl = images_attributes.get(0);
        } else if (images != null && !images.isEmpty()) {
            imgUrl = images.get(0).getMedium();
        }
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor: id, userName, title, body, rating, createdAt,
        // listing, images, images_attributes, then userAvatar.
        dest.writeLong(id);
        dest.writeString(userName);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeLong(rating);
        dest.writeString(createdAt);
        dest.writeParcelable(listing, 0);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        if (images_attributes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images_attributes);
        }
        dest.writeParcelable(userAvatar, 0);
    }



    public Review send(long listingId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("licensee_review[title]", title);
        params.put("licensee_review[body]", body);
        // The rating is sent as a decimal string; for example, 4 becomes "4".
        params.put("licensee_review[rating]", String.valueOf(rating));

        for (int i = 0; i < images_attributes.size(); i++) {
            String imagePath  = images_attributes.get(i);
            File file   = new File(imagePath);
            // Indexed keys keep each file separate. For example, the second path goes under
            // licensee_review[images_attributes][1][file].
            params.put("licensee_review[images_attributes][" + i + "][file]", file);
        }

        Response response = postMultipart("/listings/" + listingId + "/reviews", params, true, false);
        Review r = null;
        // Only a 200 response is parsed; any other status returns null. Unlike the other models,
        // parse errors are not caught here and propagate through the throws clause.
        if (response.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
            r = response.fromJSONObject(Review.class);
        }
        if (r != null) {
            // Copies the submitted local paths onto the parsed review, so getImgUrl on the result
            // returns the first picked path ahead of any server image.
            r.setImages_attributes(this.images_attributes);
        }

        return r;
    }
}
