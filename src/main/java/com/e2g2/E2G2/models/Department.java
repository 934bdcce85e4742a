/*
 * Holds a department's color and licensee listing, loaded per city and parcelled field by field.
 * The static find builds paging parameters and an optional distance, then converts the response
 * array with a Gson collection type, falling back to an empty list. The task-based find starts
 * GetDepartmentsTask with a fixed page size of 20.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetDepartmentsTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Department Liscensee
 */
public class Department extends APIModel implements Parcelable, IItem {
    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
    private String color;
    private Listing licensee;

    protected Department(Parcel in) {
        color = in.readString();
        // readValue restores whatever writeValue stored, including null, using Listing's class
        // loader; the cast assumes a Listing was written.
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        // Must stay second to match the read order in the Parcel constructor.
        dest.writeValue(licensee);
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public void setLicensee(Listing licensee) {
        this.licensee = licensee;
    }

    /**
     * All three IItem accessors return null for departments.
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

    /**
     * Get Departments.
     */
    public static List<Department> find(int city_id, int distance, int per_page, int page,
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
        // city_id 3 requests "/cities/3/department".
        Response r = get("/cities/" + city_id + "/department", params, false, includeLocation);
        List<Department> departments = null;
        Type collectionType = new TypeToken<Collection<Department>>() {
        }.getType();
        try {
            departments = r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collections.emptyList is immutable, so callers must not add to this fallback list.
        if (departments == null) {
            departments = Collections.emptyList();
        }
        return departments;
    }

    public static ApiTask find(int page, HashMap<String, String> params, TaskListener listener) {
        // Page size is fixed at 20; params are handed to the task as given.
        return (ApiTask) new GetDepartmentsTask(20, page, params, listener).execute();
    }
}
