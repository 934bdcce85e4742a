/*
 * Stand-in for com.kevinsawicki.wishlist.ViewUtils of Kevin Sawicki's "wishlist" library. It is a
 * stand-in because that library can't be had here under this package name; written from how the
 * app calls it.
 */
package com.kevinsawicki.wishlist;

import android.view.View;

/** Visibility helpers. A null view is accepted and left alone. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Makes the view {@link View#GONE} when {@code gone}, else {@link View#VISIBLE}.
     *
     * @return the view
     */
    public static <V extends View> V setGone(V view, boolean gone) {
        if (view != null) {
            int visibility = gone ? View.GONE : View.VISIBLE;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
        return view;
    }

    /**
     * Makes the view {@link View#INVISIBLE} when {@code invisible}, else {@link View#VISIBLE}.
     *
     * @return the view
     */
    public static <V extends View> V setInvisible(V view, boolean invisible) {
        if (view != null) {
            int visibility = invisible ? View.INVISIBLE : View.VISIBLE;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
        return view;
    }
}
