/*
 * Fetches a page of offers within the configured search distance on a background thread, storing
 * the result or the location exception in the inherited response field. Constructors fill in
 * paging, an optional filter map, a promotions flag and an optional text query. doInBackground
 * then picks one of three Offer lookups from these fields. With a filter map, the query is merged
 * into it under the key q; without one, the query goes to Offer.find directly.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetOffersTask extends ApiTask{
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;
    protected boolean withPromotions;
    protected String query;

    /**
     * Defaults to the first page, with no filters, no query and no promotions.
     */
    public GetOffersTask(int limit, TaskListener l){
        this(limit, 1, l);
    }

    public GetOffersTask(int limit, TaskListener l, HashMap<String, String> params){
        this(limit, 1, l);
        this.params = params;
    }

    public GetOffersTask(int limit, int page, HashMap<String, String> params, boolean withPromotions, TaskListener l){
        this(limit, page, l);
        this.params = params;
        this.withPromotions = withPromotions;
    }

    public GetOffersTask(int limit, int page, HashMap<String, String> params, TaskListener l){
        this(limit, page, l);
        this.params = params;
    }

    public GetOffersTask(int limit, int page, TaskListener l){
        super(l);
        this.limit = limit;
        this.page = page;
    }


    /**
     * The only constructor that sets a query; it leaves params null, so doInBackground takes the
     * query-based branch.
     */
    public GetOffersTask(String query, int limit, int page, TaskListener l){
        super(l);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Override
    protected
    @Nullable
    Integer doInBackground(String... strings) {
        try {
            if(params != null) {
                if(query != null && query != ""){
                    // Writes into the caller's own map, so the q entry stays in that map after the
                    // task runs.
                    params.put("q", query);
                }

                // withPromotions is only honoured when a filter map was supplied; the query-only
                // branch ignores it.
                if(withPromotions) {
                    response = Offer.findWithPromotions(API.getSearchDistance(), limit, page, params);
                }else{
                    response = Offer.find(API.getSearchDistance(), limit, page, params);
                }
            }
            else {
                response = Offer.find(API.getSearchDistance(), query, limit, page);
            }
        }catch (E2G2Application.LocationUnavailableException e){
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }

}
