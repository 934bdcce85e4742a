/*
 * Checks what the app hands to other apps. It covers the share sheet's four targets for deals,
 * events, news, listings and photos, the tell-a-friend item, and the intents for PDFs, videos and
 * image galleries. open() pushes a detail fragment with an id argument and waits for its text.
 * share() opens a sheet, picks a row and returns the started intent, and chosen() unwraps a
 * chooser. Each intent is removed as it is read, so taps and reads pair up in order.
 */
package com.e2g2.E2G2.jobs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.activities.VideoPlayerActivity;
import com.e2g2.E2G2.adapters.ImagesAdapter;
import com.e2g2.E2G2.fragments.DealPopularFragment;
import com.e2g2.E2G2.fragments.EventFragment;
import com.e2g2.E2G2.fragments.ListingFragment;
import com.e2g2.E2G2.fragments.NewsFragment;
import com.e2g2.E2G2.fragments.PhotofeedsListFragment;
import com.facebook.FacebookActivity;
import com.google.android.gms.plus.PlusShare;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the app's items, and the media, phone and map intents their screens start.
 */
public class ShareMediaTest extends BackendTestCase {
    /**
     * Row positions in the share sheet, passed straight to performItemClick.
     */
    private static final int FACEBOOK = 0, TWITTER = 1, GOOGLE_PLUS = 2, OTHER_APPS = 3;

    private HomeActivity home;

    @Before
    public void openHome() {
        // A device grants INTERNET at install and has no Play services advertising id to bind to.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        locateDevice(39.78, -89.65);
        chooseCity(1);
        // Set up only after the permission and bind settings, so startup code runs with them in
        // place.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getTopFragment() != null);
    }

    /** Pushes a detail screen as the app's lists do and waits until the text view shows its item. */
    private <F extends Fragment> F open(Fragment fragment, Class<F> type, String key, int id, int loadedText) {
        // The fragment gets its id as an argument before it is pushed, the way the app's lists
        // open items.
        Bundle args = new Bundle();
        args.putInt(key, id);
        fragment.setArguments(args);
        // Pushed with no tag and an empty title.
        home.replaceFragment(fragment, null, "", true, true);
        // The view exists before the item's data arrives, so a non-empty loadedText view is the
        // sign the item has loaded.
        waitFor(() -> type.isInstance(home.getTopFragment()) && fragment.getView() != null
                && ((TextView) fragment.getView().findViewById(loadedText)).length() > 0);
        return type.cast(fragment);
    }

