/*
 * Checks navigation screens: loading one screen with its subject and references, and the landing
 * item type each of a city's screens maps to. The second test adds a screen to the backend state
 * before fetching, so the city carries it.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.City;
import com.e2g2.E2G2.models.LandingItemType;
import com.e2g2.E2G2.models.NavigationScreen;
import com.e2g2.E2G2.models.NavigationScreenNew;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class NavigationTest extends BackendTestCase {
    @Test
    public void navigationScreenTaskHandsOnTheScreenWithItsSubject() {
        chooseCity(1);

        NavigationScreenWrapper wrapper = (NavigationScreenWrapper) await(l -> new GetNavigationScreenTask(1, l).execute());

        NavigationScreenNew screen = wrapper.results.get(0);
        // Screen 1 has type listings, so its subject reads as a listing, and its two references
        // keep the seed's order.
        assertEquals("listings", screen.type);
        assertEquals("Luigi's Pizza", screen.getSubjectAsListing().getDirectoryName());
        assertEquals("Eat local", screen.getReferences().get(0).getName());
        assertEquals("City departments", screen.getReferences().get(1).getName());
    }

    @Test
    public void aCitysNavigationScreensTellTheirLandingItemTypes() {
        // Appended straight to the backend state before the fetch, so no task is needed to create
        // it. Its type "event" is expected to map to EVENTS_ITEM.
        backend.state().getAsJsonArray("navigation_screens").add(JsonParser.parseString(
                "{\"id\": 5, \"city_id\": 1, \"type\": \"event\", \"title\": \"Tonight\", \"subject_id\": 201}"));

        City city = (City) await(l -> new GetCityTask(app, 1, l).execute());

        List<LandingItemType> types = new ArrayList<>();
        for (NavigationScreen screen : city.getNavigation_screens()) {
            types.add(screen.getType());
        }
        // The order follows the city's navigation_screens: four seeded screens, then the appended
        // one.
        assertEquals(Arrays.asList(LandingItemType.LISTINGS, LandingItemType.OFFERS, LandingItemType.EVENTS,
                LandingItemType.NEWS, LandingItemType.EVENTS_ITEM), types);
    }
}
