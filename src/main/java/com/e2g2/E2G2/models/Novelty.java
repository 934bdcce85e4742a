/*
 * Models a "novelty" item (title, subtitle, image, licensees and offers) and fetches paged lists
 * of them for a city given by the caller. The three finders share one pattern: default a null
 * params map, add the radius only when providerLocation is true, add the paging keys, call the
 * inherited get with providerLocation as its last argument, and parse into NoveltyListWrapper.
 * Parsing failures are printed and turn into a null result. Parcel writing and reading keep one
 * field order with presence bytes for the two lists.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IItem, but its date, image URL and image list methods return null, so callers of the
 * generic item interface must handle nulls here.
 */
public class Novelty extends APIModel implements Parcelable, IItem {

    private String title;

    private String subtitle;

    private Image image;

    @SerializedName("licensee_ids")
    private List<Integer> licenseeIds;

    private Listing licensee;

    private List<Offer> offers;

    @SerializedName("reference_title")
    private String referenceTitle;

    /**
     * Blocking request to "/cities/{cityId}/novelty". Unlike NewsArticle, it takes the city id as
     * an argument instead of reading it from preferences.
     */
    public static NoveltyListWrapper find(int cityId, int radiusInMiles, int perPage, int page, HashMap<String, String> params, boolean providerLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A null map is replaced with a fresh one. A non-null map belongs to the caller and is
        // mutated with the keys below.
        if (params == null) {
            params = new HashMap<>();
        }
        // The radius goes out only when providerLocation is true. With false, radiusInMiles is
        // ignored, and any "distance" already in the caller's map is left as it was.
        if (providerLocation) {
            params.put("distance", Integer.toString(radiusInMiles));
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        // The same providerLocation flag also goes to get, so the radius and that request option
        // always go together.
        Response r = get("/cities/" + cityId + "/novelty", params, false, providerLocation);
        NoveltyListWrapper novelties = null;
        try {
            novelties = r.fromJSONObject(NoveltyListWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelties;
    }

    /**
     * Identical flow to find, aimed at "/food_navigations/healthy".
     */
    public static NoveltyListWrapper findHealthy(int cityId, int radiusInMiles, int perPage, int page, HashMap<String, String> params, boolean providerLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (providerLocation) {
            params.put("distance", Integer.toString(radiusInMiles));
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/cities/" + cityId + "/food_navigations/healthy", params, false, providerLocation);
        NoveltyListWrapper novelties = null;
        try {
            novelties = r.fromJSONObject(NoveltyListWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelties;
    }

    /**
     * Identical flow to find, aimed at "/food_navigations/novelty".
     */
    public static NoveltyListWrapper findNoveltyFood(int cityId, int radiusInMiles, int perPage, int page, HashMap<String, String> params, boolean providerLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (providerLocation) {
            params.put("distance", Integer.toString(radiusInMiles));
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/cities/" + cityId + "/food_navigations/novelty", params, false, providerLocation);
        NoveltyListWrapper novelties = null;
        try {
            novelties = r.fromJSONObject(NoveltyListWrapper.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return novelties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. Each list is preceded by a 0x00/0x01 presence
     * byte so that null survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeValue(this.image);
        if (licenseeIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.licenseeIds);
        }
        dest.writeValue(this.licensee);
        if (offers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.offers);
        }
        dest.writeString(this.referenceTitle);
    }

    @SuppressWarnings("unused")
    public static final Creator<Novelty> CREATOR = new Creator<Novelty>() {
        @Override
        public Novelty createFromParcel(Parcel in) {
            return new Novelty(in);
        }

        @Override
        public Novelty[] newArray(int size) {
            return new Novelty[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. licenseeIds is read with the Integer class loader,
     * and offers with Offer's.
     */
    protected Novelty(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.image = (Image) in.readValue(Image.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.licenseeIds = new ArrayList<>();
            in.readList(this.licenseeIds, Integer.class.getClassLoader());
        } else {
            this.licenseeIds = null;
        }
        this.licensee = (Listing) in.readValue(Listing.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.offers = new ArrayList<>();
            in.readList(this.offers, Offer.class.getClassLoader());
        } else {
            this.offers = null;
        }
        this.referenceTitle = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Despite the name, returns the licensee id list from "licensee_ids", not Listing objects.
     */
    public List<Integer> getLicensees() {
        return licenseeIds;
    }

    public void setLicensees(List<Integer> licensees) {
        this.licenseeIds = licensees;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public void setLicensee(Listing licensee) {
        this.licensee = licensee;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    /**
     * These IItem methods return null, because Novelty exposes a single image through getImage
     * instead.
     */
    @Override
    public String getImgUrl() {
        return null;
    }

    @Override
    public String getFormattedDate() {
        return null;
    }

    @Override
    public List<Image> getImages() {
        return null;
    }

    public String getReferenceTitle() {
        return referenceTitle;
    }

    @Override
    public String toString() {
        return "Novelty{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", image=" + image +
                ", licenseeIds=" + licenseeIds +
                ", licensee=" + licensee +
                ", offers=" + offers +
                '}';
    }

    /**
     * Gson target for list responses: results holds the items, and banners and subtypes carry the
     * extra lists returned with them. Any of these stays null if its key is absent from the JSON.
     */
    public static class NoveltyListWrapper {
        public List<Novelty> results;
        public List<Highlights> banners;
        public List<WTESubcategory> subtypes;
    }
}
