/*
 * Wraps the categories and licensee listings of the stored city's food navigation, and moves them
 * between Android components as a Parcelable. The blocking find builds the query filters, reads
 * the city id from preferences, issues a GET and parses the reply with Gson. The other find starts
 * a GetWTECategoriesTask instead. As an IItem it has no image, date or images, so those getters
 * return null.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetWTECategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wrapper for the categories and licensees of a city's food navigation
 */

public class WTECategories
        extends APIModel
        implements Parcelable, IItem {
    private List<Category> categories;
    private List<Listing> licensees;

    public WTECategories() {}

    /**
     * Writes distance, per_page and page into the caller's map, overwriting any entries with those
     * names. A null map is replaced by a new one despite the annotation.
     */
    public static @NonNull WTECategories find(int radius, int itemsPerPage, int page, @NonNull HashMap<String, String> additionalFilters)
            throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        if (additionalFilters == null) {
            additionalFilters = new HashMap<>();
        }

        additionalFilters.put("distance", Integer.toString(radius));
        additionalFilters.put("per_page", Integer.toString(itemsPerPage));
        additionalFilters.put("page", Integer.toString(page));

        // With no stored city the id defaults to 0, giving the path
        // "/cities/0/food_navigations/categories".
        int cityId = E2G2Application.getInstance()
                                    .getPreferences()
                                    .getInt("city_id", 0);

        Response r = APIModel
                .get ("/cities/" + cityId + "/food_navigations/categories",
                      additionalFilters,
                      false,
                      true);

        // If parsing throws, this empty wrapper is returned, with both lists null.
        WTECategories wrapper = new WTECategories();
        try {
            wrapper = r.fromJSONObject(WTECategories.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapper;
    }

    /**
     * This overload takes no radius; the task decides what filters to add.
     */
    public static ApiTask find(int itemsPerPage, int page, @NonNull HashMap<String, String> additionalFilters, TaskListener l) {
        return (ApiTask) new GetWTECategoriesTask(itemsPerPage, page, additionalFilters, l).execute();
    }

    /*
     * properties
     */

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Listing> getLicensees() {
        return licensees;
    }

    public void setLicensees(List<Listing> licensees) {
        this.licensees = licensees;
    }

    public int describeContents() { return 0; }

    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes before each list so that null survives the round trip as null
        // rather than becoming an empty list. WTECategories(Parcel) reads these in the same order.
        if (categories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(categories);
        }
        if (licensees == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(licensees);
        }
    }

    /**
     * Retrieve a url for the item image
     * @return null, this wrapper has no image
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

    protected WTECategories(Parcel in) {
        if (in.readByte() == 0x01) {
            categories = new ArrayList<>();
            // Category's class loader lets readList rebuild the parcelled Category elements.
            in.readList(categories, Category.class.getClassLoader());
        } else {
            categories = null;
        }
        if (in.readByte() == 0x01) {
            licensees = new ArrayList<>();
            in.readList(licensees, Listing.class.getClassLoader());
        } else {
            licensees = null;
        }
    }

    public static final Creator<WTECategories> CREATOR = new Creator<WTECategories>() {
        @Override
        public WTECategories createFromParcel(Parcel in) {
            return new WTECategories(in);
        }

        @Override
        public WTECategories[] newArray(int size) {
            return new WTECategories[size];
        }
    };
}
