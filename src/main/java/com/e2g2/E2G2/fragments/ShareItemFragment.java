/*
 * Base for fragments that share an item to Facebook, Google+, Twitter or any app through a
 * chooser. Subclasses supply shareWithFacebook, and facebookPublishFeedDialog only calls it. The
 * Facebook ShareDialog is built in onCreate and learns of its results only because
 * onActivityResult forwards every result to callbackManager. The Google+ and Twitter paths first
 * copy the image into the MediaStore on a background thread through loadImageForSharing, then
 * build their share intent in the listener on the main thread. Two pending flags survive
 * recreation through onSaveInstanceState and onCreateView.
 */
package com.e2g2.E2G2.fragments;

import Util.Utility;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class ShareItemFragment extends BasePhotoAttachingFragment {

    public static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * Bundle keys under which the two pending flags are saved and restored.
     */
    protected static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    protected static final String PENDING_SHARE_DIALOG = "pendingShareDialog";

    /**
     * Both flags are restored from saved state, and pendingShareDialog is cleared when a result
     * with request code 7777 arrives.
     */
    protected boolean pendingPublishReauthorization = false;
    protected boolean pendingShareDialog = false;
    /**
     * Created in onCreate before the dialog registers its callback. It must see every activity
     * result or the dialog's callback never fires.
     */
    CallbackManager callbackManager;

    // Facebook
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Restores the flags before the superclass builds the view, so a recreated fragment keeps
        // its pending state. On a first creation both stay false.
        if (savedInstanceState != null) {
            pendingPublishReauthorization =
                    savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
            pendingShareDialog =
                    savedInstanceState.getBoolean(PENDING_SHARE_DIALOG, false);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager must exist before registerCallback, which ties the dialog's outcome to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guards against a null bundle so the puts below cannot fail.
        if (outState == null) {
            outState = new Bundle();
        }

        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
        outState.putBoolean(PENDING_SHARE_DIALOG, pendingShareDialog);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 7777 changes state here. Every other code, including the 0 and 1114
        // used by the share intents below, falls through.
        switch (requestCode) {
            case 7777:
                pendingShareDialog = false;
                break;
            default:
                break;
        }

        // Runs for every request code, letting the Facebook SDK pick out its own results.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    protected BaseActivity getBaseActivity() {
        // Throws ClassCastException if the hosting activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    // Social sharing methods

    protected abstract void shareWithFacebook();

    protected void facebookPublishFeedDialog() {
        shareWithFacebook();
    }

    /**
     * Sets only the non-null arguments on the link content, mapping caption to content description
     * and parsing picture and link as URIs. AUTOMATIC mode lets the SDK choose between the native
     * app and a web dialog.
     */
    protected void showFacebookShareDialog(String name, String caption, String description, String link, String picture) {

        ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();

        if (name != null) {
            linkContent.setContentTitle(name);
        }

        if (picture != null) {
            linkContent.setImageUrl(Uri.parse(picture));
        }

        if (caption != null) {
            linkContent.setContentDescription(caption);
        }

        if (link != null) {
            linkContent.setContentUrl(Uri.parse(link));
        }

        shareDialog.show(linkContent.build(), ShareDialog.Mode.AUTOMATIC);

    }

    /**
     * Shares a single photo by URI instead of a link.
     */
    protected void showFacebookShareDialog(String message, Uri imgUri) {

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(imgUri)
                .build();

        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(photoContent, ShareDialog.Mode.AUTOMATIC);
    }

    protected void googleplusPublishFeed(final String name, String caption, String description, final String link, String picture) {

        // When the Google+ app is missing, opens its store page instead of sharing. If no app
        // handles the market scheme, it opens the same page over http.
        if (!Utility.isPackageInstalled("com.google.android.apps.plus", getActivity())) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.google.android.apps.plus")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/"
                                + "details?id=com.google.android.apps.plus")));
            }
        } else {
            // The image is fetched first. The intent is built in the callback, which runs on the
            // main thread after the copy into the MediaStore finishes or fails.
            loadImageForSharing(picture, new TaskListener<Uri>() {
                @Override
                public void taskCompleted(Uri imageUri) {
                    ContentResolver cr = getActivity().getContentResolver();
                    String mime;
                    // A stored image gives its content type from the resolver. With no image, the
                    // post is plain text.
                    if (imageUri != null)
                        mime = cr.getType(imageUri);
                    else
                        mime = "text/plain";

                    PlusShare.Builder builder = new PlusShare.Builder(getActivity());
                    if (name != null) {
                        builder.setText(name);
                    }
                    if (link != null) {
                        builder.setContentUrl(Uri.parse(link));
                    }
                    builder.setType(mime);
                    // Attaches the image only when it was stored. A null URI leaves text and link
                    // only.
                    if (imageUri != null) {
                        builder.addStream(imageUri);
                    }
                    Intent shareIntent = builder.getIntent();
                    startActivityForResult(shareIntent, 0);
                }
            });

        }

    }

    /**
     * Builds a chooser share whose text is the name on its own line, then a download line ending
     * in the link. With name "Pizza Place" and link L the text is "Pizza Place\nDownload the '<app
     * name>' App! L". A screenshot of the current window is always attached as image/jpeg.
     */
    protected void shareWithOtherApps(String name, String caption, String description, String link, String picture) {
        ShareCompat.IntentBuilder builderCompat = ShareCompat.IntentBuilder.from(getActivity());

        StringBuilder sb = new StringBuilder();

        if (name != null) {
            sb.append(name).append('\n');
        }

        if (link != null) {
            sb.append("Download the ").append("'").append(getString(R.string.app_name)).append("' App! ")
                    .append(link);
        }

        builderCompat.setText(sb.toString());
        // takeScreenshot returns its path even when writing failed, so the attached file may not
        // exist.
        builderCompat.setStream(Uri.fromFile(new File(takeScreenshot())));
        builderCompat.setType("image/jpeg");
        builderCompat.setChooserTitle("Share with");

        builderCompat.startChooser();

    }

    /**
     * Composes a tweet of name, link and a fixed "via" tag, attaching the image only if
     * loadImageForSharing stored it.
     */
    protected void twitterPublishFeed(final String name, String caption, String description, final String link, String picture) {
        loadImageForSharing(picture, new TaskListener<Uri>() {
            @Override
            public void taskCompleted(Uri imageUri) {
                URL url = null;
                try {
                    // Parsing only checks that the link is well formed. A null or malformed link
                    // leaves url null, and the link is then left out of the tweet and of the
                    // length cut below.
                    url = new URL(link);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                String text = "";

                if (name != null) {
                    // A name of 130 characters or more is cut to 130 minus the length of the link
                    // that follows it. For example, a 150-character name with a 30-character link
                    // keeps 100 characters.
                    if (name.length() >= 130) {
                        // Math.max keeps the end index at zero or above. A link of 140 characters
                        // keeps no characters of the name, and the cut name is followed by the
                        // quote-ending marker.
                        text += name.substring(0, Math.max(0, 130 - (url != null ? link.length() : 0))) + "..\" ";
                    } else {
                        text += name + " ";
                    }
                }

                if (url != null) {
                    text += link + " ";
                }

                text += "via @exampleapp ";

                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                        .text(text);

                if (imageUri != null) {
                    builder.image(imageUri);
                }

                // Request code 1114 has no case in onActivityResult, so its result only reaches
                // callbackManager.
                startActivityForResult(builder.createIntent(), 1114);
            }
        });
    }

    // Image helper methods

    protected void loadImageForSharing(final String imageUrl, final TaskListener<Uri> listener) {

        // Runs the download off the main thread and returns a MediaStore content URI, or null when
        // imageUrl is null or both attempts fail.
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                Uri uri = null;
                if (imageUrl == null) {
                    return null;
                }
                try {

                    // Picasso's get blocks, which is allowed here on the background thread. Any
                    // failure, such as a non-URL string or a network error, drops to the
                    // local-file attempt.
                    Bitmap bitmap = Picasso.with(getActivity()).load(imageUrl).get();

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                    // Inserting into the MediaStore gives a content URI that other apps can read,
                    // using the image URL as the title.
                    String path = MediaStore.Images.Media.insertImage(
                            getActivity().getContentResolver(), bitmap, imageUrl, null);

                    uri = Uri.parse(path);
                } catch (Exception e) {
                    // Attempt to load locally
                    try {
                        // Retries by treating imageUrl as a local file path. Only an IOException
                        // is caught here, and it leaves uri null.
                        Bitmap bitmap = Picasso.with(getActivity()).load(new File(imageUrl)).get();

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                        String path = MediaStore.Images.Media.insertImage(
                                getActivity().getContentResolver(), bitmap, imageUrl, null);

                        // A null path from the insert yields a null URI, so the listener gets
                        // null.
                        uri = path != null ? Uri.parse(path) : null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }
                return uri;
            }

            @Override
            protected void onPostExecute(Uri result) {
                // Runs on the main thread and calls the listener even when no image was stored, so
                // callers must accept null.
                listener.taskCompleted(result);
            }
        }.execute();
    }

    protected String takeScreenshot() {
        // Screenshot file in the public pictures directory, named by the current time
        String screenshotPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + "/" + System.currentTimeMillis() + ".jpg";

        // The root view covers the whole window, not just this fragment. createBitmap copies the
        // cache, so the cache can be turned off right after.
        View rootView = getView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        File imageFile = new File(screenshotPath);

        try {
            OutputStream fout = new FileOutputStream(imageFile);
            // JPEG at quality 90. A failed write is only printed, and the path is returned anyway.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return screenshotPath;
    }

}
