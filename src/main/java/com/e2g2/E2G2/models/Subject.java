/*
 * Holds one JSON record as a flat object that Gson fills by field name or by the key in each
 * SerializedName annotation, and that Android can pass between components as a Parcelable. The
 * Parcel constructor and writeToParcel work as a pair. They must handle the same fields in the
 * same order with the same flag bytes, because a Parcel is read by position, not by name. Nullable
 * values and lists carry a leading flag byte so that null survives the round trip. Besides plain
 * getters, helper methods turn the RFC 3339 timestamp strings into epoch milliseconds or a display
 * range, and choose an image URL.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Time;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keys missing from the JSON leave fields at Java defaults. Boxed Integer and Boolean fields and
 * every String, object or list field may therefore be null, while primitives read as 0, 0.0 or
 * false and cannot tell an absent key from a real zero.
 */
public class Subject implements Parcelable {
    /**
     * Boxed so an absent id stays null rather than becoming 0; parcelling writes a presence byte
     * before the int.
     */
    private Integer id;
    private String type;
    private String author;
    private String title;
    private String body;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("youtube_video_code")
    private String youtubeVideoCode;
    @SerializedName("comments_count")
    private Integer commentsCount;
    @SerializedName("votes_count")
    private Integer votesCount;
    @SerializedName("licensee_id")
    private Integer licenseeId;
    private Listing licensee;
    private Listing listing;
    private Badge badge;
    private List<Document> documents;
    @SerializedName("original_price")
    private double originalPrice;
    @SerializedName("discounted_price")
    private double discountedPrice;
    private String terms;
    private String price;
    private String logo;
    @SerializedName("valid_for")
    private String validFor;
    @SerializedName("end_date")
    private String endDate;
    /**
     * The JSON key start_at fills startTime and end_at fills endTime. These are separate from
     * startDate and endDate, and the millisecond and formatting helpers read only startTime and
     * endTime.
     */
    @SerializedName("start_at")
    private String startTime;
    @SerializedName("end_at")
    private String endTime;
    @SerializedName("average_rating")
    private double averageRating;
    @SerializedName("close_date")
    private String closeDate;
    @SerializedName("complete_address")
    private String completeAddress;
    private String description;
    @SerializedName("directory_name")
    private String directoryName;
    private double distance;
    @SerializedName("license_no")
    private String licenseNumber;
    @SerializedName("phone_number")
    private String phoneNumber;
    private boolean premium;
    @SerializedName("review_count")
    private int reviewCount;
    @SerializedName("start_date")
    private String startDate;
    private String tagline;
    @SerializedName("website_url")
    private String websiteUrl;
    @SerializedName("youtube_code")
    private String youtubeCode;
    @SerializedName("recently_opened")
    private int recentlyOpened;
    private boolean favorite;
    private boolean featured;
    private boolean highlighted;
    private boolean claimed;
    private Address address;
    private ArrayList<Category> categories;
    @SerializedName("hours_summary")
    private ArrayList<HoursSummary> hoursSummaries;
    @SerializedName("payment_methods")
    private ArrayList<PaymentMethod> paymentMethods;
    private ArrayList<Offer> offers;
    private ArrayList<Language> languages;
    private ArrayList<Image> images;
    @SerializedName("offer_count")
    private int offerCount;
    @SerializedName("map_image")
    private Image mapImage;
    @SerializedName("mobile_header_images")
    private ArrayList<Image> mobileHeaderImages;
    /**
     * Boxed so it can hold a third state, null, besides true and false; the parcel encodes the
     * three states as 0x00, 0x01 and 0x02.
     */
    private Boolean open;
    private boolean sponsor;
    @SerializedName("price_range")
    private int priceRange;
    private String subtitle;
    private List<Event> events;
    private List<NewsArticle> news;
    @SerializedName("neighbourhood_affiliations")
    private List<NeighbourhoodAffiliation> neighbourhoodAffiliations;
    @SerializedName("special_offers")
    private List<Offer> specialOffers;
    private List<Review> reviews;
    @SerializedName("favorite_count")
    private long favoriteCount;
    @SerializedName("package_type")
    private String packageType;
    private String email;
    @SerializedName("short_url")
    private String shortUrl;

