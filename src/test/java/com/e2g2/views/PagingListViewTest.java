/*
 * Runs PagingListView inside a Robolectric activity to check that it asks its listener for a page
 * only while it has more items. It also checks that onFinishLoading appends the page, ends loading
 * and records whether more items remain. Each step lays the view out and idles the main looper so
 * its scroll callbacks run.
 */
package com.e2g2.views;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e2g2.views.paging.listview.PagingBaseAdapter;
import com.e2g2.views.paging.listview.PagingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagingListViewTest {
    /**
     * Renders each item as a plain TextView from the list the base adapter holds.
     */
    private static class Adapter extends PagingBaseAdapter<String> {
        Adapter(List<String> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = new TextView(parent.getContext());
            v.setText(items.get(position));
            return v;
        }
    }

    @Test
    public void asksForMoreOnlyWhileItHasMoreAndAppendsThePage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PagingListView list = new PagingListView(activity);
        activity.setContentView(list);
        Adapter adapter = new Adapter(new ArrayList<>(Arrays.asList("a", "b")));
        list.setAdapter(adapter);
        // A one-element array lets the lambda change the count.
        final int[] asked = {0};
        list.setPagingableListener(() -> asked[0]++);

        list.setHasMoreItems(false);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        // With hasMoreItems false, even a full layout must not ask for more.
        assertEquals(0, asked[0]);

        list.setHasMoreItems(true);
        // requestLayout followed by layout makes the list lay itself out again after the flag
        // changes.
        list.requestLayout();
        list.layout(0, 0, 480, 800);
        list.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);

        // The false means no more pages remain, and the adapter grows from 2 items to 3.
        list.onFinishLoading(false, Arrays.asList("c"));
        assertFalse(list.isLoading());
        assertFalse(list.hasMoreItems());
        assertEquals(3, adapter.getCount());
    }
}
