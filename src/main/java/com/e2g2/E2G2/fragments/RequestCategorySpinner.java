/*
 * Builds a category spinner and reads it back. Row 0 is always the "Select a category" prompt and
 * row n is categories[n - 1]. show fills the rows and restores a selection by id, and at turns a
 * chosen position back into a category. The two methods share that one-row offset, so a change to
 * one must be made in the other.
 */
package com.e2g2.E2G2.fragments;

import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.models.RequestCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The category spinner of the report and feedback forms: a "Select a category" row first, then
 * the categories by name.
 */
final class RequestCategorySpinner {
    /**
     * Only static helpers, so instances are never made.
     */
    private RequestCategorySpinner() {
    }

    /**
     * Fills the spinner and selects the category of the given id (0: the first row).
     */
    static void show(Spinner spinner, @Nullable List<RequestCategory> categories, int selectedCategoryId) {
        List<String> names = new ArrayList<>();
        names.add(spinner.getContext().getString(R.string.frag_select_category));
        // Stays 0 (the prompt) when the id is 0, the list is null or empty, or no category has
        // that id.
        int selection = 0;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                RequestCategory category = categories.get(i);
                // A null name becomes an empty row instead of being skipped, so row i + 1 always
                // belongs to categories.get(i).
                names.add(category.getName() == null ? "" : category.getName());
                // Id 0 never selects a category, even one whose id is 0; if two categories share
                // the id, the later one wins. Example: id 7 at index 2 gives selection 3.
                if (selectedCategoryId != 0 && category.getId() == selectedCategoryId) {
                    selection = i + 1;
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The false argument sets the row without animating the change.
        spinner.setSelection(selection, false);
    }

    /**
     * The category at a spinner position; null for the first row.
     */
    @Nullable
    static RequestCategory at(@Nullable List<RequestCategory> categories, int position) {
        // Position 0 (the prompt), negatives and positions past the list all give null instead of
        // throwing. Example: with 3 categories, position 3 returns categories.get(2) and position
        // 4 returns null.
        if (categories == null || position < 1 || position > categories.size()) {
            return null;
        }
        return categories.get(position - 1);
    }
}