    /**
     * Parcel machinery calls createFromParcel to rebuild an instance from bytes written by
     * writeToParcel, and newArray to allocate a typed Subject array when an array of them is
     * unparcelled.
     */
    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    /**
     * Reads fields strictly in the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only makes every later read pick up the wrong bytes. Each nullable
     * Integer is preceded by a flag byte: 0 means null, and anything else means an int follows.
     */
    protected Subject(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        author = in.readString();
        title = in.readString();
        body = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        youtubeVideoCode = in.readString();
        if (in.readByte() == 0) {
            commentsCount = null;
        } else {
            commentsCount = in.readInt();
        }
        if (in.readByte() == 0) {
            votesCount = null;
        } else {
            votesCount = in.readInt();
        }
        if (in.readByte() == 0) {
            licenseeId = null;
        } else {
            licenseeId = in.readInt();
        }
        // readValue pairs with writeValue, which tags each value with its kind so a null object
        // comes back as null. The class loader passed in lets the Parcel locate the app's own
        // classes when rebuilding the object.
        licensee = (Listing) in.readValue(Listing.class.getClassLoader());
        listing = (Listing) in.readValue(Listing.class.getClassLoader());
        badge = (Badge) in.readValue(Badge.class.getClassLoader());
        // A 0x01 flag means a list follows and is read into a fresh ArrayList; any other byte
        // leaves the field null. An empty list and a null list therefore stay distinct after the
        // round trip.
        if (in.readByte() == 0x01) {
            documents = new ArrayList<>();
            in.readList(documents, Document.class.getClassLoader());
        } else {
            documents = null;
        }
        originalPrice = in.readDouble();
        discountedPrice = in.readDouble();
        terms = in.readString();
        price = in.readString();
        logo = in.readString();
        validFor = in.readString();
        endDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        averageRating = in.readDouble();
        closeDate = in.readString();
        completeAddress = in.readString();
        description = in.readString();
        directoryName = in.readString();
        distance = in.readDouble();
        licenseNumber = in.readString();
        phoneNumber = in.readString();
        premium = in.readByte() != 0;
        reviewCount = in.readInt();
        startDate = in.readString();
        tagline = in.readString();
        // type is read here, after tagline, rather than near id where it is declared, because
        // writeToParcel writes it at this point; the two positions must stay aligned.
        type = in.readString();
        websiteUrl = in.readString();
        youtubeCode = in.readString();
        recentlyOpened = in.readInt();
        favorite = in.readByte() != 0;
        featured = in.readByte() != 0;
        highlighted = in.readByte() != 0;
        claimed = in.readByte() != 0;
        address = (Address) in.readValue(Address.class.getClassLoader());
        if (in.readByte() == 0x01) {
            categories = new ArrayList<>();
            in.readList(categories, Category.class.getClassLoader());
        } else {
            categories = null;
        }
        if (in.readByte() == 0x01) {
            hoursSummaries = new ArrayList<>();
            in.readList(hoursSummaries, HoursSummary.class.getClassLoader());
        } else {
            hoursSummaries = null;
        }
        if (in.readByte() == 0x01) {
            paymentMethods = new ArrayList<>();
            in.readList(paymentMethods, PaymentMethod.class.getClassLoader());
        } else {
            paymentMethods = null;
        }
        if (in.readByte() == 0x01) {
            offers = new ArrayList<>();
            in.readList(offers, Offer.class.getClassLoader());
        } else {
            offers = null;
        }
        if (in.readByte() == 0x01) {
            languages = new ArrayList<>();
            in.readList(languages, Language.class.getClassLoader());
        } else {
            languages = null;
        }
        if (in.readByte() == 0x01) {
            images = new ArrayList<>();
            in.readList(images, Image.class.getClassLoader());
        } else {
            images = null;
        }
        offerCount = in.readInt();
        mapImage = (Image) in.readValue(Image.class.getClassLoader());
        if (in.readByte() == 0x01) {
            mobileHeaderImages = new ArrayList<>();
            in.readList(mobileHeaderImages, Image.class.getClassLoader());
        } else {
            mobileHeaderImages = null;
        }
        // Tri-state decode: 0x02 restores null, 0x00 gives false, and any other byte gives true,
        // matching the encoding in writeToParcel.
        byte openVal = in.readByte();
        open = openVal == 0x02 ? null : openVal != 0x00;
        sponsor = in.readByte() != 0;
        priceRange = in.readInt();
        subtitle = in.readString();
        if (in.readByte() == 0x01) {
            events = new ArrayList<>();
            in.readList(events, Event.class.getClassLoader());
        } else {
            events = null;
        }
        if (in.readByte() == 0x01) {
            news = new ArrayList<>();
            in.readList(news, NewsArticle.class.getClassLoader());
        } else {
            news = null;
        }
        if (in.readByte() == 0x01) {
            neighbourhoodAffiliations = new ArrayList<>();
            in.readList(neighbourhoodAffiliations, NeighbourhoodAffiliation.class.getClassLoader());
        } else {
            neighbourhoodAffiliations = null;
        }
        if (in.readByte() == 0x01) {
            specialOffers = new ArrayList<>();
            in.readList(specialOffers, Offer.class.getClassLoader());
        } else {
            specialOffers = null;
        }
        if (in.readByte() == 0x01) {
            reviews = new ArrayList<>();
            in.readList(reviews, Review.class.getClassLoader());
        } else {
            reviews = null;
        }
        favoriteCount = in.readLong();
        packageType = in.readString();
        email = in.readString();
        shortUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(youtubeVideoCode);
        if (commentsCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(commentsCount);
        }
        if (votesCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(votesCount);
        }
        if (licenseeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(licenseeId);
        }
        dest.writeValue(licensee);
        dest.writeValue(listing);
        dest.writeValue(badge);
        if (documents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(documents);
        }
        dest.writeDouble(originalPrice);
        dest.writeDouble(discountedPrice);
        dest.writeString(terms);
        dest.writeString(price);
        dest.writeString(logo);
        dest.writeString(validFor);
        dest.writeString(endDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeDouble(averageRating);
        dest.writeString(closeDate);
        dest.writeString(completeAddress);
        dest.writeString(description);
        dest.writeString(directoryName);
        dest.writeDouble(distance);
        dest.writeString(licenseNumber);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (premium ? 0x01 : 0x00));
        dest.writeInt(reviewCount);
        dest.writeString(startDate);
        dest.writeString(tagline);
        // Written after tagline to match the read position in the constructor, not the declaration
        // order.
        dest.writeString(type);
        dest.writeString(websiteUrl);
        dest.writeString(youtubeCode);
        dest.writeInt(recentlyOpened);
        dest.writeByte((byte) (favorite ? 0x01 : 0x00));
        dest.writeByte((byte) (featured ? 0x01 : 0x00));
        dest.writeByte((byte) (highlighted ? 0x01 : 0x00));
        dest.writeByte((byte) (claimed ? 0x01 : 0x00));
        dest.writeValue(address);
        if (categories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(categories);
        }
        if (hoursSummaries == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(hoursSummaries);
        }
        if (paymentMethods == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(paymentMethods);
        }
        if (offers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(offers);
        }
        if (languages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(languages);
        }
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        dest.writeInt(offerCount);
        dest.writeValue(mapImage);
        if (mobileHeaderImages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mobileHeaderImages);
        }
        // null becomes 0x02 so it cannot be confused with false, written as 0x00, or true, written
        // as 0x01.
        if (open == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (open ? 0x01 : 0x00));
        }
        dest.writeByte((byte) (sponsor ? 0x01 : 0x00));
        dest.writeInt(priceRange);
        dest.writeString(subtitle);
        if (events == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(events);
        }
        if (news == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(news);
        }
        if (neighbourhoodAffiliations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(neighbourhoodAffiliations);
        }
        if (specialOffers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(specialOffers);
        }
        if (reviews == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(reviews);
        }
        dest.writeLong(favoriteCount);
        dest.writeString(packageType);
        dest.writeString(email);
        dest.writeString(shortUrl);
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() { return title; }

    public String getBody() {
        return body;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getYoutubeVideoCode() {
        return youtubeVideoCode;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public Integer getVotesCount() {
        return votesCount;
    }

    /**
     * Returns the field itself, not a copy, as the other list getters do, so changes made through
     * it alter this object and what it later parcels.
     */
    public List<Image> getImages() { return images; }

    public String getShortUrl() {
        return shortUrl;
    }

    public Integer getLicenseeId() {
        return licenseeId;
    }

    public Listing getLicensee() {
        return licensee;
    }

    public Badge getBadge() {
        return badge;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getTerms() {
        return terms;
    }

    public String getPrice() {
        return price;
    }

    public String getLogo() {
        return logo;
    }

    public String getValidFor() {
        return validFor;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * A non-null, non-empty logo wins; otherwise the medium URL of the first image is used, and
     * with neither the result is null. For example, an empty logo with images holding two entries
     * yields the first entry's medium value, which may itself be null.
     */
    @Nullable
    public String getImgUrl() {
        return logo != null && !logo.isEmpty()
                ? logo
                : (images != null && images.size() > 0)
                        ? images.get(0).getMedium()
                        : null;
    }

    public Listing getListing() {
        return listing;
    }

    /**
     * Parses startTime as an RFC 3339 string and converts it to epoch milliseconds. Unlike
     * getFormattedTime, there is no null check here, so callers need startTime present and well
     * formed. toMillis(false) lets Time use its own daylight-saving field instead of recomputing
     * it.
     */
    public long getStartDateMillis() {
        Time time = new Time();
        time.parse3339(this.startTime);
        return time.toMillis(false);
    }

    /**
     * Same steps as getStartDateMillis applied to endTime, with the same need for a present,
     * well-formed string.
     */
    public long getEndDateMillis() {
        Time time = new Time();
        time.parse3339(this.endTime);
        return time.toMillis(false);
    }

    /**
     * Uses updatedAt when it is non-null and falls back to createdAt otherwise, so at least one of
     * the two must be set for the parse to have a string to work on.
     */
    public long getDateMillis() {
        Time time = new Time();
        time.parse3339(this.updatedAt != null ? updatedAt : createdAt);
        return time.toMillis(false);
    }

    /**
     * Builds a start-to-end text from startTime and endTime. Each side is formatted only when its
     * string is non-null and is otherwise empty. With only startTime set, the result is the
     * formatted start followed by a spaced dash; with neither set, it is just the spaced dash.
     */
    @NonNull
    public String getFormattedTime() {
        // Both Time objects use the device's default zone. A side whose string is null is never
        // parsed, and its Time is never read below.
        Time startTime = new Time(TimeZone.getDefault().getID());
        if (this.startTime != null)
            startTime.parse3339(this.startTime);
        Time endTime = new Time(TimeZone.getDefault().getID());
        if (this.endTime != null)
            endTime.parse3339(this.endTime);

        // The Calendar serves only to turn milliseconds into a Date, so its US locale does not
        // shape the text. The formatter comes from the default locale, with a medium-length date
        // and a short time.
        Calendar calendar = Calendar.getInstance(Locale.US);
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);

        Date startDate;
        String startDateString = "";
        if (this.startTime != null) {
            // toMillis(true) ignores the daylight-saving flag left by parsing and lets Time work
            // it out from the zone.
            calendar.setTimeInMillis(startTime.toMillis(true));
            startDate = calendar.getTime();
            startDateString = dateFormat.format(startDate);
        }

        Date endDate;
        String endDateString = "";
        if (this.endTime != null) {
            calendar.setTimeInMillis(endTime.toMillis(true));
            endDate = calendar.getTime();
            endDateString = dateFormat.format(endDate);
        }

        return startDateString + " - " + endDateString;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getCompleteAddress() {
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

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isPremium() {
        return premium;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getTagline() {
        return tagline;
    }

    public String getYoutubeCode() {
        return youtubeCode;
    }

    public int getRecentlyOpened() {
        return recentlyOpened;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isClaimed() {
        return claimed;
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

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public int getOfferCount() {
        return offerCount;
    }

    public Image getMapImage() {
        return mapImage;
    }

    public ArrayList<Image> getMobileHeaderImages() {
        return mobileHeaderImages;
    }

    /**
     * Returns the boxed value, which is null when the JSON or parcel carried no value. Unboxing it
     * directly in a condition would throw a NullPointerException, so callers should compare
     * against Boolean.TRUE or check for null first.
     */
    public Boolean isOpen() {
        return open;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public int getPriceRange() {
        return priceRange;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<NewsArticle> getNews() {
        return news;
    }

    public List<NeighbourhoodAffiliation> getNeighbourhoodAffiliations() {
        return neighbourhoodAffiliations;
    }

    public List<Offer> getSpecialOffers() {
        return specialOffers;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getEmail() {
        return email;
    }
}
