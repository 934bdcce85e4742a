/*
 * Measures a horizontally scrolling RecyclerView so that a height not fixed by its parent follows
 * the content. The framework measure runs first. Its result is then replaced only when all of
 * these hold: the height mode is not EXACTLY, the layout manager scrolls horizontally, and
 * children are attached. The new height is the tallest attached child plus padding, capped by an
 * AT_MOST limit and raised to the minimum height.
 */
package com.e2g2.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView for one-row horizontal strips placed inside vertically scrolling pages. When its
 * height is not fixed (wrap_content, or an unspecified height inside a scroll view) it measures
 * its height to the tallest laid out item, so the strip neither collapses to zero nor takes more
 * room than its content.
 */
public class HotFixRecyclerView extends RecyclerView {

    public HotFixRecyclerView(Context context) {
        super(context);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Runs first so that the width and the children it lays out can be read below; its result
        // stands whenever a check returns early.
        super.onMeasure(widthSpec, heightSpec);

        int heightMode = MeasureSpec.getMode(heightSpec);
        LayoutManager layoutManager = getLayoutManager();
        if (heightMode == MeasureSpec.EXACTLY || layoutManager == null
                || !layoutManager.canScrollHorizontally() || getChildCount() == 0) {
            return;
        }

        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The decorated height already includes item decoration insets, and margins are added
            // next. Only attached children count, so a taller item scrolled out of view does not
            // change the height.
            int height = layoutManager.getDecoratedMeasuredHeight(child);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                height += ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
            }
            tallest = Math.max(tallest, height);
        }
        if (tallest <= 0) {
            return;
        }

        // Example: children of 40 and 56 px with 4 px top and bottom margins give tallest 64. With
        // 8 px top and bottom padding that is 80; an AT_MOST size of 70 cuts it to 70, and a
        // minimum height of 0 leaves 70.
        int desired = tallest + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            desired = Math.min(desired, MeasureSpec.getSize(heightSpec));
        }
        desired = Math.max(desired, getSuggestedMinimumHeight());
        if (desired != getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), desired);
        }
    }
}
