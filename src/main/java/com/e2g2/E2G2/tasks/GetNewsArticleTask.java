/*
 * Loads a single news article, chosen by the id given at construction, into the inherited response
 * field.
 */
package com.e2g2.E2G2.tasks;

import android.support.annotation.Nullable;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetNewsArticleTask extends ApiTask {

    protected int id;

    public GetNewsArticleTask(int id, TaskListener taskListener) {
        super(taskListener);
        this.id = id;
    }

    @Nullable
    @Override
    protected Integer doInBackground(String... strings) {
        try {

            // Both failures are only printed, so response is not set when the lookup throws and
            // the null return says nothing about success.
            response = NewsArticle.findById(this.id);

        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
