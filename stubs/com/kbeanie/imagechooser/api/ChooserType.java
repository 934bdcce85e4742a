/*
 * Stand-in for com.kbeanie.imagechooser.api.ChooserType of Kumar Bibek's image chooser library
 * (kbeanie). It is a stand-in because that library can't be had here; written from how the app
 * calls it.
 */
package com.kbeanie.imagechooser.api;

/** What an {@link ImageChooserManager} does; also the request code of the activity it starts. */
public final class ChooserType {

    /** Pick an existing picture. */
    public static final int REQUEST_PICK_PICTURE = 291;

    /** Take a new picture with the camera. */
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
