/*
 * Carries listing results with a results count, promotional highlights and an optional additional
 * block, mapped by Gson from "results_count", "results", "promotionals" and "additional".
 */
package com.e2g2.E2G2.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListingsWrapper {
    @SerializedName("results_count")
    private long resultsCount;
    private List<Listing> results;
    private List<Highlights> promotionals;
    private AdditionalWrapper additional;

    /**
     * Starts both lists empty, so the getters return non-null lists until they are set otherwise;
     * the two-argument constructor keeps whatever lists it is given, null included.
     */
    public ListingsWrapper() {
        results = new ArrayList<>();
        promotionals = new ArrayList<>();
    }

    public ListingsWrapper(List<Listing> results, List<Highlights> promotionals) {
        this.results = results;
        this.promotionals = promotionals;
    }

    public List<Listing> getResults() {
        return results;
    }

    public void setResults(List<Listing> results) {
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
        // A null additional yields a new empty AdditionalWrapper on each call; it is not stored,
        // so changes made to it are lost.
        return additional == null ? new AdditionalWrapper(): additional;
    }

    public void setAdditional(AdditionalWrapper additional) {
        this.additional = additional;
    }
}