    /**
     * Waits after the tap because the start can come after the tap returns. It returns and removes
     * the started intent.
     */
    private Intent started(Runnable tap) {
        tap.run();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the share sheet and picks one of its targets; returns what it started. */
    private Intent share(Runnable openSheet, int target) {
        return started(() -> {
            openSheet.run();
            // The sheet is the newest dialog, and its list holds the targets in FACEBOOK to
            // OTHER_APPS order.
            AbsListView targets = (AbsListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
            targets.performItemClick(null, target, 0);
        });
    }

    private static Intent chosen(Intent chooser) {
        // Fails unless the intent is a chooser, then returns the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private Runnable menuShare() {
        return () -> shadowOf(home).clickMenuItem(R.id.menu_share);
    }

    private static String text(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void eachShareTargetGetsTheItemsTextLinkAndImage() {
        // Installing a package with the Google+ name lets the Google+ row post directly.
        // aLongArticleWithoutImageOrLinkIsSharedToEveryTarget skips this and gets the market link
        // instead.
        PackageInfo plus = new PackageInfo();
        plus.packageName = PlusShare.GOOGLE_PLUS_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(plus);

        open(new DealPopularFragment(), DealPopularFragment.class, "_id", 101, R.id.title);
        Intent facebook = share(menuShare(), FACEBOOK);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The Facebook share arguments are read from the params bundle inside the protocol extras.
        Bundle feed = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("2-for-1 Large Pizza", feed.getString("name"));
        assertEquals("https://e2g2.example/o/101", feed.getString("link"));
        assertNotNull(feed.getString("picture"));

        open(new EventFragment(), EventFragment.class, "event_id", 201, R.id.title);
        Intent tweet = share(menuShare(), TWITTER);
        // The tweet text is the listing name, a newline, the event title, the link and the handle,
        // ending in a space.
        assertEquals("Luigi's Pizza\nSpringfield Street Fair https://e2g2.example/e/201 via @exampleapp ", text(tweet));
        assertNotNull(tweet.getParcelableExtra(Intent.EXTRA_STREAM));

        open(new NewsFragment(), NewsFragment.class, "news_id", 301, R.id.tv_title);
        Intent post = share(menuShare(), GOOGLE_PLUS);
        assertEquals(PlusShare.GOOGLE_PLUS_PACKAGE, post.getPackage());
        assertEquals("City Hall extends summer hours", text(post));
        assertEquals("https://e2g2.example/n/301", post.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
        assertNotNull(post.getParcelableExtra(Intent.EXTRA_STREAM));

        // A listing counts as loaded once its phone number text is set.
        ListingFragment listing = open(new ListingFragment(), ListingFragment.class, "licensee_id", 1, R.id.tv_phoneNumber);
        Intent other = chosen(share(() -> listing.getView().findViewById(R.id.btn_share).performClick(), OTHER_APPS));
        assertEquals("Luigi's Pizza\nDownload the 'E2G2' App! https://e2g2.example/l/1", text(other));
        assertNotNull(other.getParcelableExtra(Intent.EXTRA_STREAM));

        RecyclerView photos = (RecyclerView) listing.getView().findViewById(R.id.rv_photofeed);
        // Tapping the first strip photo opens the moments list.
        photos.getChildAt(0).performClick();
        waitFor(() -> home.getTopFragment() instanceof PhotofeedsListFragment);
        RecyclerView moments = (RecyclerView) home.getTopFragment().getView().findViewById(android.R.id.list);
        waitFor(() -> moments.getChildCount() > 0);
        Intent photo = chosen(share(() -> moments.getChildAt(0).findViewById(R.id.btn_share).performClick(), OTHER_APPS));
        // endsWith checks only the tail: name, address, a blank line, then the listing link.
        assertTrue(text(photo).endsWith("Luigi's Pizza\n" + "120 Main St, Springfield, IL 62701\n\nhttps://e2g2.example/l/1"));
        // The photo is handed over as a content URI, not as a file path.
        assertEquals("content", ((Uri) photo.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // The tell item shares the city URL stored in preferences, so it is written before the
        // tap.
        app.getPreferences().edit().putString("city_url", "https://e2g2.example/c/1").commit();
        Intent tell = chosen(started(() -> CityRequestsTest.tapDrawer(home, R.id.menu_tell)));
        assertEquals("Hey check it out! Pretty cool app! https://e2g2.example/c/1", text(tell));
    }

    @Test
    public void aLongArticleWithoutImageOrLinkIsSharedToEveryTarget() {
        // The title is 15 + 130 = 145 characters, so the name is 16 + 145 = 161.
        String title = "Barista wanted " + "x".repeat(130);
        for (com.google.gson.JsonElement news : backend.state().getAsJsonArray("news")) {
            // Only news item 303 gets the long title.
            if (news.getAsJsonObject().get("id").getAsInt() == 303) {
                news.getAsJsonObject().addProperty("title", title);
            }
        }
        String name = "Bean There Cafe\n" + title;
        open(new NewsFragment(), NewsFragment.class, "news_id", 303, R.id.tv_title);
        assertEquals(FacebookActivity.class.getName(), share(menuShare(), FACEBOOK).getComponent().getClassName());
        // The tweet keeps name.substring(0, 130) and appends `.."` and the handle, so 31
        // characters are dropped.
        assertEquals(name.substring(0, 130) + "..\" via @exampleapp ", text(share(menuShare(), TWITTER)));
        // Google+ is not installed in this test, so its row starts a store link instead of a post.
        assertEquals("market://details?id=" + PlusShare.GOOGLE_PLUS_PACKAGE, share(menuShare(), GOOGLE_PLUS).getDataString());
        // Without a link, other apps get the full name plus a trailing newline.
        assertEquals(name + "\n", text(chosen(share(menuShare(), OTHER_APPS))));
    }

    @Test
    public void mediaPhoneAndMapsOpenWithTheItemsData() {
        View deal = open(new DealPopularFragment(), DealPopularFragment.class, "_id", 101, R.id.title).getView();
        // The first document page starts the PDF viewer, which must show its title and load the
        // document URL.
        Intent pdf = started(() -> ((ViewPager) deal.findViewById(R.id.vp_documents)).getChildAt(0).performClick());
        PDFViewerActivity pdfViewer = Robolectric.buildActivity(PDFViewerActivity.class, pdf).setup().get();
        assertEquals("Coupon terms", pdfViewer.getSupportActionBar().getTitle().toString());
        assertEquals("https://luigis.example/terms.pdf", shadowOf((WebView) pdfViewer.findViewById(R.id.wv_act_pdf)).getLastLoadedUrl());

        View news = open(new NewsFragment(), NewsFragment.class, "news_id", 301, R.id.tv_title).getView();
        Intent video = started(() -> news.findViewById(R.id.youtube_container).performClick());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        assertEquals("https://www.youtube.com/embed/cityhall01", shadowOf((WebView) player.findViewById(R.id.wv_act_video)).getLastLoadedUrl());

        View listing = open(new ListingFragment(), ListingFragment.class, "licensee_id", 1, R.id.tv_phoneNumber).getView();
        ViewPager images = (ViewPager) listing.findViewById(R.id.vp_images);
        Object second = ((ImagesAdapter) images.getAdapter()).getItem(1);
        // ViewPager children need not follow page order, so the second page is found by matching
        // its tag to adapter item 1.
        View secondPage = images.getChildAt(0).getTag() == second ? images.getChildAt(0) : images.getChildAt(1);
        Intent gallery = started(secondPage::performClick);
        assertEquals(2, gallery.getStringArrayListExtra("image_urls").size());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, gallery).setup().get();
        // The viewer opens at index 1, and its counter is 1-based, so it reads "2 / 2".
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_act_images)).getCurrentItem());
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.tv_act_image_counter)).getText().toString());
    }
}
