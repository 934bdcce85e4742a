/*
 * Covers the request-category, report, review and photo feed calls against the in-process backend,
 * checking both what comes back and what the backend stored. picture() makes a small in-memory
 * bitmap. The report and user tests write it to a file first, because their images attributes take
 * file paths, while the photo task takes the bitmap itself.
 */
package com.e2g2.E2G2.tasks;

import android.graphics.Bitmap;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.E2G2.models.PhotofeedRating;
import com.e2g2.E2G2.models.Report;
import com.e2g2.E2G2.models.RequestCategoriesWrapper;
import com.e2g2.E2G2.models.RequestCategory;
import com.e2g2.E2G2.models.Review;
import com.e2g2.oauth2.Response;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import Util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestsTest extends BackendTestCase {
    /**
     * The pixels play no part in any assertion; only the fact that one picture is uploaded does.
     */
    private static Bitmap picture() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void cityRequestCategoriesTaskListsTheCategoriesByName() {
        List<RequestCategory> categories = (List<RequestCategory>) await(l -> new GetCityRequestCategoriesTask(l).execute());

        // The backend returns these categories in stored order and copies each name into a title
        // field.
        assertEquals(3, categories.size());
        assertEquals(2, categories.get(1).getId());
        assertEquals("Streetlight out", categories.get(1).getName());
    }

    @Test
    public void feedbackCategoriesTaskListsTheCategoriesByTitle() {
        RequestCategoriesWrapper wrapper = (RequestCategoriesWrapper) await(l -> new GetFeedbackCategoriesTask(l).execute());

        // The feedback route wraps its list in results and fills name from title, so getName reads
        // the title.
        assertEquals(3, wrapper.getResults().size());
        assertEquals("City services", wrapper.getResults().get(1).getName());
    }

    @Test
    public void aReportWithAPictureIsStoredForTheCity() throws Exception {
        signIn("jane@example.com", "secret123");
        // The backend rejects a city request whose city_id names no existing city. The stored
        // city_id of 1 checks that the chosen city was sent.
        chooseCity(1);
        Report report = new Report();
        report.setTitle("Deep pothole");
        report.setDescription("On Elm St, near the bakery");
        report.setCategoryId(1);
        // The images attributes take file paths, so the bitmap is saved to a file and its path is
        // passed on.
        report.setImages_attributes(new ArrayList<>(Collections.singletonList(FileUtils.saveBitmapToFile(app, picture()).getPath())));

        Response response = (Response) await(l -> new PostReportTask(report, l).execute());

        assertEquals(200, response.getHttpStatusCode());
        // The fixture starts with no city requests, so this report is the first entry.
        JsonObject stored = backend.state().getAsJsonArray("city_requests").get(0).getAsJsonObject();
        assertEquals("Deep pothole", stored.get("title").getAsString());
        assertEquals(1, stored.get("city_id").getAsInt());
        // user_id comes from the token's user, not from the report, so it identifies the signed-in
        // account.
        assertEquals(1, stored.get("user_id").getAsInt());
        assertEquals(1, stored.getAsJsonArray("images").size());
    }

    @Test
    public void aSentReviewComesBackWithItsAuthor() throws Exception {
        signIn("bob@example.com", "hunter22");
        Review review = new Review();
        review.setTitle("Cosy");
        review.setBody("Good coffee, friendly staff.");
        review.setRating(4);

        // send posts the review to listing 4 directly, without a task, which is why the test
        // declares throws Exception.
        Review sent = review.send(4);

        assertEquals("Bob Smith", sent.getUserName());
        assertEquals(4, sent.getRating());
        // Index 2, because the fixture already holds two reviews.
        JsonObject stored = backend.state().getAsJsonArray("reviews").get(2).getAsJsonObject();
        assertEquals(sent.getId(), stored.get("id").getAsLong());
        assertEquals(4, stored.get("listing_id").getAsInt());
    }

    @Test
    public void aPostedPhotoLeadsItsListingsPhotoFeed() {
        signIn("carol@example.com", "carol1234");
        PhotoFeed photo = new PhotoFeed();
        photo.setTitle("Deep dish");

        // The POST answers with the listing's whole photo feed, not just the new photo. The size
        // of 2 is the fixture photo plus this one, with the new photo first.
        List<PhotoFeed> feed = (List<PhotoFeed>) await(l -> new PostPhotoFeedTask(photo, 1, picture(), l).execute());

        assertEquals(2, feed.size());
        assertEquals("Deep dish", feed.get(0).getTitle());
        assertTrue(feed.get(0).getImage().getFull().contains("/uploads/"));
        // The state counts every photo feed entry across all listings, so it can differ from the
        // size of this listing's feed.
        assertEquals(3, backend.state().getAsJsonArray("photofeeds").size());
    }

    @Test
    public void aRatedPhotoCountsTheRatingAndAReportedOneLeavesTheFeed() throws Exception {
        signIn("carol@example.com", "carol1234");
        PhotoFeed photo = ((Listing) await(l -> new GetListingTask(1, l).execute())).getPhotofeed().get(0);

        // The backend accepts only the types in its rating type list and adds one to the chosen
        // counter, so a fresh "omg" count goes from 0 to 1.
        PhotoFeed rated = (PhotoFeed) await(l -> new UpdateRatingTypeTask(photo, 1, "omg", l).execute());
        for (PhotofeedRating rating : rated.getRatings()) {
            if (rating.getType().equals("omg")) {
                assertEquals(1, rating.getCounter());
            }
        }

        // Once reported, a photo is treated by the backend as not found for further changes, and
        // it leaves the listing's feed.
        assertEquals(photo.getId(), photo.report(1).getId());
        assertTrue(((Listing) await(l -> new GetListingTask(1, l).execute())).getPhotofeed().isEmpty());
    }
}
