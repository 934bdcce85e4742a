/*
 * Shows a listing's news articles as pager pages, each with the article's image, title and
 * formatted date; page building and taps are handled by TaggedPagerAdapter.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.View;

import com.e2g2.E2G2.models.NewsArticle;

import java.util.List;

/**
 * The news of a listing; a tapped page carries its NewsArticle.
 */
public class NewsPagerAdapter extends TaggedPagerAdapter<NewsArticle> {
    public NewsPagerAdapter(Context context, List<NewsArticle> items, Object tag, View.OnClickListener listener) {
        super(context, items, tag, listener);
    }

    @Override
    protected String getImageUrl(NewsArticle item) {
        // A null or empty URL hides the page's image.
        return item.getImgUrl();
    }

    @Override
    protected String getTitle(NewsArticle item) {
        return item.getTitle();
    }

    @Override
    protected String getSubtitle(NewsArticle item) {
        return item.getFormattedDate();
    }
}
