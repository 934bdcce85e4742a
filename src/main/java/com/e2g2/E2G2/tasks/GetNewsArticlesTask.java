/*
 * Fetches a page of articles of one chosen kind near the user into the inherited response field.
 * The constructors fix page size, page number, query, parameter map and the kind, which defaults
 * to NEWS. doInBackground always adds "latest"="true" to the map, then dispatches on the kind to
 * the matching NewsArticle finder. Only NEWS can use the free-text query, and only when no map was
 * supplied. Both failure kinds are only printed.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetNewsArticlesTask extends ApiTask {

    public enum ArticleType {
        NEWS, JOBS, VOLUNTEER_OPPORTUNITIES, ALERTS
    }

    protected String query;
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;
    /**
     * Only the constructor taking an ArticleType changes this, so all the others request NEWS.
     */
    protected ArticleType articleType = ArticleType.NEWS;

    public GetNewsArticlesTask(int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
    }

    public GetNewsArticlesTask(String query, int limit, int page, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    public GetNewsArticlesTask(String query, int limit, int page, ArticleType articleType, HashMap<String, String> params, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
        this.articleType = articleType;
    }

    public GetNewsArticlesTask(String query, int limit, int page, HashMap<String,String> params, TaskListener taskListener) {
        super(taskListener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
    }

    public GetNewsArticlesTask(int limit, TaskListener taskListener){
        this(limit, 1, taskListener);
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... args) {

        //Collect Variables
        boolean hasParams = params != null;
        // hasParams is captured before the map is created. A task built without a map therefore
        // still counts as map-less below, even though params is non-null from here on.
        if (params == null) {
            params = new HashMap<>();
        }

        // This changes a supplied map in place, so the caller's map keeps the entry. Because
        // params now stays non-null, running doInBackground again on the same object would take
        // the map branch for NEWS.
        params.put("latest", "true");

        try{
            switch (articleType) {
                case NEWS:
                    // The query lookup runs only when a query was given and no params were passed in.
                    if(hasParams || query == null) {
                        response = NewsArticle.find(API.getSearchDistance(), limit, page, params);
                    } else {
                        // This overload takes no map, so the "latest" entry added above is not
                        // sent on this path.
                        response = NewsArticle.find(API.getSearchDistance(), query, limit, page);
                    }
                break;
                case JOBS:
                    // The remaining kinds always use the map overload, and query plays no part in
                    // them.
                    response = NewsArticle.findJobs(API.getSearchDistance(), limit, page, params);
                break;
                case VOLUNTEER_OPPORTUNITIES:
                    response = NewsArticle.findVolunteerOpportunities(API.getSearchDistance(), limit, page, params);
                break;
                case ALERTS:
                    response = NewsArticle.findAlerts(API.getSearchDistance(), limit, page, params);
                break;
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
