/*
 * Checks the placeholder-wrapping spinner adapter against a category adapter that starts empty.
 * With no categories its count is zero, not one. Once two categories are added, it reports three
 * rows and returns null at position 0 for the placeholder. Each category sits at its wrapped index
 * plus one, so position 2 holds the second category and the view at position 1 shows the first
 * category's name.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NothingSelectedSpinnerAdapterTest {
    @Test
    public void thePlaceholderStandsAtZeroAndItemsOnePlaceLower() {
        Context context = RuntimeEnvironment.getApplication();
        CategoriesSpinnerAdapter categories = new CategoriesSpinnerAdapter(context, new ArrayList<Category>(), false);
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(categories,
                R.layout.spinner_row_initial, R.layout.spinner_row_initial, context);
        assertEquals(0, adapter.getCount());

        categories.addAll(Arrays.asList(new Category("Food"), new Category("Shops")));
        categories.setShowCounts(false);

        assertEquals(3, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals("Shops", ((Category) adapter.getItem(2)).getName());
        FrameLayout parent = new FrameLayout(context);
        assertEquals("Food", ((TextView) adapter.getView(1, null, parent)).getText().toString());
    }
}
