/*
 * Represents a city loaded from the backend and holds the requests that find, load and favourite
 * cities through APIModel's get and post. The find overloads put paging and an optional distance
 * into the query of /cities, and parseList turns any response into a non-null list. findById and
 * the favourite calls accept only HTTP 200. The Parcel fields are written and read in one fixed
 * order.
 */
package com.e2g2.E2G2.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCitiesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A city the guide covers, with the navigation screens of its Discover tab.
 */
public class City extends APIModel implements Parcelable {
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    private int id;
    private String name;
    private String seal_url;
    /**
     * Maps the JSON key short_url to this camel-case field; the other fields keep their JSON names
     * as they are.
     */
    @SerializedName("short_url")
    private String shortUrl;
    private List<NavigationScreen> navigation_screens;
    private boolean favorite;

    /**
     * Reads in writeToParcel's order; the list is created here because readList fills an existing
     * list.
     */
    protected City(Parcel in) {
        id = in.readInt();
        name = in.readString();
        seal_url = in.readString();
        shortUrl = in.readString();
        navigation_screens = new ArrayList<NavigationScreen>();
        in.readList(navigation_screens, NavigationScreen.class.getClassLoader());
        // The boolean travels as one byte, 1 or 0.
        favorite = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(seal_url);
        dest.writeString(shortUrl);
        dest.writeList(navigation_screens);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeal_url() {
        return seal_url;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public List<NavigationScreen> getNavigation_screens() {
        return navigation_screens;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The TypeToken keeps the generic element type for parsing. A parse error is printed and
     * swallowed, and the method then returns an empty list.
     */
    private static ArrayList<City> parseList(Response r) {
        ArrayList<City> cities = null;
        Type collectionType = new TypeToken<ArrayList<City>>() {
        }.getType();
        try {
            cities = r.fromJSONArray(collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null: a failed parse and an empty answer look the same to callers.
        return cities == null ? new ArrayList<City>() : cities;
    }

    /**
     * The first page of cities, up to limit of them.
     */
    public static ArrayList<City> find(Context context, int distance, int limit) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Asks for page 1 with no extra parameters and no location, so distance is never sent.
        return find(context, distance, limit, 1, null, false);
    }

    /**
     * Loads the cities in the background and hands the list to the listener.
     */
    public static ApiTask find(Context context, int limit, TaskListener listener) {
        return (ApiTask) new GetCitiesTask(context, limit, listener).execute();
    }

    /**
     * A page of cities; with includeLocation, those within distance of the device.
     */
    public static ArrayList<City> find(Context context, int distance, int perPage, int page,
                                       HashMap<String, String> params, boolean includeLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A given map is changed in place, so keys from an earlier call remain if a caller reuses
        // it.
        if (params == null) {
            params = new HashMap<>();
        }
        if (includeLocation) {
            // Example: includeLocation true, distance 5, perPage 20, page 2 sends distance=5,
            // per_page=20 and page=2.
            params.put("distance", Integer.toString(distance));
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));
        return parseList(get("/cities", params, false, includeLocation));
    }

    /**
     * The city, or null when the backend has none of that id.
     */
    public static City findById(int cityId, Context context) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response r = get("/cities/" + cityId, null, false, false);
        City city = null;
        // A missing response and any status other than 200 both give null. A parse failure below
        // also leaves null.
        if (r == null || r.getHttpStatusCode() != 200) {
            return null;
        }
        try {
            city = r.fromJSONObject(City.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * The signed-in user's favourite cities.
     */
    public static ArrayList<City> findMyCities(Context context) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return parseList(get("/me/favorite_cities", null, true, false));
    }

    /**
     * Marks the city as a favourite of the signed-in user. An answer other than 200 is thrown as
     * refused, so a caller changes its flag only for a stored favourite.
     */
    public void favorite() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Uses this instance's id, so the City must carry the backend id.
        refuseUnlessOk(post("/cities/" + id + "/favorite", null, true, false));
    }

    public void unfavorite() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        refuseUnlessOk(post("/cities/" + id + "/unfavorite", null, true, false));
    }

    /**
     * Every outcome except a 200 response, including a null one, surfaces as
     * RequestUnauthorizedException.
     */
    private static void refuseUnlessOk(Response r) throws RequestUnauthorizedException {
        if (r == null || r.getHttpStatusCode() != 200) {
            throw new RequestUnauthorizedException();
        }
    }
}
