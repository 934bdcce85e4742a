/*
 * Holds a current deal's nutrition type and offer list, fetched per city and passed between
 * components as a Parcelable. findCurrentDeals builds paging parameters and an optional distance,
 * requests the city's current deals, and converts the array through the response's fromJSONArray
 * with a Gson collection type.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Model class representing current Deal.
 */
public class CurrentDeal extends APIModel implements Parcelable, IItem {
    public static final Parcelable.Creator<CurrentDeal> CREATOR = new Parcelable.Creator<CurrentDeal>() {
        @Override
        public CurrentDeal createFromParcel(Parcel source) {
            return new CurrentDeal(source);
        }

        @Override
        public CurrentDeal[] newArray(int size) {
            return new CurrentDeal[size];
        }
    };
    private String nutrition_type;
    private List<Offer> offers;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a change on either side must be
     * made on the other too.
     */
    protected CurrentDeal(Parcel in) {
        nutrition_type = in.readString();
        // The presence byte tells a null list from an empty one; 0x01 means a list follows.
        if (in.readByte() == 0x01) {
            offers = new ArrayList<>();
            in.readList(offers, Offer.class.getClassLoader());
        } else {
            offers = null;
        }
    }

    /**
     * Returns an empty list, never null, when parsing fails or yields nothing.
     */
    public static List<CurrentDeal> findCurrentDeals(int city_id, int distance, int per_page, int page,
                                                     HashMap<String, String> params,
                                                     boolean includeLocation) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<>();
        }
        // Distance is sent only with location, and includeLocation is also passed through to get.
        if (includeLocation) {
            params.put("distance", Integer.toString(distance));
        }
        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));
        // city_id 7 requests "/cities/7/food_navigations/current_deals".
        Response r = get("/cities/" + city_id + "/food_navigations/current_deals", params, false, includeLocation);
        List<CurrentDeal> currentDeals = null;
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs at
        // runtime.
        Type collectionType = new TypeToken<Collection<CurrentDeal>>() {
        }.getType();
        try {
            currentDeals = r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentDeals == null) {
            // Collections.emptyList is immutable, so callers must not add to this fallback list.
            currentDeals = Collections.emptyList();
        }
        return currentDeals;
    }

    public String getNutrition_type() {
        return nutrition_type;
    }

    public void setNutrition_type(String nutrition_type) {
        this.nutrition_type = nutrition_type;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nutrition_type);
        if (offers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offers);
        }
    }

    /**
     * All three IItem accessors return null for deals.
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
}
