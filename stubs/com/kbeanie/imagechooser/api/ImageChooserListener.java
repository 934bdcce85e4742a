/*
 * Stand-in for com.kbeanie.imagechooser.api.ImageChooserListener of Kumar Bibek's image chooser
 * library (kbeanie). It is a stand-in because that library can't be had here; written from how the
 * app calls it.
 */
package com.kbeanie.imagechooser.api;

/**
 * Told the outcome of {@link ImageChooserManager#submit}. Both methods are called on a background
 * thread.
 */
public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
