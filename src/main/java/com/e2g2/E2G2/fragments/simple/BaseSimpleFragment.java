/*
 * Keeps the item shown by a compact screen for its subclasses and, by default, shares it to
 * Facebook with only its image URL.
 */
package com.e2g2.E2G2.fragments.simple;

import com.e2g2.E2G2.fragments.ShareItemFragment;
import com.e2g2.E2G2.models.IItem;

/**
 * Base of the compact item screens a navigation screen shows: it holds the item and shares its
 * picture on Facebook unless the screen shares more.
 */
public abstract class BaseSimpleFragment<T extends IItem> extends ShareItemFragment {
    protected T item;

    @Override
    protected void shareWithFacebook() {
        // A subclass must assign item before sharing is triggered, or this throws a
        // NullPointerException.
        showFacebookShareDialog(null, null, null, null, item.getImgUrl());
    }
}
