/*
 * Models a directory listing that Gson fills from API JSON, and offers static lookups that call
 * the listings, favourites and city eateries endpoints. Each lookup comes in two forms: a
 * synchronous call through the inherited get and post helpers, or an ApiTask subclass that runs in
 * the background and reports to a TaskListener. Some async finders build their task but only
 * execute it from the callback of the application's location update, and they check the task's
 * status so it starts at most once. The synchronous finders catch parse errors, print them and
 * return null or an empty fallback instead of throwing. Listings also pass between Android
 * components as Parcels, and writeToParcel and the Parcel constructor must keep exactly the same
 * field order.
 */
package com.e2g2.E2G2.models;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.E2G2Application.LocationUnavailableException;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetEateriesListingsTask;
import com.e2g2.E2G2.tasks.GetListingEventsTask;
import com.e2g2.E2G2.tasks.GetListingNewsArticlesTask;
import com.e2g2.E2G2.tasks.GetListingOffersTask;
import com.e2g2.E2G2.tasks.GetListingTask;
import com.e2g2.E2G2.tasks.GetListingsTask;
import com.e2g2.E2G2.tasks.GetMyFavoriteListingsTask;
import com.e2g2.E2G2.tasks.GetMyListingsTask;
import com.e2g2.E2G2.tasks.PostListingFavorite;
import com.e2g2.E2G2.tasks.PostListingFeatured;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Listing extends APIModel implements IItem, Parcelable {
    /**
     * Stays 0 until JSON, setId or a Parcel supplies an id. updateFavorite and updateFeatured
     * build their request paths from it, so a listing left at 0 posts to paths such as
     * "/listings/0/favorite".
     */
    private int id = 0;

    @SerializedName("average_rating")
    private double averageRating;

    @SerializedName("close_date")
    private String closeDate;

    @SerializedName("complete_address")
    private String completeAddress;

    private boolean claimed;

    private String description;

    @SerializedName("directory_name")
    private String directoryName;

    private double distance;

    @SerializedName("package_type")
    private String packageType;

    @SerializedName("license_no")
    private String licenseNumber;

    @SerializedName("phone_number")
    private String phoneNumber;

    private boolean premium;

    @SerializedName("recently_opened")
    private int recentlyOpened;

    @SerializedName("review_count")
    private int reviewCount;

    @SerializedName("start_date")
    private String startDate;

    private String tagline;

    private String type;

    @SerializedName("website_url")
    private String websiteUrl;

    /**
     * Read from the "logo" key; getFeaturedImgUrl, getFeaturedImg and getImgUrl each treat an
     * empty string here the same as null.
     */
    @SerializedName("logo")
    private String logoUrl;

    @SerializedName("youtube_code")
    private String youtubeCode;

    /**
     * Local state only: the synchronous updateFavorite posts to the server without touching this
     * field, so callers change it through setFavorite themselves.
     */
    private boolean favorite;

    private boolean featured;

    private boolean highlighted;

    private Address address;

    private ArrayList<Category> categories;

    @SerializedName("hours_summary")
    private ArrayList<HoursSummary> hoursSummaries;

    @SerializedName("payment_methods")
    private ArrayList<PaymentMethod> paymentMethods;

    private ArrayList<Offer> offers;

    private ArrayList<Language> languages;

    @SerializedName("offer_count")
    private int offerCount;

    @SerializedName("map_image")
    private Image mapImage;

    /**
     * Boxed so a missing or null JSON value stays null, which differs from false. writeToParcel
     * keeps that third state by writing byte 2.
     */
    private Boolean open;

    private ArrayList<Image> images;

    private boolean sponsor;

    @SerializedName("price_range")
    private int priceRange;

    private String subtitle;

    private String email;

    @SerializedName("short_url")
    private String shortUrl;

    @SerializedName("neighbourhood_affiliations")
    private List<NeighbourhoodAffiliation> neighbourhoodAffiliations;

    @SerializedName("special_offers")
    private List<Offer> specialOffers;

    private List<Review> reviews;

    private List<NewsArticle> news;

    private List<Event> events;

    /**
     * The first entry, when the list is non-empty, outranks every other image source in
     * getFeaturedImgUrl and getFeaturedImg.
     */
    @SerializedName("mobile_header_images")
    private ArrayList<Image> mobileHeaderImages;

    @SerializedName("favorite_count")
    private long favoriteCount;

    @SerializedName("hours_note")
    private String hoursNote;

    private List<PhotoFeed> photofeed;

    @SerializedName("home_based")
    private boolean homeBased;

    /**
     * Loads one listing synchronously with extra query parameters. For id 42 the path is
     * "/listings/42", and the final false sits in the same argument position where find passes its
     * include_location flag.
     */
    @Nullable
    public static Listing findById(int listingId, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
        Response r = get("/listings/" + Integer.toString(listingId), params, false, false);

        Listing l = null;
        // Any parse failure is printed and swallowed, so the caller receives null. Only the two
        // declared exceptions, which come from get, reach the caller.
        try {
            l = r.fromJSONObject(Listing.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return l;
    }

    /**
     * Same lookup as the overload above, but it sends null instead of a parameter map and has the
     * same null-on-failure result.
     */
    @Nullable
    public static Listing findById(int listingId) throws RequestUnauthorizedException,
            LocationUnavailableException {
        Response r = get("/listings/" + Integer.toString(listingId), null, false, false);

        Listing l = null;
        try {
            l = r.fromJSONObject(Listing.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return l;
    }

    @Nullable
    public static Listing findByReferralCode(String referralCode) throws RequestUnauthorizedException,
            LocationUnavailableException {
        // The referral code is appended as a raw path segment, so it shares the "/listings/…"
        // shape of the id lookup. The same catch-and-return-null handling applies.
        Response r = get("/listings/" + referralCode, null, false, false);

        Listing l = null;
        try {
            l = r.fromJSONObject(Listing.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return l;
    }

    /**
     * Requests page 1 of the listing's offers, filtered by daily_deal=1. The task is returned
     * unstarted, so the caller can hold or cancel it before the location update finishes and its
     * callback runs execute.
     */
    @NonNull
    public static ApiTask findDailyDeal(int listingId, TaskListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("daily_deal", "1");

        final ApiTask task = new GetListingOffersTask(listingId, 1, listener, params);

        E2G2Application.getInstance().updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // An AsyncTask may be executed only once, and calling execute while it is RUNNING
                // or FINISHED throws IllegalStateException. Executing only in the remaining
                // PENDING state keeps a repeated callback, or a caller that already started the
                // task, from crashing.
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED) &&
                        !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    task.execute();
                }
            }
        });

        return task;
    }

    @NonNull
    public static ApiTask findNews(int listingId, int perPage, TaskListener listener) {
        // Starts the news task for page 1 at once, without waiting for a location update, and
        // returns it already running.
        return (ApiTask) new GetListingNewsArticlesTask(listingId, 1, listener, null).execute();
    }

    @NonNull
    public static ApiTask findEvents(int listingId, int perPage, TaskListener listener) {
        // Starts the events task for page 1 at once, the same way findNews does.
        return (ApiTask) new GetListingEventsTask(listingId, 1, listener, null).execute();
    }

    @NonNull
    public static List<Offer> findOffers(int listingId, int distance, int perPage, int page,
                                         @NonNull HashMap<String, String> params)
            throws RequestUnauthorizedException,
            LocationUnavailableException {
        // These puts write into the caller's own map, so a map reused across calls carries the
        // latest distance, per_page and page values. With distance 5, perPage 20 and page 2 the
        // request carries "5", "20" and "2".
        params.put("distance", Integer.toString(distance));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/listings/" + Integer.toString(listingId) + "/offers", params);
        // The anonymous TypeToken subclass keeps the generic type Collection<Offer> at runtime, so
        // each array element is built as an Offer.
        Type collectionType = new TypeToken<Collection<Offer>>() {
        }.getType();

        List<Offer> offers = null;
        try {
            offers = (List<Offer>) r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure above leaves offers null, and it becomes Collections.emptyList(). That list
        // is immutable, so callers must copy it before adding to it.
        if (offers == null) {
            offers = Collections.emptyList();
        }

        return offers;
    }

    @NonNull
    public static List<Offer> findOffers(int listingId, int distance, @Nullable String query,
                                         int perPage, int page) throws
            RequestUnauthorizedException, LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();

        // The "q" key is added only for a real search term, so both null and "" send no query at
        // all.
        if (query != null && !query.equals("")) {
            params.put("q", query);
        }

        return findOffers(listingId, distance, perPage, page, params);
    }

    @NonNull
    public static ArrayList<Event> findEvents(int listingId, int distance, int perPage, int page,
                                              @NonNull HashMap<String, String> params)
            throws RequestUnauthorizedException,
            LocationUnavailableException {
        // As in findOffers, distance, per_page and page are written into the map the caller passed
        // in.
        params.put("distance", Integer.toString(distance));
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        Response r = get("/listings/" + Integer.toString(listingId) + "/events", params);
        getJSONArrayFromResponse(r);

        ArrayList<Event> events = new ArrayList<>();

        return events;
    }

    @NonNull
    public static ArrayList<Event> findEvents(int listingId, int distance, @Nullable String query,
                                              int perPage, int page)
            throws RequestUnauthorizedException, LocationUnavailableException {
        HashMap<String, String> params = new HashMap<>();

        // Uses the same rule as the offers overload: a null or empty query adds no "q" parameter.
        if (query != null && !query.equals("")) {
            params.put("q", query);
        }

        return findEvents(listingId, distance, perPage, page, params);
    }

    @NonNull
    public static ApiTask findById(int listingId, TaskListener listener) {
        // Starts a background fetch by id at once, without waiting for a location update, and
        // returns the running task.
        return (ApiTask) new GetListingTask(listingId, listener).execute();
    }

    @NonNull
    public static ApiTask findByReferralCode(String referralCode, TaskListener listener) {
        // Background variant of findByReferralCode that starts at once. GetListingTask takes
        // either the int id or this String code.
        return (ApiTask) new GetListingTask(referralCode, listener).execute();
    }

    public static void find(int limit, TaskListener listener) {
        // Executes at once and returns nothing, so unlike the other async finders the caller gets
        // no handle to cancel the task.
        new GetListingsTask(limit, listener).execute();
    }

    @NonNull
    public static ApiTask find(int limit, int page, TaskListener listener) {
        // The paged listing task is deferred until the location update completes, and the same
        // status guard as findDailyDeal stops a second execute.
        final ApiTask task = new GetListingsTask(limit, page, listener);

        E2G2Application.getInstance().updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED) &&
                        !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    task.execute();
                }
            }
        });

        return task;
    }

    @NonNull
    public static ApiTask find(int limit, String query, int page, TaskListener listener) {
        // Adds a search query to the deferred, paged variant. The start-once guard applies the
        // same way.
        final ApiTask task = new GetListingsTask(query, limit, page, listener);

        E2G2Application.getInstance().updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED) &&
                        !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    task.execute();
                }
            }
        });

        return task;
    }

    @NonNull
    public static ApiTask find(int limit, String query, int page, HashMap<String, String> params,
                               TaskListener listener) {
        // With an explicit parameter map the task starts at once, skipping the location update
        // that the other query variants wait for.
        return (ApiTask) new GetListingsTask(query, limit, page, params, listener).execute();
    }

    @NonNull
    public static ListingsWrapper find(int distance, String query, int perPage)
            throws RequestUnauthorizedException, LocationUnavailableException {
        // Shortcut that always asks for the first page.
        return find(distance, query, perPage, 1);
    }

    @NonNull
    public static ListingsWrapper find(int distance, @Nullable String query, int perPage, int page)
            throws RequestUnauthorizedException, LocationUnavailableException {
        // Builds a fresh map, adds "q" only for a non-empty query, and hands off to the
        // four-argument find that actually sends the request.
        HashMap<String, String> params = new HashMap<>();

        if(query != null && !query.equals("")) {
            params.put("q", query);
        }

        return find(distance, perPage, page, params);
    }

    @NonNull
    public static ListingsWrapper find(int distance, @Nullable String query, int perPage, int page,
                                       @Nullable HashMap<String, String> params)
            throws RequestUnauthorizedException, LocationUnavailableException {

        // A null map is replaced so the "q" put below cannot throw. A non-null map is changed in
        // place, so the caller's map gains "q", "per_page", "page" and possibly "distance".
        if (params == null) {
            params = new HashMap<>();
        }

        if(query != null && !query.equals("")) {
            params.put("q", query);
        }

        return find(distance, perPage, page, params);
    }

    @NonNull
    public static ApiTask findMyListings(TaskListener listener) {
        return (ApiTask) new GetMyListingsTask(listener).execute();
    }

    @NonNull
    public static List<Listing> findMyListings() throws RequestUnauthorizedException,
            LocationUnavailableException {
        // Calls the current user's listings endpoint with the third argument true, the same flag
        // that findFavouriteListings and the favourite and feature posts pass.
        Response r = get("/me/listings", null, true, false);
        Type collectionType = new TypeToken<Collection<Listing>>() {
        }.getType();

        List<Listing> listings = null;
        try {
            listings = (List<Listing>) r.fromJSONArray(collectionType);
            // A listing whose address lacks coordinates has them looked up from its complete
            // address string. If that lookup throws, the catches below still return the list
            // assigned above, so the remaining entries are left unchecked.
            for (Listing listing : listings) {
                // If listing does not have coordinates, attempt to fetch them from its complete address
                if (!listing.getAddress().hasCoordinates()) {
                    listing.getAddress().fetchCoordinates(E2G2Application.getInstance(),
                            listing.getCompleteAddress());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listings == null) {
            // The fallback here is the immutable Collections.emptyList(), while
            // findFavouriteListings falls back to a mutable ArrayList.
            listings = Collections.emptyList();
        }

        return listings;
    }

    @NonNull
    public static ApiTask findFavouriteListings(TaskListener listener) {
        return (ApiTask) new GetMyFavoriteListingsTask(listener).execute();
    }

    @NonNull
    public static List<Listing> findFavouriteListings() throws RequestUnauthorizedException,
            LocationUnavailableException {
        // Calls the favourites endpoint with the same third-argument flag as findMyListings, and
        // its result is not post-processed for coordinates.
        Response r = get("/me/favorite_listings", null, true, false);
        Type collectionType = new TypeToken<Collection<Listing>>() {
        }.getType();

        List<Listing> listings = null;
        try {
            listings = (List<Listing>) r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listings == null) {
            // The fallback is a new mutable list, so callers may add to the result whether or not
            // the request succeeded.
            listings = new ArrayList<>();
        }

        return listings;
    }

    @NonNull
    public static ApiTask findEateriesListings(TaskListener listener) {
        // Starts the eateries task at once and returns it running.
        return (ApiTask) new GetEateriesListingsTask(listener).execute();
    }



    @NonNull
    public static ListingsListWrapper findEateries() throws RequestUnauthorizedException,
            LocationUnavailableException {
        // The path is built from the application's current city id, so city 7 gives
        // "/cities/7/food_navigations/eateries". The final argument is true here, where the
        // single-listing lookups pass false.
        Response r = get("/cities/" + E2G2Application.getInstance().getCityId() +
                "/food_navigations/eateries", null, false, true);

        ListingsListWrapper listingsListWrapper = null;
        try {
            listingsListWrapper = r.fromJSONObject(ListingsListWrapper.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Together the two fallbacks ensure that neither the wrapper nor its licensees list is
        // ever null. This covers both a failed parse and a JSON object with no "licensees" key.
        if (listingsListWrapper == null) {
            listingsListWrapper = new ListingsListWrapper();
        }

        if (listingsListWrapper.licensees == null) {
            listingsListWrapper.licensees = new ArrayList<>();
        }

        return listingsListWrapper;
    }

    @NonNull
    public static ListingsWrapper find(int distance, int perPage, int page,
                                       HashMap<String, String> params)
            throws RequestUnauthorizedException, LocationUnavailableException {
        // include_location is a local flag passed to get as its last argument, and it is never
        // sent as a query parameter.
        boolean include_location = false;

        if (params == null) {
            params = new HashMap<>();
        }

        // Paging keys are always set and overwrite any values the caller put in the map.
        params.put("per_page", Integer.toString(perPage));
        params.put("page", Integer.toString(page));

        // Distance is sent only when the caller asks for location-based results. For example,
        // {"include_location":"true"} with distance 10, perPage 20 and page 1 becomes per_page=20,
        // page=1 and distance=10 with the flag true. Any other value drops the key and sends no
        // distance.
        if (params.get("include_location") != null) {
            if (params.get("include_location").equals("true")) {
                params.put("distance", Integer.toString(distance));
                include_location = true;
            }

            if (params.containsKey("include_location")) {
                params.remove("include_location");
            }
        }

        Response r = get("/listings", params, false, include_location);

        // Created before the try because a failed fromJSONObject leaves this variable unchanged,
        // which gives the array fallback below an object to fill.
        ListingsWrapper wrapper = new ListingsWrapper();

        try {
            // The endpoint may answer with a wrapper object or with a bare array. A
            // JsonSyntaxException from the object parse triggers a second parse as a
            // Collection<Listing>, whose results go into the pre-made wrapper. Other exceptions
            // return that wrapper empty.
            wrapper = r.fromJSONObject(ListingsWrapper.class);
        } catch (JsonSyntaxException e) {
            Type collectionType = new TypeToken<Collection<Listing>>() {
            }.getType();

            try {
                List<Listing> listings = (List<Listing>) r.fromJSONArray(collectionType);
                wrapper.setResults(listings);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapper;
    }

    /**
     * Gson uses a no-argument constructor when one exists, so field initializers such as id = 0
     * apply to deserialized instances.
     */
    public Listing() {
    }

    @NonNull
    public ApiTask updateFavorite(boolean mark, TaskListener listener) {
        // Hands this listing to a background post and returns the running task.
        return (ApiTask) new PostListingFavorite(this, mark, listener).execute();
    }

    public Response updateFavorite(boolean mark) throws RequestUnauthorizedException,
            LocationUnavailableException {
        // Chooses the endpoint from mark, so id 42 with mark false posts to
        // "/listings/42/unfavorite". The raw Response is returned, and the local favorite flag is
        // left unchanged.
        return post("/listings/" + Integer.toString(this.id) + (mark ? "/favorite": "/unfavorite"),
                null, true, false);
    }

    @NonNull
    public ApiTask updateFeatured(boolean mark, TaskListener listener) {
        // Background counterpart of the feature toggle and starts at once.
        return (ApiTask) new PostListingFeatured(this, mark, listener).execute();
    }

    public void updateFeatured(boolean mark) throws RequestUnauthorizedException,
            LocationUnavailableException {
        // Posts to "/feature" or "/unfeature" under this listing's id. The response is discarded,
        // and the local featured flag is not updated.
        post("/listings/" + Integer.toString(this.id) + (mark ? "/feature": "/unfeature"),
                null, true, false);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getCompleteAddress() {
        if (address != null) {
        }
        return completeAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public double getDistance() {
        return distance;
    }

    public int getOfferCount() {
        return offerCount;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isPremium() {
        return premium;
    }

    public int isRecentlyOpened() {
        return recentlyOpened;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTagline() {
        return tagline;
    }

    public String getType() {
        return type;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getYoutubeCode() {
        return youtubeCode;
    }

    public Address getAddress() {
        return address;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<HoursSummary> getHoursSummaries() {
        return hoursSummaries;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }

    @Override
    public ArrayList<Image> getImages() {
        // Never returns null. When no images were loaded, a new empty list comes back each time,
        // so anything added to that list is not kept on the listing.
        return images != null ? images : new ArrayList<Image>();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public String getTitle() {
        // Serves the directory name as the item title shown through IItem.
        return directoryName;
    }

    public Image getMapImage() {
        return mapImage;
    }

    public void setMapImage(Image mapImage) {
        this.mapImage = mapImage;
    }

    public Boolean isOpen() {
        // May return null when openness is unknown, so unboxing the result straight into a boolean
        // would throw NullPointerException.
        return open;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setPriceRange(int priceRange) {
        this.priceRange = priceRange;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<Offer> getSpecialOffers() {
        return specialOffers;
    }

    public void setSpecialOffers(List<Offer> specialOffers) {
        this.specialOffers = specialOffers;
    }

    public List<NeighbourhoodAffiliation> getNeighbourhoodAffiliations() {
        return neighbourhoodAffiliations;
    }

    public void setNeighbourhoodAffiliations(List<NeighbourhoodAffiliation> neighbourhoodAffiliations) {
        this.neighbourhoodAffiliations = neighbourhoodAffiliations;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    public List<NewsArticle> getNews() {
        return news;
    }

    public void setNews(List<NewsArticle> news) {
        this.news = news;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public String getFeaturedImgUrl() {
        // Checks image sources in a fixed order: first mobile header image, then a non-empty logo
        // URL, then a non-empty map image URL, then the first gallery image. For a listing with no
        // header images, an empty logo and a map image, the map's medium URL wins. Null comes back
        // only when all four are absent.
        return (mobileHeaderImages != null && mobileHeaderImages.size() > 0) ? mobileHeaderImages.get(0).getMedium() :
                (logoUrl != null && !logoUrl.isEmpty()) ? logoUrl :
                        (mapImage != null && mapImage.getMedium() != null && !mapImage.getMedium().isEmpty()) ? mapImage.getMedium() :
                                (images != null && images.size() > 0) ? images.get(0).getMedium() :
                                        null;
    }

    public Image getFeaturedImg() {
        // Uses the same order as getFeaturedImgUrl but stops after the map image, so a listing
        // with only gallery images gets null here. A logo URL is wrapped in a new Image with id 0
        // and the logo URL passed in all five string arguments.
        return (mobileHeaderImages != null && mobileHeaderImages.size() > 0) ? mobileHeaderImages.get(0) :
                (logoUrl != null && !logoUrl.isEmpty()) ? new Image(0, logoUrl, logoUrl, logoUrl, logoUrl, logoUrl) :
                        (mapImage != null && mapImage.getMedium() != null && !mapImage.getMedium().isEmpty()) ? mapImage :
                                null;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    @Override
    public String getImgUrl() {
        // Prefers the logo and falls back to the first gallery image, skipping the header and map
        // images that the featured getters check.
        return (logoUrl != null && !logoUrl.isEmpty()) ? logoUrl :
                (images != null && images.size() > 0) ? images.get(0).getMedium() : null;
    }

    @Nullable
    public String getAuthor() {
        // Listings have no author or date, so this method and the two date getters below always
        // return null.
        return null;
    }

    @Nullable
    public String getDate() {
        return null;
    }

    @Nullable
    @Override
    public String getFormattedDate() {
        return null;
    }

    public String getHoursNote() {
        return hoursNote;
    }

    public void setHoursNote(String hoursNote) {
        this.hoursNote = hoursNote;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public ArrayList<Image> getMobileHeaderImages() {
        return mobileHeaderImages;
    }

    public void setMobileHeaderImages(ArrayList<Image> mobileHeaderImages) {
        this.mobileHeaderImages = mobileHeaderImages;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public List<PhotoFeed> getPhotofeed() {
        return photofeed;
    }

    public boolean isHomeBased() {
        return homeBased;
    }

    private List<Highlights> references;

    /**
     * Gson target for the eateries response, whose listings sit under a "licensees" key.
     * findEateries makes sure the list is non-null before returning it.
     */
    public static class ListingsListWrapper {
        public List<Listing> licensees;
    }

    @Override
    public int describeContents() {
        // Zero reports that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that the Parcel constructor reads back one for one.
        // recentlyOpened follows youtubeCode here rather than its declaration position, so any new
        // field must be added at the same spot in both methods.
        dest.writeInt(this.id);
        dest.writeDouble(this.averageRating);
        dest.writeString(this.closeDate);
        dest.writeString(this.completeAddress);
        dest.writeString(this.description);
        dest.writeString(this.directoryName);
        dest.writeDouble(this.distance);
        dest.writeString(this.licenseNumber);
        dest.writeString(this.phoneNumber);
        dest.writeByte(this.premium ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reviewCount);
        dest.writeString(this.startDate);
        dest.writeString(this.tagline);
        dest.writeString(this.type);
        dest.writeString(this.websiteUrl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.youtubeCode);
        dest.writeInt(this.recentlyOpened);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
        dest.writeByte(this.highlighted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.claimed ? (byte) 1 : (byte) 0);
        // writeValue stores the value's type together with the value and handles null itself, so
        // the address and map image need no separate presence byte.
        dest.writeValue(this.address);
        // The flag byte before each list lets the reader rebuild null as null and an empty list as
        // an empty list. Without it the reader could not tell how to read what follows.
        if (this.categories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.categories);
        }
        if (this.hoursSummaries == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.hoursSummaries);
        }
        if (this.paymentMethods == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.paymentMethods);
        }
        if (this.offers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.offers);
        }
        if (this.languages == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.languages);
        }
        if (this.images == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.images);
        }
        dest.writeInt(this.offerCount);
        dest.writeValue(this.mapImage);
        if (this.mobileHeaderImages == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mobileHeaderImages);
        }
        // Encodes the three-state Boolean as 2 for null, 1 for true and 0 for false.
        if (this.open == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        }
        dest.writeByte(this.sponsor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priceRange);
        dest.writeString(this.subtitle);
        if (this.events == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.events);
        }
        if (this.news == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.news);
        }
        if (this.neighbourhoodAffiliations == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.neighbourhoodAffiliations);
        }
        if (this.specialOffers == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.specialOffers);
        }
        if (this.reviews == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.reviews);
        }
        dest.writeLong(this.favoriteCount);
        dest.writeString(this.packageType);
        dest.writeString(this.email);
        dest.writeString(this.shortUrl);
        if (this.photofeed == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.photofeed);
        }
        dest.writeString(this.hoursNote);
        if (this.references == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // The references list follows hoursNote and comes before homeBased, which is always
            // the final byte written.
            dest.writeList(this.references);
        }
        dest.writeByte(this.homeBased ? (byte) 1 : (byte) 0);
    }

    protected Listing(Parcel in) {
        // Must read in exactly the order writeToParcel writes. A single missed or extra read
        // shifts every later value and produces wrong data or a read failure.
        this.id = in.readInt();
        this.averageRating = in.readDouble();
        this.closeDate = in.readString();
        this.completeAddress = in.readString();
        this.description = in.readString();
        this.directoryName = in.readString();
        this.distance = in.readDouble();
        this.licenseNumber = in.readString();
        this.phoneNumber = in.readString();
        this.premium = in.readByte() != 0;
        this.reviewCount = in.readInt();
        this.startDate = in.readString();
        this.tagline = in.readString();
        this.type = in.readString();
        this.websiteUrl = in.readString();
        this.logoUrl = in.readString();
        this.youtubeCode = in.readString();
        this.recentlyOpened = in.readInt();
        this.favorite = in.readByte() != 0;
        this.featured = in.readByte() != 0;
        this.highlighted = in.readByte() != 0;
        this.claimed = in.readByte() != 0;
        // Address's class loader is passed so readValue can find the class it needs to rebuild.
        this.address = (Address) in.readValue(Address.class.getClassLoader());
        // Flag 1 means a list follows, which readList loads into a fresh ArrayList. Any other
        // value restores the field as null.
        if (in.readByte() == 1) {
            this.categories = new ArrayList<Category>();
            in.readList(this.categories, Category.class.getClassLoader());
        } else {
            this.categories = null;
        }
        if (in.readByte() == 1) {
            this.hoursSummaries = new ArrayList<HoursSummary>();
            in.readList(this.hoursSummaries, HoursSummary.class.getClassLoader());
        } else {
            this.hoursSummaries = null;
        }
        if (in.readByte() == 1) {
            this.paymentMethods = new ArrayList<PaymentMethod>();
            in.readList(this.paymentMethods, PaymentMethod.class.getClassLoader());
        } else {
            this.paymentMethods = null;
        }
        if (in.readByte() == 1) {
            this.offers = new ArrayList<Offer>();
            in.readList(this.offers, Offer.class.getClassLoader());
        } else {
            this.offers = null;
        }
        if (in.readByte() == 1) {
            this.languages = new ArrayList<Language>();
            in.readList(this.languages, Language.class.getClassLoader());
        } else {
            this.languages = null;
        }
        if (in.readByte() == 1) {
            this.images = new ArrayList<Image>();
            in.readList(this.images, Image.class.getClassLoader());
        } else {
            this.images = null;
        }
        this.offerCount = in.readInt();
        this.mapImage = (Image) in.readValue(Image.class.getClassLoader());
        if (in.readByte() == 1) {
            this.mobileHeaderImages = new ArrayList<Image>();
            in.readList(this.mobileHeaderImages, Image.class.getClassLoader());
        } else {
            this.mobileHeaderImages = null;
        }
        byte openVal = in.readByte();
        // Turns 2 back into null, 0 into false and any other byte into true, the reverse of the
        // encoding in writeToParcel.
        this.open = openVal == 2 ? null : openVal != 0;
        this.sponsor = in.readByte() != 0;
        this.priceRange = in.readInt();
        this.subtitle = in.readString();
        if (in.readByte() == 1) {
            this.events = new ArrayList<Event>();
            in.readList(this.events, Event.class.getClassLoader());
        } else {
            this.events = null;
        }
        if (in.readByte() == 1) {
            this.news = new ArrayList<NewsArticle>();
            in.readList(this.news, NewsArticle.class.getClassLoader());
        } else {
            this.news = null;
        }
        if (in.readByte() == 1) {
            this.neighbourhoodAffiliations = new ArrayList<NeighbourhoodAffiliation>();
            in.readList(this.neighbourhoodAffiliations, NeighbourhoodAffiliation.class.getClassLoader());
        } else {
            this.neighbourhoodAffiliations = null;
        }
        if (in.readByte() == 1) {
            this.specialOffers = new ArrayList<Offer>();
            in.readList(this.specialOffers, Offer.class.getClassLoader());
        } else {
            this.specialOffers = null;
        }
        if (in.readByte() == 1) {
            this.reviews = new ArrayList<Review>();
            in.readList(this.reviews, Review.class.getClassLoader());
        } else {
            this.reviews = null;
        }
        this.favoriteCount = in.readLong();
        this.packageType = in.readString();
        this.email = in.readString();
        this.shortUrl = in.readString();
        if (in.readByte() == 1) {
            this.photofeed = new ArrayList<PhotoFeed>();
            in.readList(this.photofeed, PhotoFeed.class.getClassLoader());
        } else {
            this.photofeed = null;
        }
        this.hoursNote = in.readString();
        if (in.readByte() == 1) {
            this.references = new ArrayList<Highlights>();
            in.readList(this.references, Highlights.class.getClassLoader());
        } else {
            this.references = null;
        }
        this.homeBased = in.readByte() != 0;
    }

    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR.
     * createFromParcel hands the Parcel to the protected constructor above.
     */
    public static final Parcelable.Creator<Listing> CREATOR = new Parcelable.Creator<Listing>() {
        @Override
        public Listing createFromParcel(Parcel source) {
            return new Listing(source);
        }

        @Override
        public Listing[] newArray(int size) {
            // Creates a typed array of the requested size for Parcel code that reads listing
            // arrays.
            return new Listing[size];
        }
    };
}
