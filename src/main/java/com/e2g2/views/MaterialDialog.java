/*
 * Keeps dialog settings in fields and builds one AlertDialog from them on the first show();
 * dismiss() keeps that dialog, so later shows reuse it. Setters called after building update the
 * live dialog. A change the framework cannot apply to a created dialog makes this class drop the
 * dialog and rebuild it, showing it again if it was visible. That covers a new content view and a
 * button that did not exist when the dialog was built. Every show() reattaches the button
 * listeners.
 */
package com.e2g2.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * A small chainable wrapper around {@link AlertDialog}. Title, message, buttons and an optional
 * content view are collected first; {@link #show()} builds the real dialog. Button taps call the
 * given {@link View.OnClickListener}s with the button view and do not close the dialog by
 * themselves, so listeners call {@link #dismiss()} when they are done. The buttons are the
 * framework's dialog buttons ({@code android.R.id.button1} positive, {@code button2} negative).
 */
public class MaterialDialog {

    private final Context context;

    private CharSequence title;
    private CharSequence message;
    private View contentView;

    private CharSequence positiveText;
    private View.OnClickListener positiveListener;
    private CharSequence negativeText;
    private View.OnClickListener negativeListener;

    /**
     * Null until the first show() and again whenever a rebuild drops it; dismiss() leaves it set.
     */
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setTitle(CharSequence title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        this.message = message;
        if (dialog != null) {
            dialog.setMessage(message);
        }
        return this;
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        // Before the first show this only records the values that build() reads; afterwards it
        // also changes the dialog on screen.
        updateLiveButton(AlertDialog.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        updateLiveButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(int textResId, View.OnClickListener listener) {
        return setNegativeButton(context.getText(textResId), listener);
    }

    /** Shows {@code view} in the body of the dialog, below the title (and message, if any). */
    public MaterialDialog setContentView(View view) {
        this.contentView = view;
        if (dialog != null) {
            // The framework dialog only takes a view before it is created; rebuild it.
            boolean wasShowing = dialog.isShowing();
            dialog.dismiss();
            // Cleared so that the next show() builds a new dialog that includes the new view.
            dialog = null;
            if (wasShowing) {
                show();
            }
        }
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        dialog.show();
        // Bound only after dialog.show(), because getButton returns null until the dialog has been
        // shown. Each bind replaces the button's previous click listener.
        bindButton(AlertDialog.BUTTON_POSITIVE, positiveListener);
        bindButton(AlertDialog.BUTTON_NEGATIVE, negativeListener);
    }

    /** Closes the dialog; does nothing if it was never shown. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (contentView != null) {
            // A view can have only one parent, and after a rebuild it may still sit in the
            // previous dialog's layout, so it is detached first.
            if (contentView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) contentView.getParent()).removeView(contentView);
            }
            builder.setView(contentView);
        }
        // The real click handling is attached in show(); these only create the buttons.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (DialogInterface.OnClickListener) null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (DialogInterface.OnClickListener) null);
        }
        return builder.create();
    }

    /** Replaces the framework's auto-dismissing handler with the caller's listener. */
    private void bindButton(int which, final View.OnClickListener listener) {
        Button button = dialog != null ? dialog.getButton(which) : null;
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener keeps the usual close-on-tap behaviour; a non-null one has to
                // call dismiss() itself.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    private void updateLiveButton(int which, CharSequence text, View.OnClickListener listener) {
        if (dialog == null) {
            return;
        }
        Button button = dialog.getButton(which);
        if (button != null) {
            button.setText(text);
            // A null text hides the button rather than removing it, so a later call with text
            // shows the same button again.
            button.setVisibility(text != null ? View.VISIBLE : View.GONE);
            bindButton(which, listener);
        } else if (dialog.isShowing()) {
            // The button did not exist when the dialog was created; rebuild with it.
            dialog.dismiss();
            dialog = null;
            show();
        } else {
            // Not on screen: dropping the dialog makes the next show() build it with the new
            // button.
            dialog = null;
        }
    }
}
