/*
 * Names the kinds of city highlight content, plus UNKNOWN.
 */
package com.e2g2.E2G2.core;

public enum CityHighlightsType {
    LISTINGS, OFFERS, NEWS, NEWS_ITEM, EVENTS, EVENTS_ITEM, LISTING_ITEM, OFFER_ITEM,  JOBS, VOLUNTEER_OPPORTUNITIES, WHAT_TO_EAT, CITY_RESOURCES, UNKNOWN,
}
