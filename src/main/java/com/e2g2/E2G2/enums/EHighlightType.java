/*
 * Three highlight kinds: group, individual, or an unknown fallback.
 */
package com.e2g2.E2G2.enums;

public enum EHighlightType {
    GROUP,
    INDIVIDUAL,
    UNKNOWN;
}
