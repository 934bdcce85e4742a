/*
 * Holds one cause category, an id and a name from the /cause_categories endpoint, plus a local
 * selection flag, and passes it between Android components as a Parcelable. findAll fetches and
 * converts the list on the calling thread, while find hands the work to a background task.
 * Parcelling writes the raw JSON and then a selection byte, and CREATOR reads them back in that
 * order through the two-argument constructor.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCauseCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CauseCategory extends APIModel implements Parcelable {

    private int id;
    private String name;
    private JSONObject jsonAttributes;
    private boolean isSelected;

    /**
     * The selection flag is applied after the JSON is parsed; JSON never supplies it.
     */
    public CauseCategory(JSONObject json, boolean isSelected) {
        this(json);
        this.isSelected = isSelected;
    }

    public CauseCategory(JSONObject json) {
        jsonAttributes = json;
        // Serialise the relevant attributes from the JSON Object returned by the API
        setAttributesFromJSON(json);
    }

    /**
     * A null array gives an empty list; a non-object element yields a category with id 0 and name
     * "".
     */
    @NonNull
    public static ArrayList<CauseCategory> fromJSONArray(JSONArray jsonArray) {
        ArrayList<CauseCategory> causeCategories;
        if (jsonArray == null) {
            causeCategories = new ArrayList<>();
        } else {
            causeCategories = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                causeCategories.add(new CauseCategory(jsonArray.optJSONObject(i)));
            }
        }
        return causeCategories;
    }

    @NonNull
    public static ApiTask find(TaskListener listener){
        return (ApiTask) new GetCauseCategoriesTask(listener).execute();
    }

    /**
     * GETs /cause_categories on the calling thread and converts the extracted array.
     */
    @NonNull
    public static ArrayList<CauseCategory> findAll() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response r = get("/cause_categories", null, false, false);
        JSONArray jsonArray = getJSONArrayFromResponse(r);
        return fromJSONArray(jsonArray);
    }

    /**
     * A missing id becomes 0 and a missing name becomes the empty string, the opt defaults.
     */
    public void setAttributesFromJSON(JSONObject json) {
        if (json != null) {
            filterNullJSONValues(json);
            this.id = json.optInt("id");
            this.name = json.optString("name");
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * The string must come before the byte, because createFromParcel reads them in this order.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(jsonAttributes.toString());
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<CauseCategory> CREATOR = new Creator<CauseCategory>() {
        @Override
        public CauseCategory createFromParcel(@NonNull Parcel in) {
            // Stays null when the parcelled string is not valid JSON.
            CauseCategory cat = null;
            try {
                JSONObject json = new JSONObject(in.readString());
                boolean isSelected = in.readByte() == 1; // selected when the byte is 1
                cat = new CauseCategory(json, isSelected);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return cat;
        }

        @Override
        public CauseCategory[] newArray(int size) {
            return new CauseCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
