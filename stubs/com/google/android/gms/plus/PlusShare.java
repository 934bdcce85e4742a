/*
 * Stand-in for com.google.android.gms.plus.PlusShare of Google Play services (Google+). It is a
 * stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/** Builds the intent that shares a post with the Google+ app. */
public final class PlusShare {

    /** Package of the Google+ app, which the share intent is addressed to. */
    public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    /** Intent extra carrying the content URL of the post. */
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";

    private PlusShare() {
    }

    /**
     * Collects text, a content URL, a MIME type and attached media, and makes an
     * {@link Intent#ACTION_SEND} (or {@link Intent#ACTION_SEND_MULTIPLE} for several streams)
     * addressed to the Google+ app.
     */
    public static class Builder {

        private final ArrayList<Uri> streams = new ArrayList<Uri>();
        private CharSequence text;
        private Uri contentUrl;
        private String type;

        /** The activity is not needed by this stand-in; it is taken for the real API's shape. */
        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        public Builder setType(String mimeType) {
            this.type = mimeType;
            return this;
        }

        public Builder addStream(Uri streamUri) {
            if (streamUri != null) {
                streams.add(streamUri);
            }
            return this;
        }

        /**
         * The share intent: EXTRA_TEXT, EXTRA_STREAM (a Uri, or an ArrayList of them), the type
         * set (else image/* with media and text/plain without), and {@link #EXTRA_CONTENT_URL}.
         */
        public Intent getIntent() {
            Intent intent = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setPackage(GOOGLE_PLUS_PACKAGE);
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (contentUrl != null) {
                intent.putExtra(EXTRA_CONTENT_URL, contentUrl.toString());
            }
            if (streams.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            } else if (streams.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(streams));
            }
            String mime = type;
            if (mime == null) {
                mime = streams.isEmpty() ? "text/plain" : "image/*";
            }
            intent.setType(mime);
            if (!streams.isEmpty()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }
    }
}
