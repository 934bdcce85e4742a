/*
 * Gives every item after the first a fixed gap on its leading side, choosing top or left from the
 * layout manager's orientation.
 */
package com.e2g2.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap between neighbouring items of a RecyclerView: to the left of every item but the
 * first in a horizontal list (above it in a vertical one). Nothing is drawn in the gap.
 */
public class OffersDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int GAP_DP = 8;

    private final int gap;

    public OffersDividerItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 8 dp in pixels, for example 16 px at density 2.0, computed once from the context passed
        // in.
        gap = Math.round(GAP_DP * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect is reused from item to item, so it is cleared before any early return.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // The adapter position is NO_POSITION while adapter changes are pending or the item is
            // being removed; the layout position is used then.
            position = parent.getChildLayoutPosition(view);
        }
        // Covers the first item and a position that is still unknown.
        if (position <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only a vertical LinearLayoutManager or a subclass gets a top gap; every other layout
        // manager gets a left gap.
        boolean vertical = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL
                && !layoutManager.canScrollHorizontally();
        if (vertical) {
            outRect.top = gap;
        } else {
            outRect.left = gap;
        }
    }
}
