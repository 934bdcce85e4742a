/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services
 * (maps). It is a stand-in because that library can't be had here; written from how the app calls
 * it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes {@link BitmapDescriptor}s. */
public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * These factories work without initialization, whereas the real BitmapDescriptorFactory throws
     * until Maps has been initialized.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new IllegalArgumentException("image must not be null");
        }
        return new BitmapDescriptor(image, 0, Float.NaN);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId, Float.NaN);
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, 0, hue);
    }
}
