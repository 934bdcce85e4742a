package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.City;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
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
        int id = backend.state().getAsJsonArray("cities").get(1).getAsJsonObject().get("id").getAsInt();

        City city = (City) await(l -> new GetCityTask(app, id, l).execute());
        assertEquals(id, city.getId());

        assertTrue(await(l -> new GetCityTask(app, 987654, l).execute()) == null);
    }
}
