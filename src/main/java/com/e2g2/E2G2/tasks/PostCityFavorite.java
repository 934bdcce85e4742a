/*
 * Toggles a city's favorite state on the server on a background thread, then flips the local flag
 * to match. The city itself is returned through response.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostCityFavorite extends ApiTask {
    protected City city;

    public PostCityFavorite(City city, TaskListener l){
        super(l);
        this.city = city;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            if (city.isFavorite()) {
                city.unfavorite();
                // The local flag changes only after the server call returns without throwing, so a
                // failure leaves it as it was.
                city.setFavorite(false);
            }else{
                city.favorite();
                city.setFavorite(true);
            }
            response = city;
        }catch (E2G2Application.LocationUnavailableException e){
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }

}
