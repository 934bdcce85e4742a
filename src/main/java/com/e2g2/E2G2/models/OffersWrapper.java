/*
 * Holds one page of offer results parsed from JSON: the offer list, a total count read from the
 * "results_count" key, and an additional block whose getter never returns null.
 */
package com.e2g2.E2G2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OffersWrapper {
  private List<Offer> results;


  @SerializedName("results_count")
  private long resultsCount;

  private AdditionalWrapper additional;


  public OffersWrapper() {
  }

  public OffersWrapper(List<Offer> results, AdditionalWrapper additional) {
    this.results = results;
    this.additional = additional;
  }

  public List<Offer> getResults() {
    return results;
  }

  public void setResults(List<Offer> results) {
    this.results = results;
  }

  public AdditionalWrapper getAdditional() {
    // A missing additional block yields a new empty AdditionalWrapper. That instance is not
    // stored, so changes made to it are lost on the next call.
    return (additional == null ) ? new AdditionalWrapper() : additional;
  }

  public void setAdditional(AdditionalWrapper additional) {
    this.additional = additional;
  }

  public long getResultsCount() {
    return resultsCount;
  }

  public void setResultsCount(long resultsCount) {
    this.resultsCount = resultsCount;
  }



}
