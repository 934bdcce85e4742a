/*
 * Five landing item constants; they carry no fields or behaviour.
 */
package com.e2g2.E2G2.enums;

public enum ELandingItems {
    DEALS, EVENTS, NEWS, CROWDGIVING, REPORTING;
}
