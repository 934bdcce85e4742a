/*
 * Models a cause join record read from the server's JSON and fetches lists of these records. The
 * static find and findIncoming methods build query parameters from a CauseJoinState plus paging,
 * call the summary or incoming endpoint, and turn the returned array into objects through
 * fromJSONArray, which runs each element through the JSON constructor. accept and reject post to a
 * path built from one join's id. Parcelling goes through JSON text: writeToParcel lays the current
 * field values over a copy of jsonAttributes, and CREATOR feeds that text back into the JSON
 * constructor, so the only typed fields restored are those whose keys that constructor reads.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCauseJoinTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class mapping model from server
 * <li>Find incoming and outgoing cause joins</li>
 * <li>Accept Rejet Cause joins</li>
 *
 * @see GetCauseJoinTask
 */
public class CauseJoin extends APIModel implements Parcelable {
    /**
     * Parcelable implementation.
     */
    @Nullable
    public static final Parcelable.Creator<CauseJoin> CREATOR = new Creator<CauseJoin>() {
        @Override
        public CauseJoin createFromParcel(@NonNull Parcel source) {
            // Stays null when the parcel text is not valid JSON, so this creator can return a null
            // entry instead of throwing.
            CauseJoin ci = null;
            try {
                // The parcel holds only the JSON text written by writeToParcel; the typed
                // fields are read back from it.
                JSONObject res = new JSONObject(source.readString());
                ci = new CauseJoin(res);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ci;
        }

        @Override
        public CauseJoin[] newArray(int size) {
            return new CauseJoin[size];
        }
    };
    /**
     * Not read by the JSON constructor; it is set only by the six-argument constructor or
     * setTitle.
     */
    private String title;
    /**
     * Read from the "attendance_min" and "attendance_max" keys; missing keys give 0.
     */
    private int attendanceGoalMin;
    private int attendanceGoalMax;
    /**
     * Read from "giveback_min" and "giveback_max" as doubles and narrowed to float, 0 when
     * missing.
     */
    private float giveBackAmountMin;
    private float giveBackAmountMax;
    private String message;
    private long listingId;
    private long id;
    private long userId;
    /**
     * Raw state text from the server, null when the key is absent; the CauseJoinState enum is used
     * only to build query filters.
     */
    private String state;
    private User user;
    /**
     * Kept as raw RFC 3339 text; the formatted date getters parse it again on every call.
     */
    private String created_at;
    private String updated_at;
    private Cause cause;
    /**
     * Neither the JSON constructor nor writeToParcel reads or writes these three fields, so they
     * are set only through their setters.
     */
    private ArrayList<CauseCategory> categories;
    private ArrayList<Offer> offers;
    private String complete_address;
    /**
     * Read with optInt, while the other ids are read as long.
     */
    private int cause_id;
    /**
     * Raw JSON object representing the CauseJoin.
     */
    public JSONObject jsonAttributes;

    /**
     * Builds a join with no id, state or timestamps; jsonAttributes stays null, so writeToParcel
     * starts from an empty JSON object.
     */
    public CauseJoin(String title, int attendanceGoalMin, int attendanceGoalMax,
                     float giveBackAmountMin, float giveBackAmountMax, String message) {
        this.title = title;
        this.attendanceGoalMin = attendanceGoalMin;
        this.attendanceGoalMax = attendanceGoalMax;
        this.giveBackAmountMin = giveBackAmountMin;
        this.giveBackAmountMax = giveBackAmountMax;
        this.message = message;
    }

    /**
     * Keeps the raw JSON for parcelling and fills the typed fields from it.
     */
    public CauseJoin(JSONObject res) {
        // The reference passed in is kept as is and later becomes the base that writeToParcel
        // copies and overlays.
        this.jsonAttributes = res;
        // A null argument leaves every field at its default, which fromJSONArray relies on for
        // array elements that are not objects.
        if (res != null) {
            filterNullJSONValues(res);
            // Missing numeric keys fall back to 0 through optLong and optInt.
            id = res.optLong("id");
            cause_id = res.optInt("cause_id");
            userId = res.optLong("user_id");
            listingId = res.optLong("listing_id");
            // The null fallback keeps absent keys as null rather than an empty string.
            state = res.optString("state", null);
            message = res.optString("message", null);
            attendanceGoalMin = res.optInt("attendance_min");
            attendanceGoalMax = res.optInt("attendance_max");
            giveBackAmountMin = (float) res.optDouble("giveback_min", 0);
            giveBackAmountMax = (float) res.optDouble("giveback_max", 0);
            created_at = res.optString("created_at", null);
            updated_at = res.optString("updated_at", null);
            // Nested objects are built only when the value is a JSON object; otherwise cause and
            // user stay null.
            if (res.optJSONObject("cause") != null) {
                cause = new Cause(res.optJSONObject("cause"));
            }
            if (res.optJSONObject("user") != null) {
                user = new User(res.optJSONObject("user"));
            }
        }
    }

    /**
     * Empty constrcutor.
     */
    public CauseJoin() {
    }

    @NonNull
    public static ArrayList<CauseJoin> fromJSONArray(@Nullable JSONArray jsonArray) {
        ArrayList<CauseJoin> objects;
        if (jsonArray == null) {
            objects = new ArrayList<>();
        } else {
            objects = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                objects.add(new CauseJoin(jsonArray.optJSONObject(i)));
            }
        }
        return objects;
    }

