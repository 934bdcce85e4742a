/*
 * Builds a touch-feedback background around a view's current background and installs it, keeping
 * the view's padding. A colour whose top byte marks an app resource id is first looked up as a
 * resource. On Android 5.0 and later an existing ripple is only recoloured. Otherwise the old
 * background is wrapped in a new ripple or, on older versions, a state list.
 */
package com.e2g2.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

/**
 * Helper that gives a view touch feedback in a given colour: a real ripple on Android 5.0 and
 * later, a pressed/focused colour state list before that. The view's existing background stays
 * underneath the feedback.
 */
public final class RippleDrawable {

    private RippleDrawable() {
    }

    /**
     * Sets a touch-feedback background on {@code v}.
     *
     * @param color an ARGB colour; a colour resource id (package 0x7f) is accepted too and is
     *              resolved through the view's resources
     */
    @SuppressWarnings("deprecation")
    public static void createRipple(View v, int color) {
        if (v == null) {
            return;
        }
        int resolved = color;
        // App resource ids carry package id 0x7f in their top byte. The same int also reads as an
        // ARGB colour with alpha 0x7f, which is why a failed lookup keeps the raw value.
        if ((color >>> 24) == 0x7f) {
            try {
                resolved = v.getResources().getColor(color);
            } catch (Resources.NotFoundException e) {
                // Not a resource after all: use the value as a (half transparent) colour.
                resolved = color;
            }
        }

        Drawable content = v.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && content instanceof android.graphics.drawable.RippleDrawable) {
            // Update an existing ripple instead of stacking a second one on top.
            ((android.graphics.drawable.RippleDrawable) content).setColor(ColorStateList.valueOf(resolved));
            return;
        }

        Drawable background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no content, the white mask keeps the ripple inside the view's bounds; with
            // content, the content itself masks the ripple.
            Drawable mask = content == null ? new ColorDrawable(Color.WHITE) : null;
            background = new android.graphics.drawable.RippleDrawable(
                    ColorStateList.valueOf(resolved), content, mask);
        } else {
            StateListDrawable states = new StateListDrawable();
            // Same RGB as the resolved colour, with alpha 0x66 (102 of 255, about 40% opaque).
            int pressedColor = Color.argb(0x66, Color.red(resolved), Color.green(resolved),
                    Color.blue(resolved));
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
            // The first matching state wins, so the empty set, which matches every state, must
            // come last.
            states.addState(new int[]{}, content != null ? content : new ColorDrawable(Color.TRANSPARENT));
            background = states;
        }

        int left = v.getPaddingLeft();
        int top = v.getPaddingTop();
        int right = v.getPaddingRight();
        int bottom = v.getPaddingBottom();
        v.setBackground(background);
        // Setting a background may replace the padding; keep the original one.
        v.setPadding(left, top, right, bottom);
    }
}
