/*
 * Represents a category from the API, built from JSON by the JSON constructor and
 * setAttributesFromJSON, or from Gson-mapped fields marked with SerializedName. Static find
 * overloads fetch categories in two ways: some create a GetCategoriesTask that reports to a
 * TaskListener, and others make a blocking GET to "/categories" that is turned into a
 * CategoriesWrapper. The blocking overloads all pass through one filter map, which ends up holding
 * query, distance and paging keys. Category is also Parcelable, so writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package com.e2g2.E2G2.models;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends APIModel implements IItem, Parcelable {

    private String name, icon;
    private int id, parent_id;
    @SerializedName("listing_count")
    private int listingCount;
    private boolean filterable;
    private String description = "";
    private String image_url;
    private int offers_count;
    /**
     * Neither JSON constructor fills these three lists; subCategories can only come from the
     * "subcategories" key through Gson or from a setter.
     */
    private List<Category> childCategories;
    private List<Category> parentCategories;
    /**
     * Holds the JSONObject given to the JSON constructor; it stays null when the object is built
     * by name or from a Parcel.
     */
    private JSONObject jsonAttributes;
    private boolean isShowAll;
    private List<Filter> filters;
    @SerializedName("subcategories")
    private List<Category> subCategories;
    /**
     * Nothing in this class assigns title; getName returns it only when name is null.
     */
    private String title;
    @SerializedName("children_count")
    private int childrenCount;
    private Image image;
    private Map<String, String> params;

    /**
     * Keeps the source object and then copies known keys into fields; a null object gives a
     * Category with all default values.
     */
    public Category(JSONObject jsonObject) {
        super();
        this.jsonAttributes = jsonObject;
        setAttributesFromJSON(jsonObject);
    }

    /**
     * Sets only the name; ids and counts stay 0 and every list stays null.
     */
    public Category(String name) {
        this.name = name;
    }

    @NonNull
    public static ArrayList<Category> fromJSONArray(@Nullable JSONArray jsonArray) {
        ArrayList<Category> categories;
        if (jsonArray == null) {
            categories = new ArrayList<Category>();
        }
        else {
            categories = new ArrayList<Category>(jsonArray.length());
            //Process each entry in the array
            for (int i=0; i<jsonArray.length(); i++) {
                categories.add(new Category(jsonArray.optJSONObject(i)));
            }
        }
        return categories;
    }

    @NonNull
    public static ApiTask find(int limit, TaskListener listener) {
        return (ApiTask) new GetCategoriesTask(limit, listener).execute();
    }

    @NonNull
    public static ApiTask find(int limit, int page, TaskListener listener) {
        // Creates the task but delays execute until the application's location update reports
        // back, so the returned task is still pending at first.
        final ApiTask task = new GetCategoriesTask(limit, page, listener);
        E2G2Application.getInstance().updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // AsyncTask.execute throws if the task has already started, so it runs only while
                // the status is PENDING.
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED)
                        && !task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    task.execute();
                }
            }
        });
        return task;
    }

    @NonNull
    public static ApiTask find(int limit, String query, int page, HashMap<String, String> filters, TaskListener listener) {
        // Passes query and filters to the task and starts it right away.
        return (ApiTask) new GetCategoriesTask(query, limit, page, filters, listener).execute();
    }

    @NonNull
    public static ApiTask find(int limit, String query, int page, TaskListener listener) {
        // Returns the task without starting it, so the caller must call execute.
        return new GetCategoriesTask(query, limit, page, listener);
    }

    @NonNull
    public static CategoriesWrapper find(int radius, int per_page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // Asks for the first page.
        return find(radius, per_page, 1);
    }

    @NonNull
    public static CategoriesWrapper find(int radius, int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> filters = new HashMap<>();
        return find(radius, per_page, page, filters);
    }

    @NonNull
    public static CategoriesWrapper find(int radius, String query, int per_page, int page) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        HashMap<String, String> filters = new HashMap<>();
        return find(radius, query, per_page, page, filters);
    }

    @NonNull
    public static CategoriesWrapper find(int radius, @Nullable String query, int per_page, int page, @Nullable HashMap<String, String> filters) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // A caller's map is changed in place, because "q" and later the paging keys are written
        // into it.
        if (filters == null)
            filters = new HashMap<>();
        // A null or empty query adds no "q" key, so the request carries no search term.
        if (query != null && !query.equals(""))
            filters.put("q", query);
        return find(radius, per_page, page, filters);
    }

    @NonNull
    public static CategoriesWrapper find(int radius, int per_page, int page, @NonNull HashMap<String, String> filters) throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
        // These keys replace any entries with the same names. For example, radius 5, per_page 20
        // and page 2 add distance=5, per_page=20 and page=2.
        filters.put("distance", Integer.toString(radius));
        filters.put("per_page", Integer.toString(per_page));
        filters.put("page", Integer.toString(page));
        String url = "/categories";
        Response r = get(url, filters, false, false);
        CategoriesWrapper wrapper = new CategoriesWrapper();

        // A parsing failure is printed and an empty CategoriesWrapper is returned. Exceptions
        // thrown by get are still passed to the caller.
        try {
            wrapper = r.fromJSONObject(CategoriesWrapper.class);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return wrapper;
    }

    public void setAttributesFromJSON(@Nullable JSONObject jsonObject) {
        if (jsonObject != null) {
            APIModel.filterNullJSONValues(jsonObject);
            // A missing key gives 0 from optInt and "" from optString, so values read earlier are
            // overwritten.
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            icon = jsonObject.optString("icon");
            description = jsonObject.optString("description");
            childrenCount = jsonObject.optInt("children_count");
            listingCount = jsonObject.optInt("listing_count");
            parent_id = jsonObject.optInt("parent_id");
            image_url = jsonObject.optString("image_url");
            // offers_count is the only field that keeps its current value when the key is missing,
            // because it is given as the default.
            offers_count = jsonObject.optInt("offers_count", offers_count);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public int getListingCount() {
        return listingCount;
    }

    public void setListingCount(int listingCount) {
        this.listingCount = listingCount;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public String getName() {
        // Falls back to title, so the result is null only if both are null.
        return name == null? title:name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    @Nullable
    public String getImgUrl() {
        // Like getAuthor, getDate, getFormattedDate and getImages, this IItem accessor always
        // returns null for a category.
        return null;
    }

    public String getAuthor() {
        return null;
    }

    public String getDate() {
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

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public JSONObject getJSONAttributes() {
        return jsonAttributes;
    }

    public boolean isShowAll() {
        return isShowAll;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
    }

    public List<Category> getParentCategories() {
        return parentCategories;
    }

    public void setParentCategories(List<Category> parentCategories) {
        this.parentCategories = parentCategories;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<Category> getChildCategories() {
        return childCategories;
    }

    public void setChildCategories(List<Category> childCategories) {
        this.childCategories = childCategories;
    }

    public int getOffers_count() {
        return offers_count;
    }

    public void setOffers_count(int offers_count) {
        this.offers_count = offers_count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public Image getImage() {
        return image;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(parent_id);
        parcel.writeInt(childrenCount);
        parcel.writeInt(listingCount);
        parcel.writeInt(offers_count);
        parcel.writeString(name);
        parcel.writeByte((byte) (isShowAll ? 1 : 0));
        parcel.writeString(image_url);
        if (childCategories == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(childCategories);
        }
        if (parentCategories == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(parentCategories);
        }
        parcel.writeString(icon);
        parcel.writeString(description);
        parcel.writeByte((byte) (filterable ? 1 : 0));
        if (filters == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(filters);
        }
        // image is written as a generic value, and the Parcel constructor casts it back to Image.
        parcel.writeValue(image);
        if (subCategories == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(subCategories);
        }
    }

    /**
     * Android uses this creator to rebuild categories from a Parcel, including the nested lists
     * read by readList.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }

        @Override
        public Category[] newArray(int i) {
            return new Category[i];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side shifts
     * every later value. A flag byte of 0x01 means a list follows, and any other value leaves that
     * list null.
     */
    protected Category(Parcel parcel) {
        id = parcel.readInt();
        parent_id = parcel.readInt();
        childrenCount = parcel.readInt();
        listingCount = parcel.readInt();
        offers_count = parcel.readInt();
        name = parcel.readString();
        isShowAll = parcel.readByte() != 0;
        image_url = parcel.readString();
        if (parcel.readByte() == 0x01) {
            childCategories = new ArrayList<>();
            // The class loader lets readList rebuild nested Category items through CREATOR.
            parcel.readList(childCategories, Category.class.getClassLoader());
        } else {
            childCategories = null;
        }
        if (parcel.readByte() == 0x01) {
            parentCategories = new ArrayList<>();
            parcel.readList(parentCategories, Category.class.getClassLoader());
        } else {
            parentCategories = null;
        }
        icon = parcel.readString();
        description = parcel.readString();
        filterable = parcel.readByte() != 0;
        if (parcel.readByte() == 0x01) {
            filters = new ArrayList<>();
            parcel.readList(filters, Filter.class.getClassLoader());
        } else {
            filters = null;
        }
        image = (Image) parcel.readValue(Image.class.getClassLoader());
        if (parcel.readByte() == 0x01) {
            subCategories = new ArrayList<>();
            parcel.readList(subCategories, Category.class.getClassLoader());
        } else {
            subCategories = null;
        }
    }

}
