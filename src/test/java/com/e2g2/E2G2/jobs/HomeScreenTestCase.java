/*
 * Sets up the home-screen job tests. Before each test it places the device, picks city 1, builds
 * and sets up HomeActivity through Robolectric, and waits until some fragment is on top.
 * Subclasses then call top() to wait for a given fragment type and list() to wait for a loaded
 * page. They also share the controller, home and started fields that this setup fills.
 */
package com.e2g2.E2G2.jobs;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.views.paging.listview.PagingListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job tests that start from the home screen of a located device in city 1.
 */
public abstract class HomeScreenTestCase extends BackendTestCase {
    /**
     * Kept so subclasses can deliver new intents to the already running activity.
     */
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;
    /**
     * Wall-clock time just after setup, so subclasses can wait a fixed delay measured from it.
     */
    protected long started;

    @Before
    public void openHome() {
        locateDevice(39.78, -89.65);
        chooseCity(1);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        started = System.currentTimeMillis();
        waitFor(() -> home.getTopFragment() != null);
    }

    /**
     * The fragment on top once it is of this type and has its view.
     */
    protected <F extends Fragment> F top(Class<F> type) {
        // Checks the view too, because a fragment can be on top before its view has been created.
        waitFor(() -> type.isInstance(home.getTopFragment()) && home.getTopFragment().getView() != null);
        return type.cast(home.getTopFragment());
    }

    /**
     * The fragment's list once a page is loaded into it.
     */
    protected static ListView list(Fragment f) {
        // The cast further down requires this list to be a PagingListView.
        ListView list = (ListView) f.getView().findViewById(android.R.id.list);
        // Headers alone make getCount() nonzero, so the count must exceed the header count. With
        // one header and no rows, getCount() is 1 and the wait goes on; isLoading() keeps it
        // waiting while a page is still arriving.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                && !((PagingListView) list).isLoading());
        return list;
    }
}
