/*
 * Checks the city tasks against the backend's seeded data: listing all cities, loading one by id,
 * and marking a favourite. Expected values are read from backend.state() rather than fixed, so
 * they follow the seed data.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.City;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CitiesTest extends BackendTestCase {
    @Test
    public void citiesTaskListsTheBackendsCities() {
        Object result = await(l -> new GetCitiesTask(app, 10, l).execute());

        List<City> cities = (ArrayList<City>) result;
        assertEquals(backend.state().getAsJsonArray("cities").size(), cities.size());
        assertEquals(backend.state().getAsJsonArray("cities").get(0).getAsJsonObject().get("name").getAsString(),
                cities.get(0).getName());
    }

    @Test
    public void cityTaskLoadsOneCityByIdAndNullForAnUnknownOne() {
        // Takes the id of the second seeded city, so the test works whatever ids the seed uses.
        int id = backend.state().getAsJsonArray("cities").get(1).getAsJsonObject().get("id").getAsInt();

        City city = (City) await(l -> new GetCityTask(app, id, l).execute());
        assertEquals(id, city.getId());

        // 987654 is an id the seed is expected not to have; for it the task hands on null rather
        // than an error.
        assertTrue(await(l -> new GetCityTask(app, 987654, l).execute()) == null);
    }

    @Test
    public void aCityFavouriteIsStoredAndARefusedOneLeavesTheFlag() {
        signIn("jane@example.com", "secret123");
        int id = backend.state().getAsJsonArray("cities").get(1).getAsJsonObject().get("id").getAsInt();
        City city = (City) await(l -> new GetCityTask(app, id, l).execute());
        int stored = backend.state().getAsJsonArray("city_favorites").size();

        // The task hands back the very same City instance with its favourite flag set, and the
        // backend gains exactly one city_favorites row.
        assertTrue(await(l -> new PostCityFavorite(city, l).execute()) == city);
        assertTrue(city.isFavorite());
        assertEquals(stored + 1, backend.state().getAsJsonArray("city_favorites").size());

        // Built straight from JSON, so this city exists only on the device. The backend refuses it
        // with RequestUnauthorizedException, the flag stays false and no row is added.
        City unknown = new Gson().fromJson("{\"id\": 987654, \"name\": \"Nowhere\"}", City.class);
        assertTrue(await(l -> new PostCityFavorite(unknown, l).execute()) instanceof RequestUnauthorizedException);
        assertFalse(unknown.isFavorite());
        assertEquals(stored + 1, backend.state().getAsJsonArray("city_favorites").size());
    }
}
