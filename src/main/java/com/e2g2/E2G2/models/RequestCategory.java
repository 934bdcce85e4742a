/*
 * Models a selectable request category with an id and a name, built either from a JSON object or
 * by Gson. The JSON object it was built from is kept, and writeToParcel writes it as a string
 * followed by a selected flag. CREATOR parses that string back through the JSON constructor.
 * Static methods fetch categories from /city_request_categories and /feedback_categories, either
 * directly or through a background task.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCityRequestCategoriesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCategory extends APIModel implements Parcelable {
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Prefers the stored JSON. When the object has none, a new object holding only id and name is
    // written instead, and the selected flag always travels as its own byte.
    dest.writeString((jsonAttributes != null ? jsonAttributes : fieldsToJSON()).toString());
    dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
  }

  private JSONObject fieldsToJSON() {
    JSONObject json = new JSONObject();
    try {
      json.put("id", id);
      json.put("name", name);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<RequestCategory> CREATOR = new Creator<RequestCategory>() {
    @Override
    public RequestCategory createFromParcel(Parcel in) {
      // If the string is not valid JSON, the error is printed and this element comes back as null.
      JSONObject json = null;
      boolean selected = false;
      RequestCategory category = null;
      try {
        json = new JSONObject(in.readString());
        selected = (in.readByte() == 0x01);
        category = new RequestCategory( json, selected );

      } catch (JSONException e) {
        e.printStackTrace();
      }

      return category;
    }

    @Override
    public RequestCategory[] newArray(int size) {
      return new RequestCategory[size];
    }
  };


  private int id;
  @SerializedName("title")
  private String name;
  private boolean isSelected;


  /**
   * Keeps the selection state alongside the JSON; the single-argument constructor leaves it false.
   */
  public RequestCategory( JSONObject json, boolean isSelected )
  {
    this( json );
    this.isSelected = isSelected;
  }

  public RequestCategory( JSONObject json )
  {
    super();
    jsonAttributes = json;
    // Copies id and name out of the JSON. A null JSON leaves id at 0 and name at null.
    setAttributesFromJSON(json);
  }

  private JSONObject jsonAttributes;


  public static ArrayList<RequestCategory> fromJSONArray(JSONArray jsonObjects) {
    ArrayList<RequestCategory> categories = null;

    // A null array, which findAll passes when the response cannot be read, yields an empty list
    // rather than null.
    if( jsonObjects == null )
    {
      categories = new ArrayList<>();
    }
    else
    {
      categories =  new ArrayList<>(jsonObjects.length());

      for (int i = 0; i < jsonObjects.length(); i++) {
        // An entry that is not a JSON object comes back from optJSONObject as null, which produces
        // a category with id 0 and a null name.
        categories.add(new RequestCategory(jsonObjects.optJSONObject(i)));
      }
    }

    return categories;
  }

  public static ApiTask find(TaskListener listener) {

    // Runs the lookup through GetCityRequestCategoriesTask, which reports to the given listener.
    // The value returned by execute is handed back as an ApiTask.
    return (ApiTask) new GetCityRequestCategoriesTask(listener)
                                         .execute();
  }

  public static ArrayList<RequestCategory> findAll()
      throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    String url = "/city_request_categories";

    Response r = get(url, null, false, false);
    JSONArray json = null;
    try {
      json = r.toJSONArray();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return RequestCategory.fromJSONArray(json);
  }

  public static RequestCategoriesWrapper findFeedbackCategories()
      throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    String url = "/feedback_categories";

    Response r = get(url, null, false, false);
    RequestCategoriesWrapper response = null;
    try {
      // This endpoint is parsed as an object wrapping a results list. A parse failure returns
      // null, whereas findAll falls back to an empty list.
      response = r.fromJSONObject(RequestCategoriesWrapper.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }


  public void setAttributesFromJSON(@Nullable JSONObject json) {
    if (json != null) {
      // The inherited filterNullJSONValues runs before reading. optInt and optString then fall
      // back to 0 and an empty string for missing keys.
      filterNullJSONValues(json);
      id = json.optInt("id");
      name = json.optString("name");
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

}
