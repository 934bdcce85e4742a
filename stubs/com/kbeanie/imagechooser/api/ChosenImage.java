/*
 * Stand-in for com.kbeanie.imagechooser.api.ChosenImage of Kumar Bibek's image chooser library
 * (kbeanie). It is a stand-in because that library can't be had here; written from how the app
 * calls it.
 */
package com.kbeanie.imagechooser.api;

/**
 * The files of a chosen picture. In this stand-in no thumbnails are made: all three paths name the
 * same copy of the picture in the app's cache directory.
 */
public class ChosenImage {

    private final String filePathOriginal;
    private final String fileThumbnail;
    private final String fileThumbnailSmall;

    public ChosenImage(String filePathOriginal, String fileThumbnail, String fileThumbnailSmall) {
        this.filePathOriginal = filePathOriginal;
        this.fileThumbnail = fileThumbnail;
        this.fileThumbnailSmall = fileThumbnailSmall;
    }

    /** Absolute path of the picture. */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    /** Absolute path of the thumbnail (here: the picture itself). */
    public String getFileThumbnail() {
        return fileThumbnail;
    }

    /** Absolute path of the small thumbnail (here: the picture itself). */
    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }

    @Override
    public String toString() {
        return "ChosenImage{" + filePathOriginal + "}";
    }
}
