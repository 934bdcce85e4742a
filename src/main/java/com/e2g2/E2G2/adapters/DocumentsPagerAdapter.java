package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.View;

import com.e2g2.E2G2.models.Document;

import java.util.List;

/**
 * The documents of an offer, event or news article; a tapped page carries its Document.
 */
public class DocumentsPagerAdapter extends TaggedPagerAdapter<Document> {
    public DocumentsPagerAdapter(Context context, List<Document> items, Object tag, View.OnClickListener listener) {
        super(context, items, tag, listener);
    }

    @Override
    protected String getImageUrl(Document item) {
        return null;
    }

    @Override
    protected String getTitle(Document item) {
        return item.getName();
    }

    @Override
    protected String getSubtitle(Document item) {
        return "PDF";
    }
}
