/*
 * Runs the offer tasks against the in-process backend: listing offers with promotions, redeeming,
 * storing and unstoring an offer, and listing categories. Tests that change state sign a fixture
 * user in first. They then confirm the server side by reading backend.state() or by reloading the
 * user's offer sections.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.CategoriesWrapper;
import com.e2g2.E2G2.models.Category;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.E2G2.models.OffersSections;
import com.e2g2.E2G2.models.OffersWrapper;
import com.e2g2.E2G2.models.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OffersTest extends BackendTestCase {
    /**
     * Fetches the offer afresh, so its counters and flags match the backend at the moment of the
     * call.
     */
    private static Offer offer(int id) {
        return (Offer) await(l -> new GetOfferDetails(id, l).execute());
    }

    private static boolean hasOffer(List<Offer> offers, int id) {
        // Matches by id because each sections call returns newly parsed objects.
        return offers.stream().anyMatch(o -> o.getId() == id);
    }

    @Test
    public void offersTaskWithPromotionsHandsOnTheWholeWrapper() {
        HashMap<String, String> params = new HashMap<>();
        params.put("city_id", "1");

        OffersWrapper wrapper = (OffersWrapper) await(l -> new GetOffersTask(20, 1, params, true, l).execute());

        // live offers of Springfield: 101 to 104 (105 has ended, 107 is inactive)
        assertEquals(4, wrapper.getResultsCount());
        // Filters are the backend's filter definitions scoped to "offers".
        assertEquals("Printable", wrapper.getAdditional().getFilters().get(0).getLabel());
        assertEquals("Pizza deals", wrapper.getAdditional().getPromotions().get(0).getName());
        // The banner is the first highlight placed as "offers_banner" for the city; when there is
        // none, the backend sends null.
        assertEquals("Daily deal at Luigi's", wrapper.getAdditional().getBanner().getName());
    }

    @Test
    public void aSignedInUserRedeemsAnOfferOnce() {
        signIn("bob@example.com", "hunter22");
        Offer offer = offer(101);

        Offer redeemed = (Offer) await(l -> new RedeemOfferTask(offer, l).execute());

        // The fixture already holds one redeem, so the new one is appended at index 1 (the
        // signed-out test confirms the list's size of 1).
        JsonObject redeem = backend.state().getAsJsonArray("redeems").get(1).getAsJsonObject();
        assertEquals(redeem.get("code").getAsString(), redeemed.getRedeemedCode());
        // The count is compared with the copy fetched before redeeming, so exactly one redeem was
        // added.
        assertEquals(offer.getRedeemsCounter().getCount() + 1, redeemed.getRedeemsCounter().getCount());
        // After one redeem the same user cannot redeem again: the backend rejects a second redeem
        // of an offer by the same user as "has already been redeemed".
        assertFalse(redeemed.isRedeemedAvailable());
    }

    @Test
    public void redeemingSignedOutHandsOnRequestUnauthorized() {
        Offer offer = offer(101);

        // With no one signed in there is no user token, and the redeem route needs one. The
        // backend answers 401, and the task hands on the exception instead of an offer.
        Object result = await(l -> new RedeemOfferTask(offer, l).execute());

        assertTrue(result instanceof RequestUnauthorizedException);
        // The list still holds only its one fixture redeem, so nothing was written.
        assertEquals(1, backend.state().getAsJsonArray("redeems").size());
    }

    @Test
    public void aStoredOfferIsInMyStoredSectionUntilDeleted() throws Exception {
        signIn("bob@example.com", "hunter22");
        Offer offer = offer(102);

        assertTrue(((Offer) await(l -> new StoreOfferTask(offer, l).execute())).isStored());
        // The stored section takes offers the user stored but never redeemed and that have not
        // expired.
        assertTrue(hasOffer(User.findMyOffersSections(null).getStored(), 102));

        // Unstoring deletes every store record of this user for this offer.
        assertFalse(((Offer) await(l -> new DeleteStoreOfferTask(offer, l).execute())).isStored());
        OffersSections sections = User.findMyOffersSections(null);
        assertFalse(hasOffer(sections.getStored(), 102));
        // Storing must not count as redeeming, so the redeemed section stays empty.
        assertTrue(sections.getRedeemed().isEmpty());
    }

    @Test
    public void categoriesTaskListsChildrenWithPopularOnesAndTheOfferTotal() {
        HashMap<String, String> params = new HashMap<>();
        params.put("parent_id", "1");

        // The backend keeps only categories whose parent_id is in the parent_id list, here [1].
        CategoriesWrapper wrapper = (CategoriesWrapper) await(l -> new GetCategoriesTask("", 20, 1, params, l).execute());

        assertEquals(3, wrapper.getResults().size());
        for (Category c : wrapper.getResults()) {
            assertEquals(1, c.getParent_id());
        }
        // Popular holds those of the filtered results whose record is flagged popular, so it is
        // always a subset of results.
        assertEquals(2, wrapper.getPopular().size());
        // live offers anywhere: all but 105 (ended) and 107 (inactive)
        assertEquals(6, wrapper.getTotalOffers());
        assertNotNull(wrapper.getPopular().get(0).getName());
    }
}
