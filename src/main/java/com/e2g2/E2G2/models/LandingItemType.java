/*
 * Names the landing item kinds, each printing through toString as its stored lowercase text, so
 * EVENTS_ITEM prints as "event" rather than its constant name.
 */
package com.e2g2.E2G2.models;

public enum LandingItemType {
    LISTINGS("listings"), NEWS("news"), EVENTS("events"), DEALS("deals"), OFFERS("offers"), EVENTS_ITEM("event");
    private String text;

    LandingItemType(String text) {
        this.text = text;
    }

    public String toString() {
        return this.text;
    }
}
