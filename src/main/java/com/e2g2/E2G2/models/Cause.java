/*
 * Represents a cause sent to and received from the /causes API endpoints, and passes it between
 * Android components as a Parcelable. Instances come either from a raw JSONObject through
 * setAttributesFromJSON, which also keeps that object for parcelling, or from Gson through
 * Response.fromJSONArray and fromJSONObject in the direct lookups. The static find, findJoined and
 * findMyCauses overloads either start a background task that reports to a TaskListener or run the
 * request on the calling thread; a body that cannot be parsed gives an empty list or null. create
 * and update convert the display-format start and end times to UTC timestamps and send the fields
 * and image files as multipart requests.
 */
package com.e2g2.E2G2.models;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Time;
import android.util.TimeFormatException;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCauseTask;
import com.e2g2.E2G2.tasks.GetCausesTask;
import com.e2g2.E2G2.tasks.GetJoinedCausesTask;
import com.e2g2.E2G2.tasks.GetMyCausesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cause extends APIModel implements Parcelable {

    /**
     * setAttributesFromJSON is the only shown code that changes this flag; it is true when
     * cause_join_id is present and not null.
     */
    public boolean isJoined = false;

    private int id;

    @SerializedName("user_id")
    private int userId;
    @SerializedName("city_id")
    private int cityId;
    /**
     * Holds whatever text was last set. API JSON fills it with the server's RFC 3339 start_at,
     * which getFormattedTime parses, while create and update expect the display form "EEE MM/d/yy
     * h:mm a".
     */
    @SerializedName("start_at")
    private String startTime = "";
    @SerializedName("end_at")
    private String endTime = "";
    /**
     * Defaults to 1, so create and update send cause_category_id 1 unless a caller sets zero or
     * less, which drops the key entirely.
     */
    private int categoryId = 1;
    private String title = "";
    private String description = "";

    private String updated_at;
    private String created_at;

    /**
     * Local file paths for upload; JSON never fills this, and create and update turn each path
     * into a File part keyed by its list index.
     */
    private ArrayList<String> images_attributes;
    /**
     * setAttributesFromJSON uses optInt with no fallback, so an absent or non-numeric
     * cause_join_id becomes 0 there rather than null.
     */
    @SerializedName("cause_join_id")
    private Integer causeJoinId;

    /**
     * The raw object as received; writeToParcel writes it in preference to a Gson dump of the
     * fields.
     */
    private JSONObject jsonAttributes;
    private boolean isDescriptionOpen;
    private String website;
    private ArrayList<Image> images;

    private Event event;
    private CauseCategory cause_category;
    private User user;
    private CauseJoin cause_join;

    public Cause() {

    }

    /**
     * A null json leaves every field at its default and jsonAttributes null.
     */
    public Cause(JSONObject json) {
        jsonAttributes = json;
        // Serialise the relevant attributes from the JSON Object returned by the API
        setAttributesFromJSON(json);
    }

    /**
     * A null array gives an empty list. An element that is not an object reaches the constructor
     * as null and yields a default-valued Cause, so the result has one entry per index.
     */
    @NonNull
    public static ArrayList<Cause> fromJSONArray(JSONArray jsonArray) {
        ArrayList<Cause> causes;
        if (jsonArray == null) {
            causes = new ArrayList<>();
        } else {
            causes = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                causes.add(new Cause(jsonArray.optJSONObject(i)));
            }
        }
        return causes;
    }

    /**
     * The GetCausesTask is executed at once and returned; results reach listener rather than the
     * caller.
     */
    @NonNull
    public static ApiTask find(int perPage, String query, int page, TaskListener listener) {
        return (ApiTask) new GetCausesTask(query, perPage, page, listener).execute();
    }

    /**
     * Fetches the first page.
     */
    @NonNull
    public static List<Cause> find(int distance, String query, int perPage) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return Cause.find(distance, query, perPage, 1);
    }

    /**
     * Puts the query under the key q when one is given, then delegates to the map-based overload.
     */
    @NonNull
    public static List<Cause> find(int distance, String query, int perPage, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();
        if (query != null && query != "") {
            params.put("q", query);
        }
        return find(distance, perPage, page, params);
    }

    /**
     * Writes distance, per_page and page into the given map, overwriting same-named keys in the
     * caller's map, then GETs /causes. For example, distance 25, perPage 10 and page 2 send
     * distance=25, per_page=10, page=2. Any parse failure is printed and an immutable empty list
     * returned, so no results and an unreadable body look alike.
     */
    @NonNull
    public static List<Cause> find(int distance, int perPage, int page, @Nullable HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("distance", Integer.toString(distance));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/causes", params, false, false);

        // The anonymous TypeToken subclass keeps the generic Collection<Cause> type so Gson builds
        // Cause elements instead of untyped maps.
        Type collectionType = new TypeToken<Collection<Cause>>(){}.getType();
        List<Cause> causes = null;
        try {
            causes = (List<Cause>) r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (causes == null) {
            causes = Collections.emptyList();
        }

        return causes;
    }

    /**
     * GETs /causes/{causeId} and returns null when the body cannot be read as a Cause.
     */
    @Nullable
    public static Cause find(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response r = get("/causes/" + Integer.toString(causeId), null, false, false);

        Cause cause = null;
        try {
            cause = r.fromJSONObject(Cause.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cause;
    }

    /**
     * Sends the same request and returns the same result as find(int).
     */
    @Nullable
    public static Cause findById(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        Response r = get("/causes/" + Integer.toString(causeId), null, false, false);

        Cause cause = null;
        try {
            cause = r.fromJSONObject(Cause.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cause;
    }

    /**
     * The GetJoinedCausesTask is executed at once; results go to listener.
     */
    @NonNull
    public static ApiTask findJoined(int perPage, int page, TaskListener listener){
        return (ApiTask) new GetJoinedCausesTask(perPage, page, listener).execute();
    }

    /**
     * Only per_page and page are added here; the distance argument is not put into the query for
     * /causes/joined.
     */
    @NonNull
    public static List<Cause> findJoined(int distance, int perPage, int page, @Nullable HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/causes/joined", params, true, false);

        Type collectionType = new TypeToken<Collection<Cause>>(){}.getType();
        List<Cause> causes = null;
        try {
            causes = (List<Cause>) r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (causes == null) {
            causes = Collections.emptyList();
        }

        return causes;
    }

    /**
     * This variant passes the caller's map to the task and gives it no page number.
     */
    @NonNull
    public static ApiTask findMyCauses(int perPage, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetMyCausesTask(perPage, listener, params).execute();
    }

    @NonNull
    public static ApiTask findMyCauses(int perPage, int page, TaskListener listener) {
        return (ApiTask) new GetMyCausesTask(perPage, page, listener).execute();
    }

    /**
     * Builds the same distance, per_page and page query as find, but sends it to /causes/my.
     */
    @NonNull
    public static List<Cause> findMyCauses(int distance, int perPage, int page, @Nullable HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("distance", Integer.toString(distance));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/causes/my", params, true, false);

        Type collectionType = new TypeToken<Collection<Cause>>(){}.getType();
        List<Cause> causes = null;
        try {
            causes = (List<Cause>) r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (causes == null) {
            causes = Collections.emptyList();
        }

        return causes;
    }

    /**
     * Asynchronous counterpart of findById(int); the cause reaches listener.
     */
    @NonNull
    public static ApiTask findById(int causeId, TaskListener listener) {
        return (ApiTask) new GetCauseTask(causeId, listener).execute();
    }

    /**
     * POSTs the join with no form fields.
     */
    public static Response join(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post("/causes/" + Integer.toString(causeId) + "/join", null, true, false);
    }

    /**
     * Sends the CauseJoin as nested form keys cause_join[...], with numbers made into text by
     * String.valueOf, so a giveback minimum of 5 is sent as "5".
     */
    public static Response join(int causeId, @NonNull CauseJoin causeJoin) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();
        params.put("cause_join[message]", causeJoin.getMessage());
        params.put("cause_join[giveback_min]", String.valueOf(causeJoin.getGiveBackAmountMin()));
        params.put("cause_join[giveback_max]", String.valueOf(causeJoin.getGiveBackAmountMax()));
        params.put("cause_join[attendance_min]", String.valueOf(causeJoin.getAttendanceGoalMin()));
        params.put("cause_join[attendance_max]", String.valueOf(causeJoin.getAttendanceGoalMax()));

        // A listing id of zero or less means no listing, and the key is left out.
        if (causeJoin.getListingId() > 0) {
            params.put("cause_join[listing_id]", String.valueOf(causeJoin.getListingId()));
        }

        return post("/causes/" + Integer.toString(causeId) + "/join", params, true, false);
    }

    /**
     * Merges JSON into this instance. A missing id, user_id, start_at, end_at, title, description
     * or city_id keeps the current value through the opt fallbacks, while causeJoinId, created_at
     * and updated_at fall back to 0 or the empty string. Nested category, images and join are
     * replaced only when their keys are present.
     */
    public void setAttributesFromJSON(JSONObject json) {
        if (json != null) {
            try {
                // json.get throws when cause_join_id is absent, and the catch leaves isJoined
                // unchanged. A JSON null prints as "null" through toString, which is why that
                // string is tested.
                isJoined =
                        json.get("cause_join_id") == null || json.get("cause_join_id").toString().equals("null") ? false : true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            filterNullJSONValues(json);
            this.id = json.optInt("id", this.id);
            this.userId = json.optInt("user_id", this.userId);
            this.startTime = json.optString("start_at", this.startTime);
            this.endTime = json.optString("end_at", this.endTime);
            this.title = json.optString("title", this.title);
            this.description = json.optString("description", this.description);
            this.cityId = json.optInt("city_id", this.cityId);
            this.causeJoinId = json.optInt("cause_join_id");

            this.created_at = json.optString("created_at");
            this.updated_at = json.optString("updated_at");

            // When the value is not an object, optJSONObject gives null and the nested model keeps
            // its defaults.
            if (json.has("cause_category")) {
                this.cause_category = new CauseCategory(json.optJSONObject("cause_category"));
            }
            if (json.has("images")) {
                JSONArray jsonImages = json.optJSONArray("images");
                this.images = Image.fromJSONArray(jsonImages);
            }
            if (json.has("event")) {
                JSONObject jsonEvent = json.optJSONObject("event");
            }
            if (json.has("cause_join")) {
                JSONObject jsonCauseJoin = json.optJSONObject("cause_join");
                this.cause_join = new CauseJoin(jsonCauseJoin);
            }
            if (json.has("user")) {
                JSONObject jsonUser = json.optJSONObject("user");
            }
        }
    }

    /**
     * The city comes from the stored preference (0 when none was saved), not from this cause's
     * cityId field. Returns the server's cause as parsed by Gson, or null if the body cannot be
     * read.
     */
    @Nullable
    public Cause create() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        SharedPreferences preferences = E2G2Application.getInstance().getPreferences();
        int cityId = preferences.getInt("city_id", 0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("cause[title]", this.title);
        params.put("cause[description]", this.description);

        if (categoryId > 0) {
            params.put("cause[cause_category_id]", this.categoryId);
        }

        /* Convert the displayed start time to the API's 24-hour timestamp format */
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.DEFAULT, SimpleDateFormat.DEFAULT, Locale.ENGLISH);
        // The AM/PM marker is read in English; "Fri 03/7/14 2:30 PM" parses as 14:30 that day.
        formatter.applyPattern("EEE MM/d/yy h:mm a");

        // If the start time does not match the display pattern, formatTime stays null and start_at
        // is left out rather than sent empty.
        Date formatTime = null;
        String startTime = "";
        try {
            formatTime = formatter.parse(this.startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The output is written in UTC, so the appended 'Z' matches the time it follows.
        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // With the device at UTC-5, a start time of 2:30 PM is written as 19:30:00Z on the same
        // day.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (formatTime != null) {
            startTime = formatter.format(formatTime);
        }
        if (startTime != null && startTime.length() > 0) {
            params.put("cause[start_at]", startTime);
        }

        /* Same conversion for the end time */
        formatter.applyPattern("EEE MM/d/yy h:mm a");
        // The formatter is still in UTC from the start-time output. Without this reset, the end
        // time would be parsed as UTC and sent unshifted.
        formatter.setTimeZone(TimeZone.getDefault());

        formatTime = null;
        String endTime = "";
        try {
            formatTime = formatter.parse(this.endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (formatTime != null) {
            endTime = formatter.format(formatTime);
        }
        if (endTime != null && endTime.length() > 0) {
            params.put("cause[end_at]", endTime);
        }
        // Added after the times; key order has no effect because the parameters are held in a
        // HashMap.
        params.put("cause[city_id]", cityId);

        // Keys are indexed from 0 in list order, so the first path goes under
        // cause[images_attributes][0][file].
        if (images_attributes != null) {
            for (int i = 0; i < images_attributes.size(); i++) {
                String path = images_attributes.get(i);
                File file = new File(path);
                params.put("cause[images_attributes][" + i + "][file]", file);
            }
        }

        // POSTs the multipart form to /causes.
        Response r = postMultipart("/causes", params, true, false);
      
      Cause cause = null;
        try {
            cause = r.fromJSONObject(Cause.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cause;
    }

    /**
     * Builds the same fields as create, including the city from preferences, and PUTs them to this
     * cause's id.
     */
    @Nullable
    public Cause update() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        SharedPreferences preferences = E2G2Application.getInstance().getPreferences();
        int cityId = preferences.getInt("city_id", 0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("cause[title]", this.title);
        params.put("cause[description]", this.description);
        params.put("cause[city_id]", cityId);

        if (categoryId > 0) {
            params.put("cause[cause_category_id]", this.categoryId);
        }

        /* Convert the displayed start time to the API's 24-hour timestamp format */
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.DEFAULT, SimpleDateFormat.DEFAULT, Locale.ENGLISH);
        formatter.applyPattern("EEE MM/d/yy h:mm a");

        Date formatTime = null;
        String startTime = "";
        try {
            formatTime = formatter.parse(this.startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (formatTime != null) {
            startTime = formatter.format(formatTime);
        }
        if (startTime != null && startTime.length() > 0) {
            params.put("cause[start_at]", startTime);
        }

        /* Same conversion for the end time */
        formatter.applyPattern("EEE MM/d/yy h:mm a");
        formatter.setTimeZone(TimeZone.getDefault());

        formatTime = null;
        String endTime = "";
        try {
            formatTime = formatter.parse(this.endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (formatTime != null) {
            endTime = formatter.format(formatTime);
        }
        if (endTime != null && endTime.length() > 0) {
            params.put("cause[end_at]", endTime);
        }

        if (images_attributes != null) {
            for (int i = 0; i < images_attributes.size(); i++) {
                String path = images_attributes.get(i);
                File file = new File(path);
                params.put("cause[images_attributes][" + i + "][file]", file);
            }
        }


        // The path uses this.id, so the cause must already carry its server id.
        Response r = putMultipart("/causes/" + this.id, params, true, false);
        JSONObject json = null;
        try {
            // If the response text is not valid JSON, json stays null and the returned Cause has
            // default fields rather than being null.
            json = new JSONObject(r.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Cause(json);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Both times must be at least 10 characters long, the length of a yyyy-MM-dd date, or the
     * result is empty. Each is parsed as RFC 3339 in the device zone, formatted with the device
     * locale's medium date and short time, and the two are joined as "<start> - <end>".
     */
    @NonNull
    public String getFormattedTime() {
        String formattedTime;
        if (this.startTime == null || this.startTime.length() < 10 || endTime == null || endTime.length() < 10) {
            return "";
        }
        Time time = new Time(TimeZone.getDefault().getID());
        time.parse3339(this.startTime);
        // This local endTime shadows the field, which is why the field is read through
        // this.endTime on the next line.
        Time endTime = new Time(TimeZone.getDefault().getID());
        endTime.parse3339(this.endTime);
        Calendar startCalendar = Calendar.getInstance(Locale.US);
        startCalendar.setTimeInMillis(time.toMillis(true));
        Date startDate = startCalendar.getTime();

        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
        formattedTime = dateFormat.format(startDate);

        Calendar endCalendar = Calendar.getInstance(Locale.US);
        endCalendar.setTimeInMillis(endTime.toMillis(true));
        Date endDate = endCalendar.getTime();


        String endFormattedTime = dateFormat.format(endDate);

        formattedTime = formattedTime + " - " + endFormattedTime;


        return formattedTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getJSONAttributes() {
        return jsonAttributes;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // When raw JSON is present only it is written, so changes made through setters after
        // construction are lost when the cause is parcelled and rebuilt.
        dest.writeString(jsonAttributes != null ? jsonAttributes.toString() : new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through the JSON constructor. When the Gson form was written, only keys that
     * setAttributesFromJSON reads survive, such as id, title, start_at and city_id; categoryId
     * comes back as 1 and images_attributes as null. A JSON failure makes this return null.
     */
    public static final Creator<Cause> CREATOR = new Creator<Cause>() {
        @Override
        public Cause createFromParcel(@NonNull Parcel in) {
            Cause cause = null;
            try {
                JSONObject json = new JSONObject(in.readString());
                cause = new Cause(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return cause;
        }

        @Override
        public Cause[] newArray(int size) {
            return new Cause[size];
        }
    };

    /**
     * Returns null in every case.
     */
    @Nullable
    public String getImgUrl() {
        return null;
    }

    /**
     * Joins the raw stored strings with a space, without any formatting.
     */
    @NonNull
    public String getDate() {
        return this.startTime + " " + this.endTime;
    }

    @NonNull
    public String getFormattedDate() {
        return getFormattedTime();
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public boolean isExpired() {
        // An empty or malformed end time makes parse3339 throw; such a cause counts as not expired.
        Time time = new Time(TimeZone.getDefault().getID());
        try {
            time.parse3339(this.getEndTime());
        } catch (TimeFormatException e) {
            return false;
        }

        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(time.toMillis(true));

        Calendar rightNow = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        // True only when the current moment is strictly after the end time.
        return rightNow.after(cal);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Null only when set so through this setter or by Gson; setAttributesFromJSON stores 0 when
     * the key is absent.
     */
    public Integer getCauseJoinId() {
        return causeJoinId;
    }

    public void setCauseJoinId(Integer causeJoinId) {
        this.causeJoinId = causeJoinId;
    }

    public ArrayList<String> getImages_attributes() {
        return images_attributes;
    }

    public void setImages_attributes(ArrayList<String> images_attributes) {
        this.images_attributes = images_attributes;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isDescriptionOpen() {
        return isDescriptionOpen;
    }

    public void setDescriptionOpen(boolean isDescriptionOpen) {
        this.isDescriptionOpen = isDescriptionOpen;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public CauseCategory getCause_category() {
        return cause_category;
    }

    public void setCause_category(CauseCategory cause_category) {
        this.cause_category = cause_category;
    }

    public CauseJoin getCause_join() {
        return cause_join;
    }

    public void setCause_join(CauseJoin cause_join) {
        this.cause_join = cause_join;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
