/*
 * Base fragment that loads one Parcelable item through a LoaderManager loader, keeps it across
 * re-creation in the saved-instance bundle, and switches between a loading container, an empty
 * text view and a content view. onCreate restores the item, onViewCreated finds the three views,
 * and onActivityCreated shows content only if an item was restored before starting loader 0.
 * onLoadFinished stores the new item or toasts the error taken from a ThrowableLoader, then shows
 * the content. The refresh paths init or restart a loader, optionally with a forceRefresh flag,
 * and do nothing while the fragment has no activity.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.ThrowableLoader;
import com.kevinsawicki.wishlist.Toaster;
import com.kevinsawicki.wishlist.ViewUtils;

import java.util.Collection;

public abstract class ItemFragment<E extends Parcelable> extends ShareItemFragment
        implements LoaderManager.LoaderCallbacks<E> {
    private static final String LOG_TAG = ItemFragment.class.getSimpleName();

    /**
     * Loader id
     */
    protected static final int ACTION_LOADER_INIT = 0;

    /**
     * Force refresh argument
     */
    protected static final String FORCE_REFRESH = "forceRefresh";

    /**
     * Holds the last successfully loaded item and stays null until a load succeeds or onCreate
     * restores one; a failed load keeps the previous value.
     */
    protected E item = null;

    protected TextView emptyView;

    ViewGroup loading_container;

    protected View contentView;

    /**
     * True while the content view, not the loading container, is showing, so setViewShown can skip
     * repeat transitions; onDestroyView resets it.
     */
    protected boolean viewShown;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4662 with RESULT_OK restarts loader 0; other codes and results fall
        // through.
        switch (requestCode) {
            // Reload once the launched activity reports success
            case 4662:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts in the content state only when an item was restored, and without animation, so a
        // re-created fragment with data does not pass through the loading container.
        setViewShown(item != null, false);
        // initLoader reuses a loader already registered for id 0 and otherwise creates one through
        // onCreateLoader.
        getLoaderManager().initLoader(ACTION_LOADER_INIT, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references and the shown flag means a later onViewCreated starts again
        // from the hidden state instead of pointing at destroyed views.
        viewShown = false;
        emptyView = null;
        loading_container = null;
        contentView = null;
    }

    protected void configureContentView(Activity activity, View content_view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(android.R.id.content);
        loading_container = (ViewGroup) view.findViewById(R.id.loading_container);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // Runs after the three views are looked up; the base hook does nothing, so subclasses
        // override it to set up the content.
        configureContentView(getActivity(), getContentView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The key matches the one written in onSaveInstanceState, which stores the item only when
        // it is non-null.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_item")) {
            item = savedInstanceState.getParcelable("state_item");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        if (item != null) {
            outState.putParcelable("state_item", item);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void forceRefresh() {
        forceRefresh(ACTION_LOADER_INIT);
    }

    protected void forceRefresh(int index) {
        Bundle bundle = new Bundle();
        // onCreateLoader receives this bundle as its args, so it sees forceRefresh set to true.
        bundle.putBoolean(FORCE_REFRESH, true);
        refresh(index, bundle);
    }

    /**
     * Refresh action
     */
    public void refresh() {
        refresh((Bundle) null);
    }

    /**
     * Refresh with index
     */
    public void refresh(int index, Bundle bundle) {
        // A new id is initialized and an existing one restarted with the new bundle; for example
        // the first refresh(1, b) creates loader 1 and a second call restarts it.
        if (isUsable()) {
            LoaderManager loaderManager = getLoaderManager();

            Loader loader = loaderManager.getLoader(index);

            if (loader == null) {
                loaderManager.initLoader(index, bundle, this);
            } else {
                getLoaderManager().restartLoader(index, bundle, this);
            }
        }
    }

    private void refresh(Bundle bundle) {
        if (isUsable()) {
            // Restarts loader 0 every time; from refresh() the bundle is null, so no force flag
            // reaches the loader.
            getLoaderManager().restartLoader(ACTION_LOADER_INIT, bundle, this);
        }
    }

    @Override
    public void onLoadFinished(Loader<E> loader, E data) {
        // On an error the item keeps its old value, yet the content is shown in both branches.
        Exception exception = getException(loader);
        if (exception != null) {
            exception.printStackTrace();
            showError(getErrorMessage(exception));
        } else {
            item = data;
        }
        showView();
    }

    @Override
    protected void shareWithFacebook() {

    }

    protected abstract int getErrorMessage(Exception exception);

    protected void showView() {
        setViewShown(true, isResumed());
    }

    @Override
    public void onLoaderReset(Loader<E> loader) {
    }

    protected void showError(int resId) {
        Toaster.showLong(getActivity(), resId);
    }

    protected Exception getException(Loader<E> loader) {
        Exception exception = null;
        // Loaders that are not ThrowableLoader instances never report an exception, so the result
        // is null.
        if (loader instanceof ThrowableLoader) {
            ThrowableLoader throwableLoader = (ThrowableLoader) loader;
            exception = throwableLoader.clearException();
        }
        return exception;
    }

    protected void refreshWithProgress() {
        refreshWithProgress(ACTION_LOADER_INIT);
    }

    protected void refreshWithProgress(int index) {
        // Clearing the item and switching to the loading container before the forced reload shows
        // progress instead of the stale item.
        item = null;
        setViewShown(false);
        forceRefresh(index);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Like show and hide it returns this, so setViewShown can chain the steps; with animate false
     * any running animation is cleared.
     */
    private ItemFragment<E> fadeIn(final View view, final boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    private ItemFragment<E> show(final View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private ItemFragment<E> hide(final View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public ItemFragment<E> setViewShown(final boolean shown) {
        return setViewShown(shown, true);
    }

    public ItemFragment<E> setViewShown(final boolean shown, final boolean animate) {
        // Without an activity nothing changes, including viewShown, so a later call still performs
        // the switch.
        if (!isUsable()) {
            return this;
        }

        // A repeat call with the same state skips the animation, but a repeat show still sets the
        // content view visible.
        if (shown == viewShown) {
            if (shown) {
                show(contentView);
            }
            return this;
        }
        viewShown = shown;
        if (shown) {
            // The other two views are hidden first, then the target view is faded in or has its
            // animation cleared, and finally made visible.
            hide(loading_container).hide(emptyView).fadeIn(contentView, animate).show(contentView);
        } else {
            hide(contentView).hide(emptyView).fadeIn(loading_container, animate)
                    .show(loading_container);
        }
        return this;
    }

    protected ItemFragment<E> setEmptyText(final String text) {
        if (emptyView != null) {
            emptyView.setText(text);
        }
        return this;
    }

    protected ItemFragment<E> setEmptyText(final int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    /**
     * Being attached to an activity is the one test that guards the loader and view calls.
     */
    protected boolean isUsable() {
        return getActivity() != null;
    }

    /**
     * Returns true at once for an empty subset and stops at the first element the superset lacks.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
}
