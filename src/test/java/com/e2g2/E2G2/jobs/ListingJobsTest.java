/*
 * Drives listing-screen jobs end to end against the test backend. openListing() searches by
 * sending an ACTION_SEARCH intent and taps the first result. logInThrough() completes whatever
 * LoginActivity the app started and feeds its result back to HomeActivity. Each test taps views,
 * checks the intents and dialogs that follow, and reads backend.state() to confirm what the app
 * sent. Because getNextStartedActivity() removes each intent it returns, taps and reads must stay
 * paired in order.
 */
package com.e2g2.E2G2.jobs;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.AddReviewActivity;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.NewPhotoFeedActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.fragments.DealInfoFragment;
import com.e2g2.E2G2.fragments.FavoritesFragment;
import com.e2g2.E2G2.fragments.ItemMapFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.ListingsResultListFragment;
import com.e2g2.E2G2.fragments.MyCouponsFragment;
import com.e2g2.E2G2.fragments.PhotofeedsListFragment;
import com.e2g2.E2G2.fragments.ReviewConfirmationFragment;
import com.e2g2.E2G2.models.PhotoFeed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A listing and what a user does on it: favourites, photos, moments and reviews.
 */
public class ListingJobsTest extends HomeScreenTestCase {
    /** Searches for the listing's name and taps the result, as a user opens a listing. */
    private ListingFragment openListing(String name) {
        // HomeActivity handles getIntent() again 2 s after onCreate (a Timer, HomeActivity:285-291), which
        // would repeat a search made before then; a user searches later.
        waitFor(() -> System.currentTimeMillis() > started + 2500);
        // Sending the intent through the controller delivers it to the live activity as a new
        // intent, so the search runs on the current home screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, name));
        // list() returns only once real rows exist and no page is loading, so the click below has
        // a result to hit.
        ListView results = list(top(ListingsResultListFragment.class));
        // Headers fill positions 0 to count−1, so position getHeaderViewsCount() is the first real
        // result. With one header, the click lands on position 1.
        results.performItemClick(null, results.getHeaderViewsCount(), 0);
        ListingFragment listing = top(ListingFragment.class);
        // A non-empty address shows that the listing's details have loaded, not just its empty
        // layout.
        waitFor(() -> ((TextView) listing.getView().findViewById(R.id.tv_address)).length() > 0);
        return listing;
    }

    /** The log-in screen the app started for a result: the user signs in there and it returns to the app. */
    private Intent logInThrough() {
        // Reads the next started intent, so the log-in intent must be first in the queue. Any
        // earlier intent left unread would fail the class-name check.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Building the screen from the same intent passes it the extras the app put there.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.email)).setText("jane@example.com");
        ((EditText) screen.findViewById(R.id.password)).setText("secret123");
        screen.findViewById(R.id.btn_login).performClick();
        // Finishing is the sign that the screen accepted the sign-in and set its result.
        waitFor(screen::isFinishing);
        // Hands the log-in result back to home as a finished activity would, so the screen that
        // asked can carry on. The intent is returned so callers can check which action asked for
        // log-in.
        shadowOf(home).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return login;
    }

