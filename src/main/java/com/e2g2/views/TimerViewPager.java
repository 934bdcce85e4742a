package com.e2g2.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can advance to the next page on its own every few seconds, wrapping back to
 * the first page after the last one. Auto scrolling runs only while the view is attached to a
 * window and {@link #setShouldChangePagesAutomatically(boolean)} is true; it stops by itself when
 * the view is detached, and a touch restarts the delay so the user is not interrupted.
 */
public class TimerViewPager extends ViewPager {

    /** Delay between two automatic page changes, in milliseconds. */
    private static final long PAGE_CHANGE_INTERVAL_MS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            advancePage();
        }
    };

    private boolean shouldChangePagesAutomatically;
    private boolean autoScrollingRequested;
    private boolean attached;
    private boolean scheduled;

    public TimerViewPager(Context context) {
        super(context);
    }

    public TimerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enables or disables automatic page changes; disabling stops a running timer. */
    public void setShouldChangePagesAutomatically(boolean shouldChangePagesAutomatically) {
        this.shouldChangePagesAutomatically = shouldChangePagesAutomatically;
        if (shouldChangePagesAutomatically) {
            schedule();
        } else {
            cancel();
        }
    }

    /**
     * Starts advancing pages automatically. Nothing moves unless
     * {@link #setShouldChangePagesAutomatically(boolean)} was set to true; if the view is not
     * attached yet, the timer starts when it is.
     */
    public void startAutoScrolling() {
        autoScrollingRequested = true;
        schedule();
    }

    private boolean canRun() {
        return autoScrollingRequested && shouldChangePagesAutomatically && attached;
    }

    private void schedule() {
        cancel();
        if (canRun()) {
            handler.postDelayed(advanceRunnable, PAGE_CHANGE_INTERVAL_MS);
            scheduled = true;
        }
    }

    private void cancel() {
        handler.removeCallbacks(advanceRunnable);
        scheduled = false;
    }

    private void advancePage() {
        scheduled = false;
        if (!canRun()) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        if (count > 1) {
            int next = getCurrentItem() + 1;
            if (next >= count) {
                // Jump straight back to the first page instead of animating through every page.
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
        }
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Do not change pages while the user is touching the pager.
            cancel();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }
}
