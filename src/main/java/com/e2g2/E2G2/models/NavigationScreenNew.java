/*
 * Models a navigation entry whose subject is kept as a raw Gson JsonObject. The subject becomes an
 * Offer, Listing, Event or NewsArticle only when a getSubjectAs method is called, with the caller
 * choosing which. findNavigationScreen fetches one entry for the city stored in preferences and
 * maps the response into a NavigationScreenWrapper. Parcels carry the type, the subject as JSON
 * text and the references list.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.tasks.NavigationScreenWrapper;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NavigationScreenNew extends APIModel implements IItem, Parcelable {
    public static final Creator<NavigationScreenNew> CREATOR = new Creator<NavigationScreenNew>() {
        @Override
        public NavigationScreenNew createFromParcel(Parcel in) {
            return new NavigationScreenNew(in);
        }

        @Override
        public NavigationScreenNew[] newArray(int size) {
            return new NavigationScreenNew[size];
        }
    };

    /**
     * Kept unparsed so one field can hold any of the four subject kinds; each getSubjectAs call
     * parses it again into a new object.
     */
    private JsonObject subject;
    private List<Highlights> references;
    public String type;

    protected NavigationScreenNew(Parcel in) {
        type = in.readString();
        String subjJson = in.readString();
        subject = GSON.fromJson(subjJson, JsonObject.class);
        // 0x01 means a references list follows; anything else restores null.
        if (in.readByte() == 0x01) {
            references = new ArrayList<Highlights>();
            in.readList(references, Highlights.class.getClassLoader());
        } else {
            references = null;
        }
    }

    public static NavigationScreenWrapper findNavigationScreen(
        int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A missing city_id preference yields 0; for city 5 and id 12 the path is
        // "/cities/5/navigation_screen/12".
        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);

        Response apiResponse = APIModel.get("/cities/" + cityId + "/navigation_screen/" + id, null, false, false);

        NavigationScreenWrapper response = null;
        try {
            response = apiResponse.fromJSONObject(NavigationScreenWrapper.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public Offer getSubjectAsOffer() {
        return GSON.fromJson(subject, Offer.class);
    }

    public Listing getSubjectAsListing() {
        return GSON.fromJson(subject, Listing.class);
    }

    public Event getSubjectAsEvent() {
        return GSON.fromJson(subject, Event.class);
    }

    public NewsArticle getSubjectAsNewsArticle() {
        return GSON.fromJson(subject, NewsArticle.class);
    }

    /**
     * This type supplies no image URL, date or image list through IItem; all three methods return
     * null.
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

    public List<Highlights> getReferences() {
        return references;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);

        // The subject is carried as its JSON text and parsed again on read
        dest.writeString(String.valueOf(subject));

        if (references == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(references);
        }
    }
}
