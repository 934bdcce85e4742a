package com.e2g2.E2G2.enums;

/**
 * The tabs of the home screen, in their order.
 */
public enum EHomeTabs {
    DISCOVER, FAVORITE, REPORT, DIRECTORY
}
