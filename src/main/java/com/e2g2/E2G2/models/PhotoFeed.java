/*
 * Models a photo feed entry tied to a listing and carries its fields between Android components as
 * a Parcelable. It reaches the listing photofeed endpoints through the request helpers it inherits
 * from APIModel. send posts a title and image files as multipart data and parses the reply as a
 * list of entries. updateRatingType and report send PUT requests and parse a single entry back.
 * Each request method returns null when the status is not 200 or when parsing the body fails.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PhotoFeed extends APIModel implements Parcelable  {


  private long id;

  @Expose
  private String title;


  @Expose
  @SerializedName("created_at")
  private String createdAt;

  /**
   * Local files for send to upload. The list starts empty so send can loop over it without a null
   * check, but restoring from a Parcel can set it to null.
   */
  private ArrayList<File> images_attributes = new ArrayList<>();


  private Listing listing;
  private Image image;
  private List<PhotofeedRating> ratings;
  private User user;


  public PhotoFeed() {
  }

  protected PhotoFeed(Parcel in) {
    id = in.readLong();
    title = in.readString();
    createdAt = in.readString();
    listing = in.readParcelable(Listing.class.getClassLoader());
    image = in.readParcelable(Image.class.getClassLoader());
    // A 0x01 marker means writeToParcel wrote the list; any other byte restores it as null. This
    // keeps a null list and an empty list distinct across a round trip.
    if (in.readByte() == 0x01) {
      images_attributes = new ArrayList<>();
      in.readList(images_attributes, PhotoFeed.class.getClassLoader());
    } else {
      images_attributes = null;
    }
    if (in.readByte() == 0x01) {
      ratings = new ArrayList<>();
      in.readList(ratings, PhotofeedRating.class.getClassLoader());
    } else {
      ratings = null;
    }
    user = in.readParcelable(User.class.getClassLoader());
  }

  public String getTitle() {
    // Falls back to an empty string so callers can display the title without a null check.
    return (title == null ) ? "" : title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public long getId() {
    return id;
  }
  public String getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(String createdAt) {
    this.createdAt = createdAt;
  }

  public ArrayList<File> getImages_attributes() {
    return images_attributes;
  }

  public void setImages_attributes(ArrayList<File> images_attributes) {
    this.images_attributes = images_attributes;
  }

  public Listing getListing() {
    return listing;
  }

  public void setListing(Listing listing) {
    this.listing = listing;
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public List<PhotofeedRating> getRatings() {
    return ratings;
  }

  public void setRatings(List<PhotofeedRating> ratings) {
    this.ratings = ratings;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the read order in the Parcel constructor field for field, including
    // the presence byte before each list. Reordering either side misreads every value after the
    // change.
    dest.writeLong(id);
    dest.writeString(title);
    dest.writeString(createdAt);
    dest.writeParcelable(listing, 0);
    dest.writeParcelable(image, 0);
    if (images_attributes == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(images_attributes);
    }
    if (ratings == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(ratings);
    }
    dest.writeParcelable(user, 0);
  }

  public static final Creator<PhotoFeed> CREATOR = new Creator<PhotoFeed>() {
    @Override
    public PhotoFeed createFromParcel(Parcel in) {
      return new PhotoFeed(in);
    }

    @Override
    public PhotoFeed[] newArray(int size) {
      return new PhotoFeed[size];
    }
  };

  public List<PhotoFeed> send(long listingId) throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException, IOException {

    HashMap<String, Object> params = new HashMap<>();
    params.put("photofeed[title]", title);

    for (int i = 0; i < images_attributes.size(); i++) {

      params.put("photofeed[image_attributes][file]", images_attributes.get(i));

    }

    Response response = postMultipart("/listings/" + listingId + "/photofeed", params, true, false);

    List<PhotoFeed> r = null;
    // Only a 200 status is parsed. Any other status, or a body that fails to parse as a JSON
    // array, leaves the result null.
    if (response.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
      // The anonymous TypeToken subclass captures the generic collection type, so Gson builds
      // PhotoFeed elements rather than untyped maps.
      Type collectionType = new TypeToken<Collection<PhotoFeed>>(){}.getType();
      try {
        r = response.fromJSONArray(collectionType);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    return r;
  }

  //updates ratingType
  public PhotoFeed updateRatingType(long listingId, long photofeedId, String ratingType)
      throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException, IOException {
    PhotoFeed r = null;
    HashMap<String, String> params = new HashMap<>();
    params.put("rating_type", ratingType);
    // The photofeed id in the path comes from the argument, not from this object's id field, and
    // the new value travels as rating_type.
    Response response = put("/listings/" + listingId + "/photofeed/" + photofeedId, params, true, false);
    if (response.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
      try {
        r = response.fromJSONObject(PhotoFeed.class);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    return r;
  }


  public PhotoFeed report(int listingId)
      throws E2G2Application.LocationUnavailableException, RequestUnauthorizedException, IOException {
    PhotoFeed r = null;
    // Unlike updateRatingType, this takes the entry id from this object's own id field and sends
    // no body parameters.
    Response response = put("/listings/" + listingId + "/photofeed/" + id + "/report", null, true, false);
    if (response.getHttpStatusCode() == HttpURLConnection.HTTP_OK) {
      try {
        r = response.fromJSONObject(PhotoFeed.class);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    return r;
  }

  public long getDateMillis() {
    // Parses createdAt as an RFC 3339 timestamp and converts it to epoch milliseconds. A string
    // that is not valid RFC 3339 makes parse3339 throw TimeFormatException.
    Time dateCreated= new Time();
    dateCreated.parse3339(createdAt);
    return dateCreated.toMillis(false);
  }
}
