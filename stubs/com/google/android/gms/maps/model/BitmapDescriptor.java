/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services (maps). It
 * is a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image, made by {@link BitmapDescriptorFactory}. It keeps what it was made from: a
 * bitmap, a drawable resource id, or (for the default marker) a hue. The getters are extras of this
 * stand-in, so code can see which image a marker carries.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The bitmap given to {@link BitmapDescriptorFactory#fromBitmap}, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The resource id given to {@link BitmapDescriptorFactory#fromResource}, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The hue of a default marker, else NaN. */
    public float getHue() {
        return hue;
    }

    @Override
    public String toString() {
        if (bitmap != null) {
            return "BitmapDescriptor{bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
        }
        if (resourceId != 0) {
            return "BitmapDescriptor{resource 0x" + Integer.toHexString(resourceId) + "}";
        }
        return "BitmapDescriptor{default marker, hue " + hue + "}";
    }
}