    /**
     * Accept JOIN state.
     */
    public static Response accept(long id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        // The id goes into the path, so id 42 posts to "/cause_joins/42/accept" with no
        // parameters; the two flags match those the find methods pass to get.
        return post("/cause_joins/" + Long.toString(id) + "/accept", null, true, false);
    }

    /**
     * Reject JOIN state.
     */
    public static Response reject(long id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {

        // Same request shape as accept, sent to the reject path.
        return post("/cause_joins/" + Long.toString(id) + "/reject", null, true, false);
    }

    @NonNull
    public static ArrayList<CauseJoin> find(@NonNull CauseJoinState state) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Each known state becomes a "state" filter; UNKNOWN sets params to null, so the summary
        // request carries no filter at all.
        HashMap<String, String> params = new HashMap<>();
        switch (state) {
            case ACCEPTED:
                params.put("state", "accepted");
                break;
            case REJECTED:
                params.put("state", "rejected");
                break;
            case PENDING:
                params.put("state", "pending");
                break;
            default:
                params = null;
                break;
        }
        Response r = get("/cause_joins/summary", params, true, false);
        JSONArray json = null;
        // Any failure converting the response is only logged; json stays null and the caller gets
        // an empty list.
        try {
            json = r.toJSONArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromJSONArray(json);
    }

    /**
     * Get Cause JOIN associated with current user.
     */
    @NonNull
    public static ArrayList<CauseJoin> find(int per_page, int page,
                                            @Nullable HashMap<String, String> params,
                                            @NonNull CauseJoinState state) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A map passed in by the caller is filled in place, so it still holds the state, per_page
        // and page entries after the call.
        if (params == null) {
            params = new HashMap<>();
        }
        switch (state) {
            case ACCEPTED:
                params.put("state", "accepted");
                break;
            case REJECTED:
                params.put("state", "rejected");
                break;
            case PENDING:
                params.put("state", "pending");
                break;
            // UNKNOWN adds nothing, so any "state" entry already in the caller's map is sent
            // unchanged.
            default:
                break;
        }
        // Paging values are sent as text: per_page 20 and page 2 become "20" and "2".
        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));
        Response r = get("/cause_joins/summary", params, true, false);
        JSONArray json = null;
        try {
            json = r.toJSONArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromJSONArray(json);
    }

    /**
     * Builds parameters the same way as the paged find, but queries the incoming endpoint instead
     * of the summary.
     */
    @NonNull
    public static ArrayList<CauseJoin> findIncoming(int per_page, int page,
                                                     @Nullable HashMap<String, String> params,
                                                     @NonNull CauseJoinState state) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<>();
        }
        switch (state) {
            case ACCEPTED:
                params.put("state", "accepted");
                break;
            case REJECTED:
                params.put("state", "rejected");
                break;
            case PENDING:
                params.put("state", "pending");
                break;
            default:
                break;
        }
        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));
        Response r = get("/cause_joins/incoming", params, true, false);
        JSONArray json = null;
        try {
            json = r.toJSONArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromJSONArray(json);
    }

    @NonNull
    public static ApiTask find(CauseJoinState state, TaskListener l) {
        // Starts a GetCauseJoinTask with the state and listener and returns the started task.
        return (ApiTask) new GetCauseJoinTask(state, l).execute();
    }

    @NonNull
    public static ApiTask find(int limit, int page, TaskListener l, CauseJoinState state) {
        // Paged variant; the trailing false is passed to GetCauseJoinTask as is.
        return (ApiTask) new GetCauseJoinTask(limit, page, l, state, false).execute();
    }

    /**
     * Get title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getAttendanceGoalMin() {
        return attendanceGoalMin;
    }

    public void setAttendanceGoalMin(int attendanceGoalMin) {
        this.attendanceGoalMin = attendanceGoalMin;
    }

    public int getAttendanceGoalMax() {
        return attendanceGoalMax;
    }

    public void setAttendanceGoalMax(int attendanceGoalMax) {
        this.attendanceGoalMax = attendanceGoalMax;
    }

    public float getGiveBackAmountMin() {
        return giveBackAmountMin;
    }

    public void setGiveBackAmountMin(float giveBackAmountMin) {
        this.giveBackAmountMin = giveBackAmountMin;
    }

    public float getGiveBackAmountMax() {
        return giveBackAmountMax;
    }

    public void setGiveBackAmountMax(float giveBackAmountMax) {
        this.giveBackAmountMax = giveBackAmountMax;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Get formatted creation date.
     */
    public String getFormattedCreatedDate() {
        // Returns "" for a null timestamp or one shorter than 10 characters. parse3339 is not
        // guarded, so longer text that is not valid RFC 3339 throws out of this method.
        String formattedTime = "";
        if (created_at != null && created_at.length() >= 10) {

            // Creation date/time
            Time dateTime = new Time(TimeZone.getDefault().getID());
            dateTime.parse3339(created_at);

            // Creation date/time object
            Calendar calendar = Calendar.getInstance(Locale.US);
            // toMillis(true) ignores the daylight-saving flag when converting to epoch
            // milliseconds.
            calendar.setTimeInMillis(dateTime.toMillis(true));
            Date createDate = calendar.getTime();
            // Output uses the default locale and time zone with a medium date and a short time;
            // the Locale.US calendar only carries the instant.
            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

            // Formatted creation date/time
            formattedTime = formatter.format(createDate);
        }
        return formattedTime;
    }

    public String getFormattedUpdatedDate() {
        // Same steps as getFormattedCreatedDate, applied to updated_at.
        String formattedTime = "";
        if (updated_at != null && updated_at.length() >= 10) {

            // Update date/time
            Time d = new Time(TimeZone.getDefault().getID());
            d.parse3339(updated_at);

            // Update date/time object
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTimeInMillis(d.toMillis(true));
            Date updatedDate = calendar.getTime();
            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

            // Formatted update date/time
            formattedTime = formatter.format(updatedDate);
        }
        return formattedTime;
    }

    /**
     * @return the cause_id
     */
    public int getCause_id() {
        return cause_id;
    }

    /**
     * @param cause_id the cause_id to set
     */
    public void setCause_id(int cause_id) {
        this.cause_id = cause_id;
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return the cause
     */
    public Cause getCause() {
        return cause;
    }

    /**
     * @param cause the cause to set
     */
    public void setCause(Cause cause) {
        this.cause = cause;
    }

    /**
     * @return the created_at
     */
    public String getCreated_at() {
        return created_at;
    }

    /**
     * @param created_at the created_at to set
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * @return the updated_at
     */
    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * @param updated_at the updated_at to set
     */
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * @return the complete_address
     */
    public String getComplete_address() {
        return complete_address;
    }

    /**
     * @param complete_address the complete_address to set
     */
    public void setComplete_address(String complete_address) {
        this.complete_address = complete_address;
    }

    /**
     * @return the offers
     */
    public ArrayList<Offer> getOffers() {
        return offers;
    }

    /**
     * @param offers the offers to set
     */
    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }

    /**
     * Get CAuse Categories.
     */
    public ArrayList<CauseCategory> getCategories() {
        return categories;
    }

    /**
     * Set Cause Category.
     */
    public void setCategories(ArrayList<CauseCategory> categories) {
        this.categories = categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable implementation.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The raw JSON, when present, is written with the current field values laid over it.
        JSONObject json = new JSONObject();
        try {
            if (jsonAttributes != null) {
                // Copies through text so the puts below leave jsonAttributes itself unchanged.
                json = new JSONObject(jsonAttributes.toString());
            }
            // Field values replace any same-named keys from the raw JSON. org.json removes a key
            // when it is put with a null value, so a null state, message or timestamp reads back
            // as null.
            json.put("id", id);
            json.put("cause_id", cause_id);
            json.put("user_id", userId);
            json.put("listing_id", listingId);
            json.put("state", state);
            json.put("message", message);
            json.put("attendance_min", attendanceGoalMin);
            json.put("attendance_max", attendanceGoalMax);
            // Floats widen to double here, so 0.1f is stored as about 0.10000000149. A NaN or
            // infinite amount makes put throw; the exception is logged, the remaining puts are
            // skipped, and the partly filled object is still written.
            json.put("giveback_min", giveBackAmountMin);
            json.put("giveback_max", giveBackAmountMax);
            json.put("created_at", created_at);
            json.put("updated_at", updated_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dest.writeString(json.toString());
    }

    /**
     * UNKNOWN is the value for which the find methods send no state filter.
     */
    public enum CauseJoinState {
        PENDING,
        ACCEPTED,
        REJECTED,
        UNKNOWN;
    }


}
