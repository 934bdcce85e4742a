/*
 * Checks the food tasks in city 1, which the @Before method chooses before every test. Tests that
 * need nearby places first give the device a fix with locateDevice; the last test leaves it out to
 * check the failure path. Expected names and counts come from the backend's seed data.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.models.CurrentDeal;
import com.e2g2.E2G2.models.Listing;
import com.e2g2.E2G2.models.Novelty;
import com.e2g2.E2G2.models.WTECategories;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FoodTest extends BackendTestCase {
    @Before
    public void chooseSpringfield() {
        chooseCity(1);
    }

    @Test
    public void wteCategoriesTaskListsFoodCategoriesAndNearbyEateries() {
        locateDevice(39.7817, -89.6501);
        HashMap<String, String> params = new HashMap<>();
        // Asks for the children of category 12. The seed is expected to give three categories and
        // one nearby licensee.
        params.put("parent_category_ids", "12");

        WTECategories wte = (WTECategories) await(l -> new GetWTECategoriesTask(20, 1, params, l).execute());

        assertEquals(3, wte.getCategories().size());
        assertEquals(1, wte.getLicensees().size());
        assertEquals("Green Bowl", wte.getLicensees().get(0).getDirectoryName());
    }

    @Test
    public void healthyNoveltiesAreNarrowedBySubtype() {
        HashMap<String, String> params = new HashMap<>();
        // subtype_id 2 narrows the results to one novelty, while both subtypes and the banners
        // still come back alongside.
        params.put("subtype_id", "2");

        Novelty.NoveltyListWrapper healthy = (Novelty.NoveltyListWrapper) await(l ->
                new GetNoveltiesTask(Const.NoveltyType.HEALTHY, 20, params, l).execute());

        assertEquals(1, healthy.results.size());
        assertEquals("Gluten-free crust at Luigi's", healthy.results.get(0).getTitle());
        assertEquals(2, healthy.subtypes.size());
        assertEquals("Vegan", healthy.subtypes.get(0).name);
        assertEquals("Eat well this summer", healthy.banners.get(0).getName());
    }

    @Test
    public void eateriesTaskListsTheCitysEateriesNearTheDevice() {
        locateDevice(39.7817, -89.6501);

        List<Listing> eateries = ((Listing.ListingsListWrapper) await(l -> new GetEateriesListingsTask(l).execute())).licensees;

        // the recently opened Green Bowl; Luigi's and Bean There are older, Capital Diner is in another city
        assertEquals(1, eateries.size());
        assertEquals(2, eateries.get(0).getId());
    }

    @Test
    public void currentDealsTaskGroupsLiveOffersByNutritionType() {
        locateDevice(39.7817, -89.6501);

        // Live offers are grouped by nutrition type with Comfort food first, and its first offer
        // is expected to have id 101.
        List<CurrentDeal> deals = (List<CurrentDeal>) await(l -> new GetCurrentDealsTask(20, 1, l).execute());

        assertEquals(2, deals.size());
        assertEquals("Comfort food", deals.get(0).getNutrition_type());
        assertEquals(101, deals.get(0).getOffers().get(0).getId());
        assertEquals("Healthy", deals.get(1).getNutrition_type());
    }

    @Test
    public void eateriesWithoutADeviceFixHandOnLocationUnavailable() {
        // Without locateDevice there is no fix, so the task hands on LocationUnavailableException
        // instead of a listing wrapper.
        Object result = await(l -> new GetEateriesListingsTask(l).execute());

        assertTrue(result instanceof E2G2Application.LocationUnavailableException);
    }
}
