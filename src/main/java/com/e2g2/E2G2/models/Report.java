/*
 * Builds and posts a city request. The text fields, the current city id from the application
 * instance, the category id and any attached image paths go into a multipart form sent to
 * /city_requests. The raw Response is returned, so the caller handles the status and any body.
 */
package com.e2g2.E2G2.models;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Report extends APIModel {
  /**
   * Text fields default to empty strings so send never puts a null value into the form.
   */
  private String title = "";
  private String description = "";
  private String location = "";

  private int categoryId = 0;

  private ArrayList<String> images_attributes = new ArrayList<>();

  public Response send() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException {
    HashMap<String, Object> params = new HashMap<>();
    params.put("city_request[title]", title);
    params.put("city_request[description]", description);
    // The city comes from the application at send time, not from a field of this object.
    params.put("city_request[city_id]", String.valueOf(E2G2Application.getInstance().getCityId()));
    params.put("city_request[city_request_category_id]", String.valueOf(categoryId));
    params.put("city_request[location]", location);

    // Each path becomes a File under an indexed key. For two paths, the form gets
    // city_request[images_attributes][0][file] and city_request[images_attributes][1][file].
    for (int i = 0; i < images_attributes.size(); i++) {
      String imagePath  = images_attributes.get(i);
      File file   = new File(imagePath);
      params.put("city_request[images_attributes][" + i + "][file]", file);
    }
    return postMultipart("/city_requests", params, true, false);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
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

}
