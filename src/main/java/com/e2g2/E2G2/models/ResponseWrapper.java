/*
 * Generic page of API results: a list of Parcelable items, a list of promotional highlights, a
 * total count read from results_count, and an additional block.
 */
package com.e2g2.E2G2.models;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper class for api
 */
public class ResponseWrapper<K extends Parcelable> {

  /**
   * Both lists start empty, so a response that omits them still gives non-null getters, unless the
   * two-argument constructor or a setter stores null.
   */
  private List<Highlights> promotionals = new ArrayList<>();

  private List<K> results = new ArrayList<K>();


  @SerializedName("results_count")
  private long resultsCount;

  private AdditionalWrapper additional;





  public ResponseWrapper() {
  }

  public ResponseWrapper(List<K> results, List<Highlights> promotionals) {
    this.results = results;
    this.promotionals = promotionals;
  }

  public List<K> getResults() {
    return results;
  }

  public void setResults(List<K> results) {
    this.results = results;
  }

  public List<Highlights> getPromotionals() {
    return promotionals;
  }

  public void setPromotionals(List<Highlights> promotionals) {
    this.promotionals = promotionals;
  }

  public long getResultsCount() {
    return resultsCount;
  }

  public void setResultsCount(long resultsCount) {
    this.resultsCount = resultsCount;
  }

  public AdditionalWrapper getAdditional() {
    // Returns a new AdditionalWrapper that is not stored when none was set, so this getter never
    // yields null.
    return (additional == null ) ? new AdditionalWrapper() : additional;
  }

  public void setAdditional(AdditionalWrapper additional) {
    this.additional = additional;
  }

}
