/*
 * Groups promotional highlights, an optional banner and filters. The getters return an empty list
 * in place of a null list, but that list is new on each call and is not stored, so anything added
 * to it is lost.
 */
package com.e2g2.E2G2.models;

import java.util.ArrayList;
import java.util.List;

public class AdditionalWrapper {
    private List<Highlights> promotionals;
    private List<Filter> filters;
    private Highlights banner;

    /**
     * This constructor leaves filters null, so getFilters returns a new empty list each time until
     * setFilters is called.
     */
    public AdditionalWrapper(List<Highlights> promotionals, Highlights banner) {
        this.promotionals = promotionals;
        this.banner = banner;
    }

    public AdditionalWrapper() {
        promotionals = new ArrayList<>();
        filters = new ArrayList<>();
    }

    public List<Highlights> getPromotions() {
        return promotionals == null ? new ArrayList<Highlights>() : promotionals;
    }

    public void setPromotionals(List<Highlights> promotionals) {
        this.promotionals = promotionals;
    }

    public Highlights getBanner() {
        return banner;
    }

    public void setBanner(Highlights banner) {
        this.banner = banner;
    }

    public List<Filter> getFilters() {
        return filters == null ? new ArrayList<Filter>() : filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }
}
