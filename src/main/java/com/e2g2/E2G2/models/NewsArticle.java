/*
 * Models a news article from the city API and fetches articles, jobs, alerts and volunteer
 * opportunities for the city stored under the "city_id" preference. The static finders build a
 * query map and a "/cities/{id}/..." path, call the inherited get, and parse the Response with
 * Gson type information, returning null when parsing throws. The ApiTask overloads only build and
 * start task objects and leave the request to them. Instances are also Parcelable, and
 * writeToParcel and the Parcel constructor must stay in the same field order.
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
import com.e2g2.E2G2.tasks.GetNewsArticleTask;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsArticle extends APIModel implements Parcelable, IItem {

    private int id;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    private String author;

    private String title;

    private String body;

    private Address address;

    List<Image> images;

    @SerializedName("comments_count")
    private int commentsCount;

    @SerializedName("votes_count")
    private int votesCount;

    private Badge badge;

    private ArrayList<Document> documents;

    @SerializedName("licensee_id")
    private int licenseeId;

    @SerializedName("youtube_video_code")
    private String youtubeVideoCode;

    @SerializedName("short_url")
    private String shortUrl;

    private Listing licensee;

    /**
     * Blocking lookup of one article. It must run off the main thread, and it returns null when
     * the response cannot be parsed as a NewsArticle.
     */
    @Nullable
    public static NewsArticle findById(int newsArticleId) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A missing "city_id" preference falls back to 0, so the request then goes to
        // "/cities/0/news/{id}".
        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        Response r = get("/cities/" + cityId + "/news/" + Integer.toString(newsArticleId), null, false, false);
        NewsArticle newsArticle = null;
        // Any exception from parsing is printed and swallowed, which leaves newsArticle null for
        // the caller.
        try {
            newsArticle = r.fromJSONObject(NewsArticle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsArticle;
    }

    /**
     * Asynchronous counterpart of the lookup above: it starts a GetNewsArticleTask with the
     * listener and returns the started task cast to ApiTask, so the caller can keep a handle to
     * it.
     */
    @NonNull
    public static ApiTask findById(int id, TaskListener listener) {
        return (ApiTask) new GetNewsArticleTask(id, listener).execute();
    }

    /**
     * Each ApiTask overload passes its arguments unchanged to a GetNewsArticlesTask constructor
     * and starts it. Note that the argument order there (phrase, perPage, page) differs from the
     * order here.
     */
    @NonNull
    public static ApiTask find(int perPage, TaskListener listener) {
        return (ApiTask) new GetNewsArticlesTask(perPage, listener).execute();
    }

    @NonNull
    public static ApiTask find(int perPage, String phrase, int page, TaskListener listener) {
        return (ApiTask) new GetNewsArticlesTask(phrase, perPage, page, listener).execute();
    }

    @NonNull
    public static ApiTask find(int perPage, String phrase, int page, GetNewsArticlesTask.ArticleType articleType, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetNewsArticlesTask(phrase, perPage, page, articleType, params, listener).execute();
    }

    @NonNull
    public static ApiTask find(int perPage, String phrase, int page, HashMap<String, String> params, TaskListener listener) {
        return (ApiTask) new GetNewsArticlesTask(phrase, perPage, page, params, listener).execute();
    }

    /**
     * Convenience form that always asks for the first page.
     */
    @NonNull
    public static ResponseWrapper<NewsArticle> find(int radiusInMiles, String phrase, int perPage) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return find(radiusInMiles, phrase, perPage, 1);
    }

    @NonNull
    public static ResponseWrapper<NewsArticle> find(int radiusInMiles, @Nullable String phrase, int perPage, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();
        // The "q" search key is added only for a non-null, non-empty phrase, so a null or empty
        // phrase means an unfiltered query.
        if (phrase != null && !phrase.equals("")) {
            params.put("q", phrase);
        }

        return find(radiusInMiles, perPage, page, params);
    }

    /**
     * Writes "distance", "per_page" and "page" into the caller's own map, replacing any earlier
     * values under those keys, so a map reused across calls carries the last page number. params
     * must not be null.
     */
    @NonNull
    public static ResponseWrapper<NewsArticle> find(int radiusInMiles, int perPage, int page, @NonNull HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        params.put("distance", Integer.toString(radiusInMiles));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        String url = "/cities/" + cityId + "/news";
        Response r = get(url, params, false, false);

        // The anonymous TypeToken subclass keeps the generic ResponseWrapper<NewsArticle> type,
        // which erasure would lose with a plain class literal, so Gson can build the wrapped list.
        Type collectionType = new TypeToken<ResponseWrapper<NewsArticle>>(){}.getType();
        ResponseWrapper<NewsArticle> newsArticles = null;
        try {
            newsArticles = r.fromJSONObject(collectionType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsArticles;
    }

    /**
     * Same query building and parsing as the news search, sent to the "/jobs" path and parsed into
     * the same NewsArticle wrapper.
     */
    @NonNull
    public static ResponseWrapper<NewsArticle> findJobs(int radiusInMiles, int perPage, int page, @NonNull HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        params.put("distance", Integer.toString(radiusInMiles));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        String url = "/cities/" + cityId + "/jobs";
        Response r = get(url, params, false, false);

        Type collectionType = new TypeToken<ResponseWrapper<NewsArticle>>(){}.getType();
        ResponseWrapper<NewsArticle> newsArticles = null;
        try {
            newsArticles = r.fromJSONObject(collectionType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsArticles;
    }

    /**
     * Unlike the other finders, it parses the "/alerts" response as a bare list instead of a
     * ResponseWrapper, so the caller gets no wrapper fields.
     */
    @NonNull
    public static List<NewsArticle> findAlerts(int radiusInMiles, int perPage, int page, @NonNull HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        params.put("distance", Integer.toString(radiusInMiles));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        String url = "/cities/" + cityId + "/alerts";
        Response r = get(url, params, false, false);

        Type collectionType = new TypeToken<List<NewsArticle>>(){}.getType();
        List<NewsArticle> newsArticles = null;
        try {
            newsArticles = r.fromJSONObject(collectionType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsArticles;
    }

    /**
     * Same flow against "/volunteer_opportunities". The caller's params map is mutated in the same
     * way.
     */
    @NonNull
    public static ResponseWrapper<NewsArticle> findVolunteerOpportunities(int radiusInMiles, int perPage, int page, @NonNull HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        params.put("distance", Integer.toString(radiusInMiles));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        int cityId = E2G2Application.getInstance().getPreferences().getInt("city_id", 0);
        String url = "/cities/" + cityId + "/volunteer_opportunities";
        Response r = get(url, params, false, false);

        ResponseWrapper<NewsArticle> newsArticles = null;
        Type collectionType = new TypeToken<ResponseWrapper<NewsArticle>>(){}.getType();
        try {
            newsArticles = r.fromJSONObject(collectionType);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsArticles;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Uses updatedAt when it is set and otherwise createdAt. The chosen value must be an RFC 3339
     * timestamp that parse3339 accepts. The output is month/day/year followed by a 12-hour hour,
     * minutes and a lowercase am/pm.
     */
    @NonNull
    @Override
    public String getFormattedDate() {
        Time t = new Time();
        t.parse3339(this.updatedAt != null ? this.updatedAt : this.createdAt);

        return t.format("%m/%d/%Y %l:%M%P");
    }

    /**
     * Picks the same timestamp as getFormattedDate and converts it to epoch milliseconds, which
     * gives a numeric key for sorting by date.
     */
    public long getDateMillis() {
        Time t = new Time();
        t.parse3339(this.updatedAt != null ? this.updatedAt : this.createdAt);
        return t.toMillis(false);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Returns the medium-size URL of the first image only. It yields null when images is null or
     * empty, or when that first entry is null.
     */
    @Nullable
    @Override
    public String getImgUrl() {
        Image image = null;

        List<Image> newsImages = getImages();
        if (newsImages != null && newsImages.size() > 0) {
            image = newsImages.get(0);
        }

        return image != null ? image.getMedium() : null;
    }

    @Override
    public List<Image> getImages() {
        return this.images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public void setVotesCount(int votesCount) {
        this.votesCount = votesCount;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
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

    public void setLicenseeId(int licenseeId) {
        this.licenseeId = licenseeId;
    }

    public String getYoutubeVideoCode() {
        return youtubeVideoCode;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public void setLicensee(Listing licensee) {
        this.licensee = licensee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor below. Adding, removing or
     * reordering a field here without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte (0x00 absent, 0x01 present) comes before each nullable list, so the
        // reader can restore null instead of an empty list.
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeInt(id);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(title);
        dest.writeString(body);
        // writeValue only works if Address is a type Parcel can write, such as Parcelable or
        // Serializable. The same holds for licensee below.
        dest.writeValue(address);
        dest.writeString(author);
        dest.writeInt(votesCount);
        dest.writeInt(commentsCount);
        // Written as a Parcelable with no flags and read back with Badge's class loader.
        dest.writeParcelable(badge, 0);
        if (documents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(documents);
        }
        dest.writeInt(licenseeId);
        dest.writeString(youtubeVideoCode);
        dest.writeString(shortUrl);
        dest.writeValue(licensee);
    }

    /**
     * Framework entry point used to rebuild NewsArticle instances and arrays from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NewsArticle> CREATOR = new Parcelable.Creator<NewsArticle>() {
        @Override
        public NewsArticle createFromParcel(Parcel in) {
            return new NewsArticle(in);
        }

        @Override
        public NewsArticle[] newArray(int size) {
            return new NewsArticle[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, updatedAt before createdAt
     * included.
     */
    protected NewsArticle(Parcel in) {
        // Only a 0x01 presence byte rebuilds the list. Any other value leaves images null.
        if (in.readByte() == 0x01) {
            images = new ArrayList<>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        id = in.readInt();
        updatedAt = in.readString();
        createdAt = in.readString();
        title = in.readString();
        body = in.readString();
        address = (Address) in.readValue(Address.class.getClassLoader());
        author = in.readString();
        votesCount = in.readInt();
        commentsCount = in.readInt();
        badge = (Badge) in.readParcelable(Badge.class.getClassLoader());
        if (in.readByte() == 0x01) {
            documents = new ArrayList<>();
            in.readList(documents, Document.class.getClassLoader());
        } else {
            documents = null;
        }
        licenseeId = in.readInt();
        youtubeVideoCode = in.readString();
        shortUrl = in.readString();
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
    }
}
