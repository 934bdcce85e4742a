/*
 * Fetches novelties of one of three kinds for the application's current city into the inherited
 * response field. The Novelty finder is chosen by the type given at construction. Only the HEALTHY
 * kind forwards the optional parameter map; the other two pass null. A missing location is stored
 * in response as the exception, while an unauthorized request is only printed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Novelty;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetNoveltiesTask extends ApiTask {

    protected Const.NoveltyType type;
    protected int limit;
    protected HashMap<String, String> params;

    public GetNoveltiesTask(Const.NoveltyType type, int limit, HashMap<String, String> params, TaskListener taskListener){
        super(taskListener);
        this.limit = limit;
        this.type = type;
        this.params = params;
    }

    /**
     * Params stays null here, which matters only for HEALTHY.
     */
    public GetNoveltiesTask(Const.NoveltyType type, int limit, TaskListener taskListener){
        super(taskListener);
        this.limit = limit;
        this.type = type;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // Any other NoveltyType falls to default and leaves response untouched. A null type
            // would throw NullPointerException at the switch.
            switch (this.type) {
                case CITY_NOVELTY:
                    response = Novelty.find(E2G2Application.getInstance().getCityId(), 0, this.limit, 0, null, false);
                    break;
                case FOOD_NOVELTY:
                    response = Novelty.findNoveltyFood(E2G2Application.getInstance().getCityId(), 0, this.limit, 0, null, false);
                    break;
                case HEALTHY:
                    response = Novelty.findHealthy(E2G2Application.getInstance().getCityId(), 0, this.limit, 0, params, false);
                    break;
                default:
                    break;
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
