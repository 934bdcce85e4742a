/*
 * Represents one event. Gson fills the annotated fields from server JSON, and
 * setAttributesFromJSON merges a JSONObject into an existing instance. The Parcel constructor and
 * writeToParcel carry every field between Android components. Static finders build a path from the
 * stored city id or from a cause id, add a query map, and send it through request helpers
 * inherited from APIModel; they print conversion errors and return null. The TaskListener
 * overloads hand id, limit, page, query or params to task objects and start them. createCauseEvent
 * and updateCauseEvent turn local start and end text into UTC and attach image files, while the
 * display helpers read the same times as RFC 3339.
 */
package com.e2g2.E2G2.models;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Time;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.DeleteEventTask;
import com.e2g2.E2G2.tasks.GetEventTask;
import com.e2g2.E2G2.tasks.GetEventsTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As an IItem it reports the first image's medium URL, the image list, and the start–end range
 * from getFormattedTime as its formatted date.
 */
public class Event extends APIModel implements Parcelable, IItem
{
    private int id;
    private Badge badge;
    private String title;
    private String body;
    private Address address;
    private String author;
    private ArrayList<String> tags;
    /**
     * Local file paths of images to upload. createCauseEvent and updateCauseEvent wrap each entry
     * in a File part, and setAttributesFromJSON never sets this list.
     */
    private ArrayList<String> images_attributes;
    private List<Image> images;
    private String type;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;
    private ArrayList<Document> documents;
    /**
     * Start and end times are read in two formats. Create and update parse the "EEE MM/d/yy h:mm
     * a" pattern, while the millis, formatting and expiry helpers parse RFC 3339, so the stored
     * text must suit whichever method runs.
     */
    @SerializedName("end_at")
    private String endTime;
    @SerializedName("start_at")
    private String startTime;
    @SerializedName("licensee_id")
    private int licenseeId;
    @SerializedName("youtube_video_code")
    private String youtubeVideoCode;
    @SerializedName("short_url")
    private String shortUrl;
    @SerializedName("votes_count")
    private int votesCount;
    @SerializedName("comments_count")
    private int commentsCount;

