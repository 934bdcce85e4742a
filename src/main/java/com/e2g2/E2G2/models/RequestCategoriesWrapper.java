/*
 * Wraps a list of request categories, such as the parsed feedback categories response, and carries
 * it between Android components as a Parcelable.
 */
package com.e2g2.E2G2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequestCategoriesWrapper implements Parcelable {

  protected RequestCategoriesWrapper(Parcel in) {
    // A leading presence byte separates a null list from an empty one. The no-argument constructor
    // starts with an empty list, but a parceled null comes back as null.
    if (in.readByte() == 0x01) {
      results = new ArrayList<>();
      in.readList(results, Category.class.getClassLoader());
    } else {
      results = null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (results == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(results);
    }
  }

  public static final Creator<RequestCategoriesWrapper> CREATOR = new Creator<RequestCategoriesWrapper>() {
    @Override
    public RequestCategoriesWrapper createFromParcel(Parcel in) {
      return new RequestCategoriesWrapper(in);
    }

    @Override
    public RequestCategoriesWrapper[] newArray(int size) {
      return new RequestCategoriesWrapper[size];
    }
  };

  public List<RequestCategory> getResults() {
    return results;
  }


  private List<RequestCategory> results;

  public RequestCategoriesWrapper() {
    results = new ArrayList<RequestCategory>();
  }

}
