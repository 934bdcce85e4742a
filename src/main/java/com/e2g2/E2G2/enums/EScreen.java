/*
 * Four screen constants, each holding a lowercase label that toString returns in place of the
 * constant name.
 */
package com.e2g2.E2G2.enums;

/**
 * Main screens of the application.
 */
public enum EScreen {

    DISCOVER("discover"),
    NEWS("news"),
    EVENTS("events"),
    DEALS("deals");

    private String text;

    EScreen(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }

}
