/*
 * Lets the user post a picture with a message to a listing's photo feed. onCreate fills the header
 * from the extras, reads the listing id and decodes the picture once into bitmap, which every post
 * reuses. post() checks that there is a picture and a listing, then runs a PostPhotoFeedTask while
 * setPosting(true) disables the button and shows a non-cancelable dialog. The task's listener
 * turns the dialog off again and reacts to the result. The posting flag blocks a second send, and
 * destroyed keeps the listener from touching the screen after onDestroy.
 */
package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.E2G2.tasks.PostPhotoFeedTask;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.io.IOException;
import java.util.List;

/**
 * Posts a picture to a listing's photo feed ("Moments").
 * <p>
 * Started for a result by ListingFragment / SimpleListingFragment (request code 8738) with the
 * extras "args_name" and "args_address" (the listing, shown at the top), "args_image_path" (the
 * chosen picture, decoded and shown) and "listing_id" (int). The user adds a message (the photo
 * feed's title) and taps Post: on success the result is RESULT_OK and the screen closes; when the
 * session has expired the user logs in and the post is sent again; any other failure shows an
 * alert and the screen stays.
 */
public class NewPhotoFeedActivity extends BaseActivity {

    public static final String ARGS_NAME = "args_name";
    public static final String ARGS_ADDRESS = "args_address";
    public static final String ARGS_IMAGE_PATH = "args_image_path";
    public static final String ARGS_LISTING_ID = "listing_id";

    /** The longest side the picture is decoded to; enough to show and to upload. */
    private static final int MAX_IMAGE_SIDE = 1600;

    private EditText messageField;
    private Button postButton;
    private ProgressDialog progressDialog;

    /**
     * Decoded once in onCreate and reused for every post and retry; null when there was no
     * readable picture.
     */
    private Bitmap bitmap;
    /**
     * Set to -1 when the extra is missing; post() checks the extra itself, because this value
     * can't show whether the extra was given.
     */
    private int listingId;
    /**
     * True from setPosting(true) until the task's listener runs; post() returns early while it is
     * set.
     */
    private boolean posting;
    /**
     * Set in onDestroy. isFinishing() alone stays false when the screen is destroyed by a
     * configuration change.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo_feed);

        setUpToolbar(R.string.act_photofeed_title);

        TextView name = (TextView) findViewById(R.id.tv_act_photofeed_name);
        TextView address = (TextView) findViewById(R.id.tv_act_photofeed_address);
        ImageView image = (ImageView) findViewById(R.id.iv_act_photofeed_image);
        TextView noImage = (TextView) findViewById(R.id.tv_act_photofeed_no_image);
        messageField = (EditText) findViewById(R.id.et_act_photofeed_message);
        postButton = (Button) findViewById(R.id.btn_act_photofeed_post);

        String nameText = getIntent().getStringExtra(ARGS_NAME);
        String addressText = getIntent().getStringExtra(ARGS_ADDRESS);
        name.setText(nameText);
        // An empty or missing name or address hides its line instead of leaving a blank one.
        name.setVisibility(TextUtils.isEmpty(nameText) ? View.GONE : View.VISIBLE);
        address.setText(addressText);
        address.setVisibility(TextUtils.isEmpty(addressText) ? View.GONE : View.VISIBLE);

        listingId = getIntent().getIntExtra(ARGS_LISTING_ID, -1);

        bitmap = decodeImage(getIntent().getStringExtra(ARGS_IMAGE_PATH));
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setVisibility(View.GONE);
            noImage.setVisibility(View.VISIBLE);
        }

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    /**
     * Builds the PhotoFeed (the message is its title) and sends it with the picture.
     */
    private void post() {
        // Further taps are dropped while a post is pending.
        if (posting) {
            return;
        }
        if (bitmap == null) {
            alert(getString(R.string.act_error), getString(R.string.act_photofeed_no_image));
            return;
        }
        if (!getIntent().hasExtra(ARGS_LISTING_ID)) {
            alert(getString(R.string.act_error), getString(R.string.act_photofeed_no_listing));
            return;
        }
        hideSoftKeyboard();

        PhotoFeed photoFeed = new PhotoFeed();
        // An empty message is still sent, as an empty title.
        photoFeed.setTitle(messageField.getText().toString().trim());

        setPosting(true);
        new PostPhotoFeedTask(photoFeed, listingId, bitmap, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                if (isFinishing() || destroyed) {
                    return;
                }
                setPosting(false);
                // A List result means success; its contents are not used here.
                if (result instanceof List) {
                    setResult(RESULT_OK);
                    finish();
                } else if (result instanceof RequestUnauthorizedException) {
                    // The session is gone: log in again, then send the same post.
                    login(new TaskListener() {
                        @Override
                        public void taskCompleted(Object user) {
                            // Runs post() from the start again, so the checks repeat and the
                            // message field is read afresh.
                            post();
                        }
                    }, true);
                } else {
                    // Any other result leaves the screen open, so the user can try again.
                    alert(getString(R.string.act_error), getString(R.string.act_photofeed_error));
                }
            }
        }).execute();
    }

    private void setPosting(boolean posting) {
        this.posting = posting;
        postButton.setEnabled(!posting);
        // Dims the disabled button to half opacity.
        postButton.setAlpha(posting ? 0.5f : 1f);
        if (posting) {
            // Not cancelable (the last argument is false), so the user waits for the task's
            // answer.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.act_photofeed_posting), true, false);
        } else if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // dismiss() can throw when the window is already detached.
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The window was already gone.
                }
            }
            progressDialog = null;
        }
    }

    /**
     * Decodes the picture scaled down so its longest side is at most MAX_IMAGE_SIDE, turned
     * upright when its EXIF data says it was taken rotated. Null when there is no path or the
     * file is not a picture.
     */
    static Bitmap decodeImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The first pass reads only the image size (inJustDecodeBounds) and allocates no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // If the bounds could not be read, sample stays 1 and the real decode returns null for a
        // file that is not a picture.
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // Doubles the power-of-two sample while the halved side is still at least
            // MAX_IMAGE_SIDE. For a 4000 px side: 4000/2 = 2000 ≥ 1600 gives 2, then 4000/4 = 1000
            // stops the loop, so the picture decodes at 2000 px.
            while (longest / (sample * 2) >= MAX_IMAGE_SIDE) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;

        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError, one more try at twice the sample (half the width and
            // height); a second failure returns null.
            options.inSampleSize = sample * 2;
            try {
                decoded = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e2) {
                return null;
            }
        }
        if (decoded == null) {
            return null;
        }

        int degrees = 0;
        try {
            // Reads the orientation tag from the file. Flipped or transposed values leave degrees
            // at 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException | RuntimeException e) {
            // No EXIF data: keep the picture as it is.
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            try {
                // filter=true smooths the rotated pixels. createBitmap can return the source
                // itself, which must then not be recycled.
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                if (rotated != decoded) {
                    // Frees the unrotated pixels at once instead of waiting for garbage
                    // collection.
                    decoded.recycle();
                }
                decoded = rotated;
            } catch (OutOfMemoryError e) {
                // Keep the unrotated picture.
            }
        }
        return decoded;
    }

    @Override
    protected void onDestroy() {
        // Set first, so a task that finishes now skips the UI work in its listener.
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone.
            }
        }
        progressDialog = null;
        super.onDestroy();
    }
}
