/*
 * Models a single offer as the offers API returns it, and moves it between the server, Gson JSON
 * and Android parcels. Static finders either block the calling thread through the inherited get
 * helper, or wrap a background ApiTask that reports to a TaskListener. Several of those task
 * variants start only once the application's location update calls back. Instance methods save,
 * delete, redeem and store build request paths from the offer id, and save's create path and
 * delete also need the listing id, so those must be set first. writeToParcel and the Parcel
 * constructor share one fixed field order and must be changed together.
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
import com.e2g2.E2G2.tasks.DeleteOfferTask;
import com.e2g2.E2G2.tasks.DeleteRedeemedOfferTask;
import com.e2g2.E2G2.tasks.DeleteStoreOfferTask;
import com.e2g2.E2G2.tasks.GetMyOffersTask;
import com.e2g2.E2G2.tasks.GetOfferDetails;
import com.e2g2.E2G2.tasks.GetOffersTask;
import com.e2g2.E2G2.tasks.RedeemOfferTask;
import com.e2g2.E2G2.tasks.SaveOfferTask;
import com.e2g2.E2G2.tasks.StoreOfferTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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

import org.json.JSONException;

public class Offer extends APIModel implements IItem, Parcelable {

    /**
     * Server id. The value 0 marks an offer not yet created, and save() relies on that to choose
     * POST over PUT.
     */
    private int id;

    private String body;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    private boolean printable;

    private String title;

    @SerializedName("promo_code")
    private String promoCode;

    @SerializedName("valid_for")
    private String validFor;

    @SerializedName("website_url")
    private String websiteUrl;

    /**
     * Held as text. save() parses it with the pattern MM/dd/yyyy before sending it.
     */
    @SerializedName("start_date")
    private String startDate;

    /**
     * save() parses this as MM/dd/yyyy, while isExpired() reads it as an RFC 3339 timestamp.
     */
    @SerializedName("end_date")
    private String endDate;

    /**
     * Boxed so it can be null. Defaults to false for offers built locally; save() sends null as
     * inactive.
     */
    private Boolean active = false;

    /**
     * Parent listing. Its id forms the create and update paths, and writeToParcel clears its
     * offers list before writing it.
     */
    @SerializedName("listing")
    private Listing listing;

    @SerializedName("redeemed_available")
    private boolean redeemedAvailable;

    @SerializedName("redeemed_code")
    private String redeemedCode;

    private boolean redeemed;

    @SerializedName("redeemed_at")
    private String redeemedAt;

    @SerializedName("redeems_counters")
    private RedeemsCounter redeemsCounter;

    /**
     * May be null. The parcel format records whether the list was present, so null survives a
     * round trip rather than becoming empty.
     */
    private List<Image> images;

    @SerializedName("terms")
    private String terms;

    private String logo;

    @SerializedName("original_price")
    private double originalPrice;

    @SerializedName("discounted_price")
    private double discountedPrice;

    @SerializedName("quantity")
    private int quantity;

    private String price;

    private boolean stored;

    private ArrayList<Document> documents;

    public boolean isReject_redeem() {
        return reject_redeem;
    }

    private boolean reject_redeem;

    @SerializedName("short_url")
    private String shortUrl;

    /**
     * Required empty public constructor
     */
    public Offer() {
        //require empty constructor
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * only one side makes every later field read from the wrong bytes.
     */
    protected Offer(Parcel in) {
        id = in.readInt();
        body = in.readString();
        categoryId = in.readInt();
        categoryName = in.readString();
        printable = in.readByte() != 0;
        title = in.readString();
        promoCode = in.readString();
        validFor = in.readString();
        websiteUrl = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // active uses a three-state byte: 2 restores null, 0 gives false and any other value gives
        // true.
        byte activeVal = in.readByte();
        active = activeVal == 2 ? null : activeVal != 0;
        listing = (Listing) in.readValue(Listing.class.getClassLoader());
        redeemed = in.readByte() != 0;
        redeemedAt = in.readString();
        // A 0x01 flag byte means a list follows. Otherwise images stays null rather than empty,
        // mirroring what writeToParcel recorded.
        if (in.readByte() == 0x01) {
            images = new ArrayList<Image>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        logo = in.readString();
        redeemsCounter = (RedeemsCounter) in.readValue(RedeemsCounter.class.getClassLoader());
        originalPrice = in.readDouble();
        discountedPrice = in.readDouble();
        redeemedAvailable = in.readByte() != 0;
        redeemedCode = in.readString();
        quantity = in.readInt();
        terms = in.readString();
        price = in.readString();
        if (in.readByte() == 0x01) {
            documents = new ArrayList<Document>();
            in.readList(documents, Document.class.getClassLoader());
        } else {
            documents = null;
        }
        stored = in.readByte() != 0;
        reject_redeem = in.readByte() != 0;
        shortUrl = in.readString();
    }

    /**
     * Construct an offer from its listing
     *
     * @param listing Listing associated with this offer
     */
    public Offer(@NonNull Listing listing, @NonNull Cause cause) {
        this.listing = listing;
    }

    /**
     * Fetch an offer based on its id via a background task
     *
     * @param id
     * @param listener
     * @return
     */
    @NonNull
    public static ApiTask findById(int id, TaskListener listener) {
        // execute() starts the task and returns that same AsyncTask, so the cast hands the running
        // instance back to the caller.
        return (ApiTask) new GetOfferDetails(id, listener).execute();
    }

    /**
     * Fetch a single offer
     *
     * @param id of the offer to fetch
     * @return Offer object
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    @Nullable
    public static Offer findById(int id) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> args = new HashMap<String, String>();

        Response r = get("/offers/" + Integer.toString(id), args, false, false);

        Offer offer = null;
        // Any request-parse failure is printed and leaves offer null. Callers must therefore
        // handle a null result.
        try {
            offer = r.fromJSONObject(Offer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offer;
    }

    /**
     * Find offers belonging to the user, located near the user.
     *
     * @param per_page    Number of offers per page
     * @param search      Search parameters
     * @param page        Page number
     * @param taskListener
     */
    @NonNull
    public static ApiTask findMyOffers(final int per_page, final String search, final int page, TaskListener taskListener) {
        // The task is created and returned at once, but it is only started from the location
        // callback below. The request therefore runs after the location refresh reports back.
        final ApiTask task = new GetMyOffersTask(per_page, search, page, taskListener);

        E2G2Application.getInstance().updateLocation(
                new TaskListener() {
                    @Override
                    public void taskCompleted(Object result) {
                        // An AsyncTask may be executed only once, and a second execute() throws
                        // IllegalStateException. The status check keeps a repeated callback from
                        // starting the task again.
                        if (!task.getStatus().equals(AsyncTask.Status.FINISHED) && !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            task.execute();
                        }
                    }
                }
        );

        return task;
    }

    /**
     * Fetch the daily E2G2 deal
     *
     * @param taskListener
     * @return
     */
    @NonNull
    public static ApiTask findDailyDeal(TaskListener taskListener) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Sends daily_deal=1. The first GetOffersTask argument is 1 here, in the position
        // find(per_page, ...) uses for the page size.
        args.put("daily_deal", "1");

        final ApiTask task = new GetOffersTask(1, taskListener, args);

        E2G2Application.getInstance().updateLocation(
                new TaskListener() {
                    @Override
                    public void taskCompleted(Object result) {
                        if (!task.getStatus().equals(AsyncTask.Status.FINISHED) && !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            task.execute();
                        }
                    }
                }
        );
        return task;
    }

    /**
     * Find promotions/offers associated with the user, regardless of location.
     *
     * @param per_page     Number of Offers per page
     * @param taskListener
     * @return
     */
    @NonNull
    public static ApiTask find(final int per_page, TaskListener taskListener) {
        // Starts immediately, unlike the paged variant below, which waits for a location update.
        ApiTask task = new GetOffersTask(per_page, taskListener);
        task.execute();
        return task;
    }

    /**
     * Find promotions/offers associated with the user, located near the user.
     *
     * @param per_page     Number of offers per page
     * @param page         Page number
     * @param taskListener
     * @return
     */
    @NonNull
    public static ApiTask find(final int per_page, final int page, TaskListener taskListener) {
        final ApiTask task = new GetOffersTask(per_page, page, taskListener);

        E2G2Application.getInstance().updateLocation(
                new TaskListener() {
                    @Override
                    public void taskCompleted(Object result) {
                        if (!task.getStatus().equals(AsyncTask.Status.FINISHED) && !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            task.execute();
                        }
                    }
                }
        );

        return task;
    }

    /**
     * Find offers with a search query.
     *
     * @param limit  Limit of offers per page
     * @param query  Search parameters
     * @param page   Page number
     * @return
     */
    @NonNull
    public static ApiTask find(final int limit, final String query, int page, TaskListener taskListener) {
        // Starts immediately without waiting for a location update. Note that query comes before
        // limit in the task's argument order.
        ApiTask task = new GetOffersTask(query, limit, page, taskListener);
        task.execute();
        return task;
    }

    /**
     * Find offers with a search query.
     *
     * @param distance Maximum distance
     * @param query    Search parameters
     * @param per_page Number of offers per page
     * @return
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    @NonNull
    public static List<Offer> find(final int distance, final String query, final int per_page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Shortcut for the first page of the same search.
        return find(distance, query, per_page, 1);
    }

    /**
     * Find offers with a search query.
     *
     * @param distance Maximum distance
     * @param query    Search parameters
     * @param per_page Number of offers per page
     * @param page     Page number
     * @return
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    @NonNull
    public static List<Offer> find(
            final int distance, @Nullable final String query, final int per_page, final int page
    ) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> args = new HashMap<String, String>();
        // A null or empty query adds no q key, so only distance and paging parameters are sent.
        if (query != null && !query.isEmpty()) {
            args.put("q", query);
        }

        return Offer.find(distance, per_page, page, args);
    }

    /**
     * Fetch Offers with promotions
     *
     * @param per_page
     * @param page
     * @param args
     * @param taskListener
     * @return
     */
    @NonNull
    public static ApiTask findWithPromotions(final int per_page, final int page, @NonNull final HashMap<String, String> args, TaskListener taskListener) {
        return (ApiTask) new GetOffersTask(per_page, page, args, true, taskListener).execute();
    }

    /**
     * Fetch Offers
     *
     * @param per_page
     * @param page
     * @param args
     * @param taskListener
     * @return
     */
    @NonNull
    public static ApiTask find(final int per_page, final int page, @NonNull final HashMap<String, String> args, TaskListener taskListener) {
        return (ApiTask) new GetOffersTask(per_page, page, args, taskListener).execute();
    }


    /**
     * Find offers with a search query.
     *
     * @param distance Maximum distance
     * @param per_page Number of offers per page
     * @param page     Page number
     * @param params   Url params like filter by sections
     * @return
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    @NonNull
    public static List<Offer> find(
            final int distance,
            final int per_page,
            final int page,
            @NonNull final HashMap<String, String> params
    ) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Writes into the caller's map. distance is added only when it is positive and not already
        // supplied, so an explicit distance in params wins. per_page and page always overwrite.
        // Example: distance 10, per_page 20 and page 2 with an empty map send distance=10,
        // per_page=20, page=2.
        if (distance > 0 && !params.containsKey("distance")) {
            params.put("distance", Integer.toString(distance));
        }

        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));
        // Any value for include_location, even false, turns on the last flag of get. The key
        // itself stays in params and is sent with the others.
        Response r = get("/offers", params, false, params.containsKey("include_location"));

        List<Offer> offers = null;
        // A malformed response or missing results both fall through to the empty list below, so
        // this method never returns null.
        try {
            OffersWrapper offersWrapper = r.fromJSONObject(OffersWrapper.class);
            offers = offersWrapper.getResults();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (offers == null) {
            offers = new ArrayList<Offer>();
        }
        return offers;
    }

    /**
     * Fetch Offer with promotions
     *
     * @param distance
     * @param per_page
     * @param page
     * @param params
     * @return
     */
    @NonNull
    public static OffersWrapper findWithPromotions(final int distance, final int per_page, final int page, @NonNull final HashMap<String, String> params) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        boolean includeLocation = false;

        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));

        // Only the exact string true enables location, and distance is then written over any
        // caller value. Example: include_location=true with distance 5 sends distance=5 and passes
        // true to get, while include_location=false sends neither.
        if (params.get("include_location") != null) {
            // if the value is set, remove it from params and use this value for the request
            if (params.get("include_location").equals("true")) {
                // set the rest of the params that are needed to make the request include location
                params.put("distance", Integer.toString(distance));
                includeLocation = true;
            }
            // The key is removed whatever its value, so it never reaches the request as a query
            // parameter.
            if (params.containsKey("include_location")) {
                params.remove("include_location");
            }
        }

        Response r = get("/offers", params, false, includeLocation);

        Type collectionType = new TypeToken<Collection<Offer>>() {
        }.getType();

        OffersWrapper offers = null;
        // The body may be a wrapper object or a bare array. A JsonSyntaxException from the object
        // parse triggers a second attempt as an array of offers, wrapped with null as the second
        // constructor argument. Other exceptions are printed and leave offers null.
        try {
            offers = r.fromJSONObject(OffersWrapper.class);
        } catch (JsonSyntaxException jse) {
            List<Offer> offerList = null;

            try {
                offerList = r.fromJSONArray(collectionType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            offers = new OffersWrapper(offerList, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return offers;
    }

    /**
     * Find offers belonging to user.
     *
     * @param search   Search parameters
     * @param per_page Number of offers per page
     * @param page     Page number
     * @return
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    @NonNull
    public static List<Offer> findMyOffers(final String search, final int per_page, final int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("per_page", Integer.toString(per_page));
        args.put("page", Integer.toString(page));

        // This endpoint is parsed as a bare JSON array, unlike /offers, which is parsed as a
        // wrapper object first.
        Response r = get("/me/offers", args, true, false);

        Type collectionType = new TypeToken<Collection<Offer>>() {
        }.getType();

        //and deserializing it:
        List<Offer> offers = null;
        try {
            offers = r.fromJSONArray(collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure above still yields an empty list, so callers can iterate without a null
        // check.
        if (offers == null) {
            offers = new ArrayList<Offer>();
        }

        return offers;
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isPrintable() {
        return printable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public boolean isRedeemedAvailable() {
        return redeemedAvailable;
    }

    public void setRedeemedAvailable(boolean redeemedAvailable) {
        this.redeemedAvailable = redeemedAvailable;
    }

    public String getRedeemedCode() {
        return redeemedCode;
    }

    public void setRedeemedCode(String redeemedCode) {
        this.redeemedCode = redeemedCode;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Attempt to save the deal in a background task
     *
     * @param taskListener
     * @return
     */
    @NonNull
    public ApiTask save(TaskListener taskListener) {
        return (ApiTask) new SaveOfferTask(this, taskListener).execute();
    }

    /**
     * Attempt to save the deal
     *
     * @return Response
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    public Response save() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("offer[title]", title);
        args.put("offer[body]", body);
        args.put("offer[e2g2_category_id]", Integer.toString(categoryId));
        args.put("offer[website_url]", websiteUrl);
        args.put("offer[promo_code]", promoCode);

        // we need to convert the dates
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        // Dates are entered as MM/dd/yyyy and sent as yyyy-MM-dd. Both formatters use the device's
        // default locale.
        DateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd");

        // A null or unparseable start date is left out of the request instead of failing the whole
        // save. The same holds for the end date below.
        if (startDate != null) {
            try {
                Date d = formatter.parse(startDate);
                args.put("offer[start_date]", dbformat.format(d));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        if (endDate != null) {
            try {
                Date d = formatter.parse(endDate);
                args.put("offer[end_date]", dbformat.format(d));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Boolean.TRUE.equals treats both null and false as inactive without unboxing, so a null
        // active never throws here.
        if (Boolean.TRUE.equals(active)) {
            args.put("active", "1");
        } else {
            args.put("active", "0");
        }

        Response r;

        // decided whether the offer is saved or created
        if (this.id != 0) {
            // A nonzero id means the offer already exists, so it is updated in place at the
            // listing-scoped URL.
            r = put(getOfferAPIUrl(), args, true, false);
        } else {
            // Creating requires listing to be set. The new id is copied from the response, so
            // later save, delete, redeem or store calls target the created offer instead of
            // posting another one.
            r = post("/listings/" + Integer.toString(this.listing.getId()) + "/offers", args, true, false);
            try {
                Offer o = r.fromJSONObject(Offer.class);
                this.id = o.id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return r;
    }

    /**
     * Attempt to delete the deal in a background task
     *
     * @param taskListener
     * @return
     */
    @NonNull
    public ApiTask delete(TaskListener taskListener) {
        return (ApiTask) new DeleteOfferTask(this, taskListener).execute();
    }

    /**
     * Attempt to delete an offer.
     *
     * @return Response
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    public Response delete() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Uses the listing-scoped URL, so both listing and id must be set. The null argument sends
        // no parameters.
        return delete(getOfferAPIUrl(), null, true, false);
    }

    @NonNull
    private String getOfferAPIUrl() {
        // Example: listing 7 and offer 42 give /listings/7/offers/42.
        return "/listings/" + Integer.toString(listing.getId()) + "/offers/" + Integer.toString(this.id);
    }

    /**
     * Attempt to redeem an offer.
     *
     * @return Response
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    public Response redeem(int attendance, float cash) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // String.valueOf formats both values. Example: attendance 3 and cash 12.5f send
        // redeem[attendance]=3 and redeem[cash_total]=12.5.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("redeem[attendance]", String.valueOf(attendance));
        params.put("redeem[cash_total]", String.valueOf(cash));

        return post("/offers/" + Integer.toString(this.id) + "/redeem", params, true, false);
    }

    public Response redeem() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Sends no parameters; the offer id in the path is the only input.
        return post("/offers/" + Integer.toString(this.id) + "/redeem", null, true, false);
    }

    /**
     * Attempt to store an offer.
     *
     * @return Response
     * @throws RequestUnauthorizedException
     * @throws E2G2Application.LocationUnavailableException
     */
    public Response store() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return post("/offers/" + Integer.toString(this.id) + "/store", null, true, false);
    }

    @NonNull
    public ApiTask deleteStore(TaskListener taskListener) {
        return (ApiTask) new DeleteStoreOfferTask(this, taskListener).execute();
    }

    @NonNull
    public ApiTask deleteRedeemed(TaskListener taskListener) {
        return (ApiTask) new DeleteRedeemedOfferTask(this, taskListener).execute();
    }

    public Response deleteStore() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Same path as store() but sent with DELETE. deleteRedeemed() pairs with redeem() the same
        // way.
        return delete("/offers/" + Integer.toString(this.id) + "/store", null, true, false);
    }

    public Response deleteRedeemed() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        return delete("/offers/" + Integer.toString(this.id) + "/redeem", null, true, false);
    }

    @NonNull
    public ApiTask store(TaskListener taskListener) {
        return (ApiTask) new StoreOfferTask(this, taskListener).execute();
    }

    @NonNull
    public ApiTask redeem(TaskListener taskListener) {
        return (ApiTask) new RedeemOfferTask(this, taskListener).execute();
    }

    @NonNull
    public ApiTask redeem(int attendance, float cash, TaskListener taskListener) {
        return (ApiTask) new RedeemOfferTask(this, attendance, cash, taskListener).execute();
    }

    @Override
    @Nullable
    public String getImgUrl() {
        // Prefers a non-empty logo, then the first image's medium size, else null. Example: an
        // empty logo with two images returns the first image's getMedium().
        if (logo != null && !logo.isEmpty()) {
            return logo;
        } else if (images != null && images.size() > 0) {
            return images.get(0).getMedium();
        } else {
            return null;
        }
    }

    public String getAuthor() {
        // Fills the author slot with the category name.
        return categoryName;
    }

    @NonNull
    public String getDate() {
        // Joins the raw start and end strings with a space. A null field appears as the text null.
        return this.startDate + " " + this.endDate;
    }

    @NonNull
    @Override
    public String getFormattedDate() {
        return getDate();
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    @Override
    public List<Image> getImages() {
        return this.images;
    }

    /**
     * Set images for offer
     *
     * @param images
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getTerms() {
        return this.terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    /**
     * Parses endDate as RFC 3339 in the default time zone and returns true once the current time
     * is past it. It is recomputed on every call, so the answer changes as time passes.
     */
    public boolean isExpired() {
        Time time = new Time(TimeZone.getDefault().getID());
        time.parse3339(this.getEndDate());

        Calendar cal = Calendar.getInstance(Locale.US);
        // toMillis(true) ignores the parsed daylight-saving flag when converting to milliseconds.
        cal.setTimeInMillis(time.toMillis(true));

        Calendar today = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        return today.after(cal);
    }

    public RedeemsCounter getRedeemsCounter() {
        return redeemsCounter;
    }

    public void setRedeemsCounter(RedeemsCounter redeemsCounter) {
        this.redeemsCounter = redeemsCounter;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRedeemedAt() {
        return redeemedAt;
    }

    public void setRedeemedAt(String redeemedAt) {
        this.redeemedAt = redeemedAt;
    }

    public String getRedeemedAtFormatted() {
        // Delegates to getFormattedTime, which expects redeemedAt in RFC 3339 form.
        return this.getFormattedTime();
    }

    /**
     * Get the discounted price
     * @return Discounted price
     */
    public double getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * Set discounted price
     * @param discountedPrice
     */
    public void setDiscountedPrice(Double discountedPrice) {
        // Unboxes the argument, so passing null throws NullPointerException. setOriginalPrice
        // behaves the same way.
        this.discountedPrice = discountedPrice;
    }

    /**
     * Get original price
     * @return Original price
     */
    public double getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Set original price
     * @param originalPrice Price to set
     */
    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Get quantity for promotion
     * @return Quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * Set quantity for promotion
     * @param quantity Quantity to set
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public boolean isStored() {
        return stored;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    /**
     * Converts redeemedAt string to a formatted date and time string
     *
     * @return A formatted date and time string
     */
    @NonNull
    private String getFormattedTime() {
        // generate the local time
        Time redeemedTime = new Time(TimeZone.getDefault().getID());
        // Parsed in the default time zone, the same way isExpired() reads endDate.
        redeemedTime.parse3339(this.redeemedAt);

        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(redeemedTime.toMillis(true));
        Date redeemedDate = cal.getTime();

        // format the date and time
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, Locale.US);
        // Formats a medium date with a short time in the US locale.
        return sdf.format(redeemedDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(body);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeByte((byte) (printable ? 1 : 0));
        dest.writeString(title);
        dest.writeString(promoCode);
        dest.writeString(validFor);
        dest.writeString(websiteUrl);
        dest.writeString(startDate);
        dest.writeString(endDate);
        // Writes the three-state byte that the Parcel constructor decodes: 2 for null, 1 for true,
        // 0 for false.
        if (active == null) {
            dest.writeByte((byte) (2));
        } else {
            dest.writeByte((byte) (active ? 1 : 0));
        }
        // Clears the offers list on the listing object itself before writing, so the listing is
        // parceled without its offers. The caller's listing keeps that change.
        if (this.listing != null) {
            this.listing.setOffers(null);
        }
        dest.writeValue(listing);
        dest.writeByte((byte) (redeemed ? 1 : 0));
        dest.writeString(redeemedAt);
        // The presence byte lets the reader tell a null list from an empty one. documents below
        // uses the same scheme.
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeString(logo);
        dest.writeValue(redeemsCounter);
        dest.writeDouble(originalPrice);
        dest.writeDouble(discountedPrice);
        dest.writeByte((byte) (redeemedAvailable ? 1 : 0));
        dest.writeString(redeemedCode);
        dest.writeInt(quantity);
        dest.writeString(terms);
        dest.writeString(price);
        if (documents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(documents);
        }
        dest.writeByte((byte) (stored ? 1 : 0));
        dest.writeByte((byte) (reject_redeem ? 1 : 0));
        dest.writeString(shortUrl);
    }

    /**
     * Android calls CREATOR to rebuild an Offer from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
