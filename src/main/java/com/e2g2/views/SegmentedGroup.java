/*
 * Restyles the RadioButton children when inflation finishes and whenever a child is added or
 * removed, because those events can change which segment is first or last. Each pass finds the
 * first and last RadioButton that is not GONE and turns that and the orientation into corner
 * radii. Each button then gets a new checked and unchecked background, loses its radio circle and
 * gets new text colours. Tint, stroke width and corner radius are fixed once in init.
 */
package com.e2g2.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as a segmented control: its RadioButton children lose the radio circle and
 * become adjoining segments with a tinted outline, the checked one filled with the tint. The
 * checking behaviour is that of a plain RadioGroup.
 */
public class SegmentedGroup extends RadioGroup {

    private static final int FALLBACK_TINT = 0xFF33B5E5;

    private int tintColor;
    private int strokeWidth;
    private float cornerRadius;

    public SegmentedGroup(Context context) {
        super(context);
        init(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The stroke is at least 1 px so the outline does not vanish on low-density screens;
        // corners are 5 dp, for example 10 px at density 2.0.
        strokeWidth = Math.max(1, Math.round(1 * density));
        cornerRadius = 5 * density;
        tintColor = resolveTint(context);
    }

    private static int resolveTint(Context context) {
        TypedValue value = new TypedValue();
        try {
            // Only a colour-typed value is used; a missing attribute or a non-colour value falls
            // back to the fixed tint.
            if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        } catch (RuntimeException ignored) {
            // Use the fallback below.
        }
        return FALLBACK_TINT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateSegments();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateSegments();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateSegments();
    }

    /** Styles every visible RadioButton child as a segment, rounding the outer corners. */
    private void updateSegments() {
        int count = getChildCount();
        int first = -1;
        int last = -1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // INVISIBLE buttons still count as segments; only GONE ones are skipped, here and in
            // the styling loop below.
            if (child instanceof RadioButton && child.getVisibility() != GONE) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton) || child.getVisibility() == GONE) {
                continue;
            }
            float[] radii = cornerRadii(i == first, i == last, horizontal);
            styleSegment((RadioButton) child, radii);
        }
    }

    private float[] cornerRadii(boolean isFirst, boolean isLast, boolean horizontal) {
        float r = cornerRadius;
        float topLeft = 0, topRight = 0, bottomRight = 0, bottomLeft = 0;
        if (horizontal) {
            if (isFirst) {
                topLeft = r;
                bottomLeft = r;
            }
            if (isLast) {
                topRight = r;
                bottomRight = r;
            }
        } else {
            if (isFirst) {
                topLeft = r;
                topRight = r;
            }
            if (isLast) {
                bottomLeft = r;
                bottomRight = r;
            }
        }
        // GradientDrawable takes eight values, an x and a y radius per corner, clockwise from
        // top-left. Example: three horizontal buttons give the first rounded left corners, the
        // middle none and the last rounded right ones. A single button is both first and last, so
        // it gets all four.
        return new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    private void styleSegment(RadioButton button, float[] radii) {
        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadii(radii);
        checked.setColor(tintColor);
        checked.setStroke(strokeWidth, tintColor);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setCornerRadii(radii);
        unchecked.setColor(Color.TRANSPARENT);
        unchecked.setStroke(strokeWidth, tintColor);

        StateListDrawable background = new StateListDrawable();
        // The checked state is added first because the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        background.addState(new int[]{}, unchecked);

        int left = button.getPaddingLeft();
        int top = button.getPaddingTop();
        int right = button.getPaddingRight();
        int bottom = button.getPaddingBottom();
        // setBackground may apply the drawable's padding, so the padding read above is put back.
        button.setBackground(background);
        button.setPadding(left, top, right, bottom);

        // Hide the radio circle.
        button.setButtonDrawable(new StateListDrawable());
        button.setGravity(Gravity.CENTER);
        // Checked text is white on the filled tint; unchecked text takes the tint on the
        // transparent fill.
        button.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, tintColor}));
    }
}