    /**
     * Scans the backend's favorites array for a row pairing this user and listing. It returns true
     * on the first match and false for an empty array.
     */
    private boolean favourite(int userId, int listingId) {
        for (com.google.gson.JsonElement f : backend.state().getAsJsonArray("favorites")) {
            com.google.gson.JsonObject o = f.getAsJsonObject();
            if (o.get("user_id").getAsInt() == userId && o.get("listing_id").getAsInt() == listingId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asserts that the newest dialog is showing and holds a TextView with exactly this text
     * anywhere in its window. It returns the dialog so the caller can dismiss it or search its
     * views.
     */
    private static Dialog dialogTitled(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && has(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    /**
     * Depth-first walk of the view tree. The whole text must match, so a substring never counts.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * findViewById() must find the id here, or this line throws a NullPointerException.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aListingShowsWhatTheBackendKnowsAndItsLinksOpen() {
        // Gives the first listing a video code before it is opened, so the video tap below has a
        // code to pass on.
        backend.state().getAsJsonArray("listings").get(0).getAsJsonObject().addProperty("youtube_code", "abc123");
        ListingFragment listing = openListing("Luigi");
        View v = listing.getView();
        // Two image pages and one strip photo must match the backend's data for this listing.
        assertEquals(2, ((ViewPager) v.findViewById(R.id.vp_images)).getAdapter().getCount());
        assertEquals("120 Main St, Springfield, IL 62701", ((TextView) v.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(shown(v, R.id.offers_container) && shown(v, R.id.specials_container) && shown(v, R.id.events_container)
                && shown(v, R.id.news_container) && shown(v, R.id.neighborhood_affiliation_container) && shown(v, R.id.photofeed_container));
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_photofeed)).getAdapter().getItemCount());

        // Each tap starts one activity that is read at once, keeping taps and reads paired.
        v.findViewById(R.id.tv_phoneNumber).performClick();
        assertEquals("tel:5555550101", shadowOf(home).getNextStartedActivity().getData().toString());
        v.findViewById(R.id.tv_directions).performClick();
        assertEquals("http://maps.google.com/maps?daddr=39.799,-89.644", shadowOf(home).getNextStartedActivity().getDataString());
        v.findViewById(R.id.youtube_container).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("abc123", video.getStringExtra("youtube_code"));

        // Hours and more-info open dialogs, not activities. The hours dialog is dismissed so the
        // next lookup finds the more-info dialog.
        v.findViewById(R.id.tv_openNow).performClick();
        dialogTitled("Hours of operation").dismiss();
        v.findViewById(R.id.more_container).performClick();
        Dialog moreInfo = dialogTitled("English, Italian");
        moreInfo.findViewById(R.id.email).performClick();
        assertEquals("mailto:hello@luigis.example", shadowOf(home).getNextStartedActivity().getDataString());
        moreInfo.dismiss();

        v.findViewById(R.id.btn_share).performClick();
        AdapterView<?> sheet = (AdapterView<?>) dialogTitled("Share").findViewById(android.R.id.list);
        // Row 3 of the share sheet starts a chooser. The intent it wraps carries text with the
        // listing's link.
        sheet.performItemClick(null, 3, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("https://e2g2.example/l/1"));

        v.findViewById(R.id.iv_map).performClick();
        // top() acts as the check here: it waits until the map fragment is on top.
        top(ItemMapFragment.class);
    }

    @Test
    public void theFavouritesTabAsksSignedOutUsersToLogInThenListsTheirFavourites() {
        // Tab 1 is expected to hold the favourites screen.
        home.mTabHost.setCurrentTab(1);
        FavoritesFragment favourites = top(FavoritesFragment.class);
        View signIn = favourites.getView().findViewById(R.id.view_signIn);
        // A signed-out user sees the sign-in view instead of a list.
        waitFor(() -> signIn.getVisibility() == View.VISIBLE);
        signIn.findViewById(R.id.btn_signIn).performClick();
        logInThrough();

        // After log-in the same fragment instance loads the list, which must hold exactly one
        // favourite, with id 2.
        ListView listed = list(favourites);
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(1, listed.getAdapter().getCount());
        assertEquals(2, ((com.e2g2.E2G2.models.Listing) listed.getAdapter().getItem(0)).getId());
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteAfterLogIn() {
        ListingFragment listing = openListing("Luigi");
        View star = listing.getView().findViewById(R.id.btn_favorite);
        // A signed-out tap on the star starts log-in instead of saving the favourite.
        star.performClick();
        // peek waits for the log-in start without removing the intent that logInThrough() reads.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The extra marks the favourite tap as the action that asked for log-in.
        assertTrue(logInThrough().getBooleanExtra("is_login_from_favourite", false));
        waitFor(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        // favourite(1, 1) reads the backend row that the completed star tap wrote.
        assertTrue(favourite(1, 1));

        // A second tap on the now-filled star removes the favourite again.
        star.performClick();
        waitFor(() -> "Removed from favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!favourite(1, 1));

        // Green Bowl already counts as user 1's favourite, so its star opens filled. Tapping it
        // removes listing 2 and swaps in the outline drawable.
        ImageButton held = (ImageButton) openListing("Green Bowl").getView().findViewById(R.id.btn_favorite);
        assertEquals(R.drawable.ic_star_listing, shadowOf(held.getDrawable()).getCreatedFromResId());
        held.performClick();
        waitFor(() -> !favourite(1, 2));
        assertEquals(R.drawable.ic_star_outline_listing, shadowOf(held.getDrawable()).getCreatedFromResId());
    }

    private static void layOut(View view) {
        // Gives the view an exact 480×4000 size so a RecyclerView binds its first rows. Without a
        // layout, findViewHolderForAdapterPosition() returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /**
     * Returns the backend photo with this id, and fails the test when none matches.
     */
    private com.google.gson.JsonObject photo(int id) {
        for (com.google.gson.JsonElement p : backend.state().getAsJsonArray("photofeeds")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no photo " + id);
    }

    private static android.support.v7.app.AlertDialog latestAlert() {
        // The cast requires the newest dialog to be a support AlertDialog, which is what the
        // picker and confirm dialogs used below must be.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a tiny 8×8 JPEG into the app cache, so the upload paths get a real file URI.
     */
    private java.io.File picture() throws java.io.IOException {
        java.io.File picture = new java.io.File(app.getCacheDir(), "lunch.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    @Test
    public void aPhotoIsAddedAfterLogInAndTheStripShowsIt() throws Exception {
        java.io.File picture = picture();
        ListingFragment listing = openListing("Luigi");
        listing.getView().findViewById(R.id.uploadPhotoContainer).performClick();
        // The upload tap asks a signed-out user to log in. The extra marks the photo upload as the
        // action that asked.
        assertTrue(logInThrough().getBooleanExtra("is_login_from_photofeed", false));
        // Row 0 of the picker must start the content pick asserted below, which is then answered
        // with the test file.
        latestAlert().getListView().performItemClick(null, 0, 0);
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returning the picked file makes home start the post screen.
        shadowOf(home).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));

        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(NewPhotoFeedActivity.class.getName(), post.getComponent().getClassName());
        NewPhotoFeedActivity screen = Robolectric.buildActivity(NewPhotoFeedActivity.class, post).setup().get();
        ((EditText) screen.findViewById(R.id.et_act_photofeed_message)).setText("Lunch");
        screen.findViewById(R.id.btn_act_photofeed_post).performClick();
        waitFor(screen::isFinishing);
        // Handing the post screen's result back to home is what shows the success dialog and
        // refreshes the strip.
        shadowOf(home).receiveResult(post, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        dialogTitled("Success!!");
        RecyclerView strip = (RecyclerView) listing.getView().findViewById(R.id.rv_photofeed);
        // The strip grows from one photo to two.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        // The new photo is the third backend entry, after the two the backend started with.
        assertEquals("Lunch", backend.state().getAsJsonArray("photofeeds").get(2).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void momentsCountReactionsAfterLogInAndReportTheRightPhoto() {
        // Two copies of the first photo, with ids 10 and 11, give the moments list three rows. One
        // row therefore remains after two reports.
        com.google.gson.JsonArray photos = backend.state().getAsJsonArray("photofeeds");
        for (int i = 0; i < 2; i++) {
            // deepCopy keeps each copy separate, so setting its id leaves the original untouched.
            com.google.gson.JsonObject photo = photos.get(0).getAsJsonObject().deepCopy();
            photo.addProperty("id", 10 + i);
            photos.add(photo);
        }
        ListingFragment listing = openListing("Luigi");
        RecyclerView strip = (RecyclerView) listing.getView().findViewById(R.id.rv_photofeed);
        // The strip needs a layout before its first view holder exists.
        layOut(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        PhotofeedsListFragment moments = top(PhotofeedsListFragment.class);
        RecyclerView rows = (RecyclerView) moments.getView().findViewById(android.R.id.list);
        layOut(rows);
        // Keeps a reference to the adapter's list. The later check on shown.get(0) reads it after
        // the reports, so it depends on rows being removed from this same list.
        java.util.List<PhotoFeed> shown = ((com.e2g2.E2G2.adapters.PhotofeedsListAdapter) rows.getAdapter()).getDataSet();
        assertEquals(3, shown.size());
        // Ids are captured now because positions shift as reported rows disappear.
        int first = (int) shown.get(0).getId(), last = (int) shown.get(2).getId();

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container_props).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The props tap asks for log-in, and the extra names the reaction to apply on return.
        assertEquals("props", logInThrough().getStringExtra("rating_type"));
        // Waits for the backend's props count for the first photo to reach 3. The row must then
        // show the same number.
        waitFor(() -> photo(first).getAsJsonObject("ratings").get("props").getAsInt() == 3);
        // A fresh layout rebinds row 0, so its count text reflects the update.
        layOut(rows);
        waitFor(() -> "3".contentEquals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_count_props)).getText()));

        // Each pass reports the top row: open its menu, pick the first option, confirm. After pass
        // 0, two rows remain; after pass 1, one. So left goes 2, then 1.
        for (int reported = 0; reported < 2; reported++) {
            layOut(rows);
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pf_menu).performClick();
            latestAlert().getListView().performItemClick(null, 0, 0);
            latestAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            int left = 2 - reported;
            waitFor(() -> rows.getAdapter().getItemCount() == left);
        }
        // The surviving row is the one that started last, so both reports hit the top row in turn.
        assertEquals(last, (int) shown.get(0).getId());
        // Only the reported photo is flagged in the backend; the surviving one is not.
        assertTrue(photo(first).get("reported").getAsBoolean() && !photo(last).get("reported").getAsBoolean());

        layOut(rows);
        // Sharing the remaining photo through row 3 must put the listing's name into the chooser
        // text.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_share).performClick();
        ((AdapterView<?>) dialogTitled("Share").findViewById(android.R.id.list)).performItemClick(null, 3, 0);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Luigi's Pizza"));
    }

    @Test
    public void aReviewFromMyDealsIsCheckedThenSentWithItsPhoto() throws Exception {
        // Signing in directly means no log-in intent sits in the queue ahead of the review intent
        // read below.
        signIn("jane@example.com", "secret123");
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable("arg_user", app.getCurrentUser());
        // Pushes My Deals with the current user in its arguments, as the app does, instead of
        // navigating there by taps.
        home.replaceFragment(MyCouponsFragment.newInstance(args), "fragment_mycoupons", "My Deals", true, true);
        RecyclerView saved = (RecyclerView) top(MyCouponsFragment.class).getView().findViewById(R.id.rv_savedCoupons);
        // The adapter only appears once the saved coupons have loaded.
        waitFor(() -> saved.getAdapter() != null);
        layOut(saved);
        // The first saved deal opens its details, and the write-review link there must start
        // AddReviewActivity.
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        top(DealInfoFragment.class).getView().findViewById(R.id.tv_writeReview).performClick();
        Intent write = shadowOf(home).getNextStartedActivity();
        assertEquals(AddReviewActivity.class.getName(), write.getComponent().getClassName());
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, write).setup().get();
        // This count proves that rejected sends post nothing, and it also locates the new review.
        int before = backend.state().getAsJsonArray("reviews").size();

        // An empty form is rejected first with the title prompt.
        review.findViewById(R.id.btn_act_review_send).performClick();
        dialogTitled("Please give your review a title.").dismiss();
        ((EditText) review.findViewById(R.id.et_act_review_title)).setText("Worth it");
        ((EditText) review.findViewById(R.id.et_act_review_body)).setText("Two pizzas for one.");
        // With a title and body but no stars, the rating prompt appears and the backend is
        // unchanged.
        review.findViewById(R.id.btn_act_review_send).performClick();
        dialogTitled("Please rate this place from 1 to 5 stars.").dismiss();
        assertEquals(before, backend.state().getAsJsonArray("reviews").size());

        ((android.widget.RatingBar) review.findViewById(R.id.rb_act_review_rating)).setRating(4);
        review.findViewById(R.id.btn_act_review_add_photo).performClick();
        latestAlert().getListView().performItemClick(null, 0, 0);
        // The picker was started by the review activity, so the pick result goes back to it, not
        // to home.
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture())));
        // One thumbnail shows that the picked photo is attached.
        waitFor(() -> ((ViewGroup) review.findViewById(R.id.ll_act_review_photos)).getChildCount() == 1);
        review.findViewById(R.id.btn_act_review_send).performClick();

        // The confirmation fragment replaces the form once the send succeeds.
        waitFor(() -> review.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ReviewConfirmationFragment);
        // The new review sits at index before, just past the reviews that already existed.
        com.google.gson.JsonObject sent = backend.state().getAsJsonArray("reviews").get(before).getAsJsonObject();
        assertEquals("Worth it", sent.get("title").getAsString());
        assertEquals("Two pizzas for one.", sent.get("body").getAsString());
        assertEquals(4, sent.get("rating").getAsInt());
        // The review must be tied to listing 1, the deal's listing.
        assertEquals(1, sent.get("listing_id").getAsInt());
        assertEquals(1, sent.getAsJsonArray("images").size());
    }
}
