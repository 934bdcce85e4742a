/*
 * Shows a listing's events as pager pages, each with the event's image, title and formatted date;
 * page building and taps are handled by TaggedPagerAdapter.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.View;

import com.e2g2.E2G2.models.Event;

import java.util.List;

/**
 * The events of a listing; a tapped page carries its Event.
 */
public class EventsPagerAdapter extends TaggedPagerAdapter<Event> {
    public EventsPagerAdapter(Context context, List<Event> items, Object tag, View.OnClickListener listener) {
        super(context, items, tag, listener);
    }

    @Override
    protected String getImageUrl(Event item) {
        // A null or empty URL hides the page's image.
        return item.getImgUrl();
    }

    @Override
    protected String getTitle(Event item) {
        return item.getTitle();
    }

    @Override
    protected String getSubtitle(Event item) {
        return item.getFormattedDate();
    }
}
