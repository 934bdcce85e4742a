/*
 * Stand-in for com.twitter.sdk.android.tweetcomposer.TweetComposer of Twitter Kit (TweetComposer).
 * It is a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/** Composing a tweet through the Twitter app (or whatever app takes the share). */
public class TweetComposer {

    /** Package of the Twitter app. */
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    private TweetComposer() {
    }

    /** Collects the tweet's text and image and makes the share intent. */
    public static class Builder {

        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            if (imageUri == null) {
                throw new IllegalArgumentException("imageUri must not be null.");
            }
            this.imageUri = imageUri;
            return this;
        }

        /**
         * An {@link Intent#ACTION_SEND} with EXTRA_TEXT and, when an image was set, EXTRA_STREAM and
         * type image/* (else text/plain). It is addressed to the Twitter app when that app takes
         * it; otherwise any app may.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
            if (handlers != null) {
                for (ResolveInfo info : handlers) {
                    if (info.activityInfo != null && info.activityInfo.packageName != null
                            && info.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        break;
                    }
                }
            }
            // When no Twitter app takes the share, this stub returns the plain ACTION_SEND for any
            // app. Twitter Kit instead returns a browser intent to Twitter's web tweet composer
            // carrying the text.
            return intent;
        }

        /** Starts {@link #createIntent()}. */
        public void show() {
            Intent intent = createIntent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
