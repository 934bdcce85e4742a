package com.e2g2.E2G2.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.fragments.ReviewConfirmationFragment;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Review;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a review of a listing: a rating (1 to 5 stars), a title, a text and any number of
 * photos. Send posts it with Review.send on a background thread; the sent review is then shown by
 * ReviewConfirmationFragment (args "arg_review") in R.id.fragment_container, whose Done closes
 * this screen.
 * <p>
 * Extras: "listing_id" (int) and "arg_listing" (Listing, whose name is shown). Opened from
 * DealInfoFragment ("Write review").
 */
public class AddReviewActivity extends BaseActivity {

    public static final String EXTRA_LISTING_ID = "listing_id";
    public static final String EXTRA_LISTING = "arg_listing";

    private static final String STATE_IMAGES = "state_images";
    private static final String STATE_SENT = "state_sent";
    private static final String TAG_CONFIRMATION = "fragment_review_confirmation";

    private View form;
    private View fragmentContainer;
    private EditText titleField;
    private EditText bodyField;
    private RatingBar ratingBar;
    private TextView photoCount;
    private View photosScroller;
    private ViewGroup photosContainer;
    private Button sendButton;
    private ProgressDialog progressDialog;

    private Listing listing;
    private long listingId = -1;
    /** Paths of the picked photos, sent as the review's images. */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private SendReviewTask sendTask;
    private boolean sent;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_review);

        setUpToolbar(R.string.act_review_title);

        form = findViewById(R.id.sv_act_review_form);
        fragmentContainer = findViewById(R.id.fragment_container);
        titleField = (EditText) findViewById(R.id.et_act_review_title);
        bodyField = (EditText) findViewById(R.id.et_act_review_body);
        ratingBar = (RatingBar) findViewById(R.id.rb_act_review_rating);
        photoCount = (TextView) findViewById(R.id.tv_act_review_photo_count);
        photosScroller = findViewById(R.id.hsv_act_review_photos);
        photosContainer = (ViewGroup) findViewById(R.id.ll_act_review_photos);
        sendButton = (Button) findViewById(R.id.btn_act_review_send);
        TextView listingName = (TextView) findViewById(R.id.tv_act_review_listing);

        listing = getIntent().getParcelableExtra(EXTRA_LISTING);
        if (getIntent().hasExtra(EXTRA_LISTING_ID)) {
            listingId = getIntent().getIntExtra(EXTRA_LISTING_ID, -1);
        } else if (listing != null) {
            listingId = listing.getId();
        }
        String name = listing != null ? listing.getTitle() : null;
        listingName.setText(name);
        listingName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

        findViewById(R.id.btn_act_review_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                showSelectImageDialog();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_IMAGES);
            if (saved != null) {
                for (String path : saved) {
                    addImage(path);
                }
            }
            sent = savedInstanceState.getBoolean(STATE_SENT, false);
            if (sent) {
                // The confirmation fragment itself is restored by the fragment manager.
                form.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.VISIBLE);
            }
        }
        Object retained = getLastCustomNonConfigurationInstance();
        if (retained instanceof SendReviewTask) {
            sendTask = (SendReviewTask) retained;
            sendTask.next = this;
            showProgress(true);
        }
        showPhotoCount();
    }

    /**
     * Checks the form as the server needs it (a title, and a rating from 1 to 5 stars), then
     * builds the Review and sends it. A missing title or rating shows an alert and sends nothing.
     */
    private void send() {
        if (sent || (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        titleField.setError(null);

        String title = titleField.getText().toString().trim();
        String body = bodyField.getText().toString().trim();
        long rating = Math.round(ratingBar.getRating());

        if (listingId < 0) {
            alert(getString(R.string.act_error), getString(R.string.act_review_no_listing));
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleField.setError(getString(R.string.error_field_required));
            titleField.requestFocus();
            alert(getString(R.string.act_review_incomplete), getString(R.string.act_review_missing_title));
            return;
        }
        if (rating < 1) {
            alert(getString(R.string.act_review_incomplete), getString(R.string.act_review_missing_rating));
            return;
        }
        hideSoftKeyboard();

        Review review = new Review();
        review.setTitle(title);
        // Never null: a null would go to the server as the text "null".
        review.setBody(body);
        review.setRating(Math.min(rating, 5));
        review.setImages_attributes(new ArrayList<>(imagePaths));
        review.setListing(listing);

        showProgress(true);
        sendTask = new SendReviewTask(review, listingId);
        sendTask.execute();
    }

    /**
     * Runs Review.send off the main thread; the result is the sent Review, null when the server
     * refused it, or the exception thrown.
     */
    private class SendReviewTask extends AsyncTask<Void, Void, Object> {
        private final Review review;
        private final long listingId;
        /** The screen that took over this task after a configuration change. */
        AddReviewActivity next;

        SendReviewTask(Review review, long listingId) {
            this.review = review;
            this.listingId = listingId;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return review.send(listingId);
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            (destroyed && next != null ? next : AddReviewActivity.this).showSendResult(review, result);
        }
    }

    /**
     * Shows what came of sending the review: the confirmation, a log-in that sends it again, or an
     * alert. Nothing is shown while this screen is going away.
     */
    private void showSendResult(Review review, Object result) {
        if (isFinishing() || destroyed) {
            return;
        }
        showProgress(false);
        if (result instanceof Review) {
            Review sentReview = (Review) result;
            if (sentReview.getListing() == null) {
                // The share buttons of the confirmation read the listing.
                sentReview.setListing(review.getListing());
            }
            showConfirmation(sentReview);
        } else if (result instanceof RequestUnauthorizedException) {
            // The session is gone: log in again, then send the same review.
            login(new TaskListener() {
                @Override
                public void taskCompleted(Object user) {
                    send();
                }
            }, true);
        } else {
            alert(getString(R.string.act_error), getString(R.string.act_review_error));
        }
    }

    private void showConfirmation(Review review) {
        sent = true;
        Bundle args = new Bundle();
        args.putParcelable("arg_review", review);
        form.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        replaceFragment(ReviewConfirmationFragment.newInstance(args), TAG_CONFIRMATION,
                getString(R.string.label_review_thanks), false, true);
    }

    private void showProgress(boolean show) {
        sendButton.setEnabled(!show);
        if (show) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.act_sending), true, false);
        } else {
            dismissProgress();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone.
            }
        }
        progressDialog = null;
    }

    /**
     * Called by the image chooser on a background thread: the picked file is added on the UI
     * thread.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        if (image == null) {
            return;
        }
        final String path = !TextUtils.isEmpty(image.getFilePathOriginal())
                ? image.getFilePathOriginal() : image.getFileThumbnail();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    addImage(path);
                    showPhotoCount();
                }
            }
        });
    }

    /** Adds the file to the review's images and shows its thumbnail; a tap offers to remove it. */
    private void addImage(final String path) {
        if (imagePaths.contains(path)) {
            return;
        }
        imagePaths.add(path);
        final ImageView thumb = (ImageView) LayoutInflater.from(this)
                .inflate(R.layout.item_act_review_photo, photosContainer, false);
        int size = Math.round(72 * getResources().getDisplayMetrics().density);
        Picasso.with(this).load(new File(path)).resize(size, size).centerCrop().into(thumb);
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AddReviewActivity.this)
                        .setMessage(R.string.act_review_remove_photo)
                        .setPositiveButton(R.string.act_review_remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                imagePaths.remove(path);
                                photosContainer.removeView(thumb);
                                showPhotoCount();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
        photosContainer.addView(thumb);
    }

    private void showPhotoCount() {
        int count = imagePaths.size();
        if (count == 0) {
            photoCount.setText(R.string.act_review_no_photos);
        } else {
            photoCount.setText(getResources().getQuantityString(R.plurals.act_review_photo_count, count, count));
        }
        photosScroller.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED) {
            return sendTask;
        }
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_IMAGES, new ArrayList<>(imagePaths));
        outState.putBoolean(STATE_SENT, sent);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissProgress();
        super.onDestroy();
    }
}
