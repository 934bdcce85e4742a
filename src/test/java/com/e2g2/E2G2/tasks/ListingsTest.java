/*
 * Checks the listing tasks against the backend replacement: search within a category, lookup by id
 * or referral code, favourites, paging, and a token the server no longer knows. Results are
 * checked against names and counts in the seed, or counted from backend.state() where the seed
 * decides the number.
 */
package com.e2g2.E2G2.tasks;

import android.net.Uri;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.ListingsWrapper;
import com.e2g2.backend.BackendServer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListingsTest extends BackendTestCase {
    /**
     * Builds a one-entry query map, since each search here filters on a single key.
     */
    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void listingsTaskSearchesWithinACategory() {
        ListingsWrapper found = (ListingsWrapper) await(l ->
                new GetListingsTask("pizza", 20, 1, params("category_id", "10"), l).execute());

        assertEquals(1, found.getResultsCount());
        assertEquals("Luigi's Pizza", found.getResults().get(0).getDirectoryName());
        // The same text in category 20 finds nothing, which shows the category filter narrows the
        // search.
        ListingsWrapper books = (ListingsWrapper) await(l ->
                new GetListingsTask("pizza", 20, 1, params("category_id", "20"), l).execute());
        assertEquals(0, books.getResultsCount());
    }

    @Test
    public void listingTaskFindsAListingByIdAndByReferralCode() {
        Listing byId = (Listing) await(l -> new GetListingTask(3, l).execute());
        // A string argument looks the listing up by referral code, and BOOKS3 must resolve to
        // listing 3.
        Listing byCode = (Listing) await(l -> new GetListingTask("BOOKS3", l).execute());

        assertEquals("Corner Books", byId.getDirectoryName());
        assertEquals(3, byCode.getId());
    }

    @Test
    public void aFavoritedListingIsAmongMyFavorites() {
        signIn("jane@example.com", "secret123");
        Listing listing = (Listing) await(l -> new GetListingTask(1, l).execute());

        // true marks the listing as a favourite. Jane then has two favourites, listing 1 and one
        // she already had, and three favourites exist in all.
        Listing marked = (Listing) await(l -> new PostListingFavorite(listing, true, l).execute());
        assertTrue(marked.isFavorite());

        List<Listing> favorites = (List<Listing>) await(l -> new GetMyFavoriteListingsTask(l).execute());
        assertEquals(2, favorites.size());
        assertTrue(favorites.stream().anyMatch(f -> f.getId() == 1));
        assertEquals(3, backend.state().getAsJsonArray("favorites").size());
    }

    @Test
    public void pagesSplitTheResultsAndCountThemAll() {
        ListingsWrapper first = (ListingsWrapper) await(l -> new GetListingsTask(null, 3, 1, params("city_id", "1"), l).execute());
        ListingsWrapper third = (ListingsWrapper) await(l -> new GetListingsTask(null, 3, 3, params("city_id", "1"), l).execute());

        // Counts city 1's listings in the seed, so the total need not be hard-coded.
        int inCity = 0;
        for (JsonElement e : backend.state().getAsJsonArray("listings")) {
            inCity += e.getAsJsonObject().get("city_id").getAsInt() == 1 ? 1 : 0;
        }
        assertEquals(inCity, first.getResultsCount());
        assertEquals(3, first.getResults().size());
        // With 3 per page, page 3 holds results 7 to 9, so its size is inCity minus 6; for 8
        // listings in the city that is 2. The test therefore needs 7 to 9 listings in city 1.
        assertEquals(inCity - 6, third.getResults().size());
    }

    @Test
    public void aTokenTheBackendNoLongerKnowsHandsOnRequestUnauthorized() {
        signIn("jane@example.com", "secret123");
        // The server restarts on the same port with a null data argument. It is then expected to
        // reject the token that signIn stored.
        backend.stop();
        backend = BackendServer.start(Uri.parse(app.getString(R.string.api_site)).getPort(), null);

        Object result = await(l -> new GetMyFavoriteListingsTask(l).execute());

        assertTrue(result instanceof RequestUnauthorizedException);
    }
}