    public Event()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each list is preceded by a
     * presence byte: 0x01 means a list follows and any other value restores null. Adding or moving
     * a field needs the same change in both methods.
     */
    protected Event(Parcel in)
    {
        id = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        title = in.readString();
        body = in.readString();
        // Address goes through readValue and writeValue, which record its type, and the class
        // loader lets Parcel rebuild it.
        address =  (Address) in.readValue(Address.class.getClassLoader());
        author = in.readString();
        if (in.readByte() == 0x01) {
            images = new ArrayList<>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        type = in.readString();
        if (in.readByte() == 0x01) {
            tags = new ArrayList<>();
            in.readList(tags, String.class.getClassLoader());
        } else {
            tags = null;
        }
        if (in.readByte() == 0x01) {
            images_attributes = new ArrayList<>();
            in.readList(images_attributes, String.class.getClassLoader());
        } else {
            images_attributes = null;
        }
        votesCount = in.readInt();
        commentsCount = in.readInt();
        // readParcelable pairs with writeParcelable, which also carries a null badge.
        badge = in.readParcelable(Badge.class.getClassLoader());
        updatedAt = in.readString();
        createdAt = in.readString();
        if (in.readByte() == 0x01) {
            documents = new ArrayList<>();
            in.readList(documents, Document.class.getClassLoader());
        } else {
            documents = null;
        }
        licenseeId = in.readInt();
        youtubeVideoCode = in.readString();
        shortUrl = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeValue(address);
        dest.writeString(author);
        // The presence byte lets a null list come back as null rather than as an empty list.
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(type);
        if (tags == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tags);
        }
        if (images_attributes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images_attributes);
        }
        dest.writeInt(votesCount);
        dest.writeInt(commentsCount);
        dest.writeParcelable(badge, 0);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        if (documents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(documents);
        }
        dest.writeInt(licenseeId);
        dest.writeString(youtubeVideoCode);
        dest.writeString(shortUrl);
    }

    /**
     * Android looks up this static field to rebuild Events and Event arrays; single objects go
     * through the Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>()
    {
        @Override
        public Event createFromParcel(@NonNull Parcel in)
        {
            return new Event(in);
        }

        @Override
        @NonNull
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * The city comes from the city_id preference, which falls back to 0 when nothing is stored. If
     * the response cannot be converted to an Event, the error is printed and null is returned.
     */
    @Nullable
    public static Event findById(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        Response response = get("/cities/"+cityId+"/events/" + Integer.toString(id), null, false, false);

        Event event = null;
        try
        {
            event = response.fromJSONObject(Event.class);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return event;
    }

    /**
     * Starts from an empty map, so callers supply only paging values.
     */
    @NonNull
    public static List<Event> findCauseEvents(int causeId, int distance, int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String, String> params = new HashMap<>();
        return findCauseEvents(causeId, distance, per_page, page, params);
    }


    /**
     * Writes distance, per_page and page into the caller's map, overwriting any existing keys, so
     * a reused map carries them into later calls. For causeId 7, distance 25, per_page 10 and page
     * 2, the request is GET /causes/7/events with distance=25, per_page=10 and page=2. The body is
     * read as a JSON array.
     */
    public static List<Event> findCauseEvents(int causeId, int distance, int per_page, int page, @NonNull HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        params.put("distance", Integer.toString(distance));
        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));

        Response response = get("/causes/"+causeId+"/events", params, true, false);

        List<Event> events = null;
        // The anonymous TypeToken subclass keeps the generic type Collection<Event>, which erasure
        // would otherwise drop.
        Type collectionType = new TypeToken<Collection<Event>>() {}.getType();

        try
        {
            events = response.fromJSONArray(collectionType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return events;
    }

    /**
     * Asynchronous counterparts build a task, start it with execute(), and return it.
     * AsyncTask.execute returns the task itself, which is then cast back to ApiTask.
     */
    @NonNull
    public static ApiTask findById(int id, TaskListener listener) {
        return (ApiTask) new GetEventTask(id, listener).execute();
    }

    @NonNull
    public static ApiTask find(int limit, TaskListener listener) {
        return (ApiTask) new GetEventsTask(limit, listener).execute();
    }

    @NonNull
    public static ApiTask find(int limit, int page, TaskListener listener) {
        return (ApiTask) new GetEventsTask(limit, page, listener).execute();
    }

    @NonNull
    public static ApiTask find(int limit, int page, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetEventsTask(limit, page, params, listener).execute();
    }

    /**
     * Unlike the other async finders, this returns the task before it starts; the task runs only
     * after the location update reports back.
     */
    @NonNull
    public static ApiTask find(int limit, String query, int page, TaskListener listener) {
        final GetEventsTask task = new GetEventsTask(query, limit, page, listener);

        E2G2Application.getInstance().updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // An AsyncTask can be executed only once, so it is started only while still
                // PENDING. A repeated callback, or a caller who already started it, leaves it
                // alone.
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED) && !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    task.execute();
                }
            }
        });

        return task;
    }

    /**
     * Asks for the first page.
     */
    @NonNull
    public static ResponseWrapper<Event> find(int distance, int per_page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        return find(distance, per_page, 1);
    }

    @NonNull
    public static ResponseWrapper<Event> find(int distance, int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String, String> params = new HashMap<>();
        return find(distance, per_page, page, params);
    }

    /**
     * A null or empty query is left out entirely rather than sent as an empty q.
     */
    @NonNull
    public static ResponseWrapper<Event> find(int distance, @Nullable String query, int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String, String> params = new HashMap<>();

        if (query != null && !query.equals("")) {
            params.put("q", query);
        }

        return find(distance, per_page, page, params);
    }

    /**
     * Adds distance, per_page, page and latest=true to the caller's map, overwriting those keys,
     * then requests /cities/{city_id}/events using the stored city id (0 if unset). Unlike
     * findCauseEvents, the body is read as one JSON object into a ResponseWrapper, not as a bare
     * array.
     */
    public static ResponseWrapper<Event> find(int distance, int per_page, int page, @NonNull HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        params.put("distance", Integer.toString(distance));
        params.put("per_page", Integer.toString(per_page));
        params.put("page"    , Integer.toString(page));
        params.put("latest"  , "true");

        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        String url = "/cities/"+cityId+"/events";
        Response response = get(url, params, false, false);

        ResponseWrapper<Event> eventsWrapper = null;
        Type collectionType = new TypeToken<ResponseWrapper<Event>>(){}.getType();

        try
        {
            // The cast is unchecked; the TypeToken above is what makes the wrapper's elements
            // Events.
            eventsWrapper = (ResponseWrapper<Event>) response.fromJSONObject(collectionType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return eventsWrapper;
    }

    /**
     * Merges JSON over the current state instead of replacing it. Every optX call falls back to
     * the current value, so absent keys keep what was there. Address and images are rebuilt only
     * when their keys exist, and tags, badge, counts, documents and the other fields are not
     * touched. Null data changes nothing.
     */
    public void setAttributesFromJSON(@Nullable JSONObject data)
    {
        if(data != null)
        {
            // Runs before any read, so every lookup below sees the filtered object.
            APIModel.filterNullJSONValues(data);
            id = data.optInt("id", id);
            startTime = data.optString("start_at", startTime);
            endTime = data.optString("end_at", endTime);
            title = data.optString("title", title);
            body = data.optString("body", body);
            author = data.optString("author", author);
            type = data.optString("type", type);
            if(data.has("address"))
            {
                address = new Address(data.optJSONObject("address"));
            }
            if(data.has("images"))
            {
                JSONArray jsonImages = data.optJSONArray("images");
                images = Image.fromJSONArray(jsonImages);
            }
        }
    }

    /**
     * Posts this event as a new event under the cause and returns the server's copy parsed into a
     * new Event, or null if parsing fails. This instance itself is not updated.
     */
    @Nullable
    public Event createCauseEvent(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String, Object> params = new HashMap<>();

        params.put("event[title]", title);
        params.put("event[body]",  body );

        // One formatter is reused for both directions by switching its pattern; the AM/PM marker
        // is read in English.
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.ENGLISH);

        // Times are read as local wall-clock text in the formatter's starting default time zone.
        formatter.applyPattern("EEE MM/d/yy h:mm a");
        Date startDate = null;
        String startString = "";

        try {
            startDate = formatter.parse(startTime);
        }
        catch (ParseException e) {
            // A parse failure leaves startDate null, so start_at is left out of the request
            // instead of aborting it.
            e.printStackTrace();
        }

        // The output pattern puts a literal 'Z' after the time, so the formatter formats in UTC
        // and is switched back to the default time zone before the next parse.
        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (startDate != null) {
            // For example, 2:30 PM parsed in a zone at UTC-5 is formatted with T19:30:00Z, and the
            // date rolls forward when the shift crosses midnight.
            startString = formatter.format(startDate);
        }

        if (startString.length() > 0) {
            params.put("event[start_at]", startString);
        }

        formatter.applyPattern("EEE MM/d/yy h:mm a");
        formatter.setTimeZone(TimeZone.getDefault());
        Date endDate = null;
        String endString = "";

        try {
            // A missing end time is allowed and just omits end_at.
            if (endTime != null) {
                endDate = formatter.parse(endTime);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (endDate != null) {
            endString = formatter.format(endDate);
        }

        if (endString.length() > 0) {
            params.put("event[end_at]", endString);
        }

        // Each path gets its own indexed key; index 0 becomes event[images_attributes][0][file].
        // This lets several files sit in one map in list order.
        if (images_attributes != null) {
            for (int index = 0; index < images_attributes.size(); index++) {
                String imagePath = images_attributes.get(index);
                File file = new File(imagePath);
                params.put("event[images_attributes]["+index+"][file]", file);
            }
        }

        // The map mixes String and File values and goes to the inherited multipart POST helper.
        Response response = postMultipart("/causes/"+causeId+"/events", params, true, false);

        Event event = null;
        try
        {
            event = response.fromJSONObject(Event.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return event;
    }

    /**
     * Builds the same request as createCauseEvent, but sends it as a PUT to this event's path.
     */
    @Nullable
    public Event updateCauseEvent(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        HashMap<String, Object> params = new HashMap<>();

        params.put("event[title]", title);
        params.put("event[body]",  body );

        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.ENGLISH);

        // Same conversion as createCauseEvent: parse the local text in the default zone, then
        // format it in UTC.
        formatter.applyPattern("EEE MM/d/yy h:mm a");
        Date startDate = null;
        String startString = "";

        try {
            startDate = formatter.parse(startTime);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (startDate != null) {
            startString = formatter.format(startDate);
        }

        if (startString.length() > 0) {
            params.put("event[start_at]", startString);
        }

        formatter.applyPattern("EEE MM/d/yy h:mm a");
        formatter.setTimeZone(TimeZone.getDefault());
        Date endDate = null;
        String endString = "";

        try {
            if (endTime != null) {
                endDate = formatter.parse(endTime);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (endDate != null) {
            endString = formatter.format(endDate);
        }

        if (endString.length() > 0) {
            params.put("event[end_at]", endString);
        }

        if (images_attributes != null) {
            for (int index = 0; index < images_attributes.size(); index++) {
                String imagePath = images_attributes.get(index);
                File file = new File(imagePath);
                params.put("event[images_attributes]["+index+"][file]", file);
            }
        }

        // The path uses this event's own id, so id must already hold the server id, for example
        // one loaded by findById or from JSON.
        Response response = putMultipart("/causes/"+causeId+"/events/"+id, params, true, false);

        Event event = null;
        try
        {
            event = response.fromJSONObject(Event.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return event;
    }

    /**
     * Hands this event and the cause to a DeleteEventTask, which is returned already started.
     */
    @NonNull
    public ApiTask delete(int causeId, TaskListener listener) {
        return (ApiTask) new DeleteEventTask(this, causeId, listener).execute();
    }

    /**
     * Blocking delete of /causes/{causeId}/events/{id}. The raw Response is returned for the
     * caller to inspect, and nothing is parsed.
     */
    public Response delete(int causeId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException
    {
        return delete("/causes/" + causeId + "/events/" + id, null, true, false);
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getEndTime()
    {
        return endTime;
    }

    /**
     * Expects startTime in RFC 3339 form. toMillis(false) uses the DST flag that parsing set.
     */
    public long getStartDateMillis() {
        Time t = new Time();
        t.parse3339(startTime);
        return t.toMillis(false);
    }

    /**
     * Expects endTime in RFC 3339 form, parsed the same way as the start time.
     */
    public long getEndDateMillis() {
        Time t = new Time();
        t.parse3339(endTime);
        return t.toMillis(false);
    }

    /**
     * Builds "start - end" using the default locale's medium date and short time. Each side is
     * formatted only when present, so with no end the result is the start followed by " - ", and
     * with neither it is just " - ".
     */
    @NonNull
    public String getFormattedTime()
    {
        // Each Time starts in the default zone. parse3339 moves it to UTC when the string carries
        // an offset, and toMillis(true) computes daylight saving itself instead of trusting the
        // flag.
        Time start = new Time(TimeZone.getDefault().getID());
        if(startTime != null)
        {
            start.parse3339(startTime);
        }

        Time end = new Time(TimeZone.getDefault().getID());
        if(endTime != null)
        {
            end.parse3339(endTime);
        }

        // The Calendar only turns the millis into a Date for the formatter.
        Calendar cal = Calendar.getInstance(Locale.US);
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

        String startString = "";
        if(startTime != null)
        {
            cal.setTimeInMillis(start.toMillis(true));
            Date startDate = cal.getTime();
            startString = formatter.format(startDate);
        }
        String endString = "";
        if(endTime != null)
        {
            cal.setTimeInMillis(end.toMillis(true));
            Date endDate   = cal.getTime();
            endString = formatter.format(endDate);
        }

        return startString + " - " + endString;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getTitle() {
       return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public Address getAddress()
    {
        return address;
    }

    public void setAddress(Address address)
    {
        this.address = address;
    }

    /**
     * Takes the medium size of the first image. Returns null when there are no images or the first
     * entry is null.
     */
    @Nullable
    public String getImgUrl()
    {
        Image image = null;
        List<Image> eventImages = getImages();
        if(eventImages != null && eventImages.size() > 0)
        {
            image = eventImages.get(0);
        }
        return image != null ? image.getMedium() : null;
    }

    /**
     * The raw start and end strings joined by a space; a missing side prints as "null".
     */
    @NonNull
    public String getDate()
    {
        return startTime + " " + endTime;
    }

    @NonNull
    @Override
    public String getFormattedDate()
    {
        return getFormattedTime();
    }

    @Override
    public List<Image> getImages()
    {
        return images;
    }

    public void setImages(List<Image> images)
    {
        this.images = images;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public Badge getBadge()
    {
        return badge;
    }

    /**
     * Returns true only once the current time is strictly after the end time, so an event ending
     * right now is not yet expired. The end time must be in RFC 3339 form.
     */
    public boolean isExpired()
    {
        Time end = new Time(TimeZone.getDefault().getID());
        end.parse3339(getEndTime());
        Calendar endCal = Calendar.getInstance(Locale.US);
        endCal.setTimeInMillis(end.toMillis(true));
        Calendar nowCal = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        return nowCal.after(endCal);
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public int getLicenseeId() {
        return licenseeId;
    }

    public String getYoutubeVideoCode() {
        return youtubeVideoCode;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
