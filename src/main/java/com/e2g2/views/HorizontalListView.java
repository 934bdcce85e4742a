/*
 * Lays out adapter items left to right and scrolls them sideways, attaching only the items that
 * cover the visible width. The first attached child's adapter position and left edge
 * (firstPosition, firstLeft) anchor the layout, and the children after it hold the following
 * positions in order. onLayout rebuilds from that anchor when data, size or a reset asks for it.
 * fill then adds or drops children at each end, and clampToEdges closes any gap at the ends.
 * Touches are tracked in dispatchTouchEvent before the children see them: a horizontal drag
 * scrolls through scrollContentBy, and a fling replays OverScroller positions frame by frame.
 */
package com.e2g2.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayDeque;

/**
 * A list that lays its items out side by side and scrolls horizontally. Item views come from a
 * {@link ListAdapter}; only the visible ones are attached and off-screen views are recycled.
 * A tap on an item calls the {@link AdapterView.OnItemClickListener} through
 * {@link #performItemClick(View, int, long)} with the adapter position, and changes to the
 * adapter's data are picked up through a {@link DataSetObserver}.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * onChanged keeps the current scroll anchor and lets the next layout rebuild the children from
     * it. onInvalidated goes back to the start instead.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            resetList();
            requestLayout();
            invalidate();
        }
    };

    /** Adapter position of the first attached child. */
    private int firstPosition;
    /** Left edge of the first attached child, relative to this view. */
    private int firstLeft;
    /**
     * When set, the next layout throws away all attached and pooled views rather than reusing
     * them.
     */
    private boolean dataChanged;
    /**
     * When set, the next layout places children from firstPosition and firstLeft, ignoring where
     * the current first child sits.
     */
    private boolean needsReset;

    /**
     * One pool per item view type; views of a negative type are never pooled.
     */
    private final SparseArray<ArrayDeque<View>> recycledViews = new SparseArray<ArrayDeque<View>>();

    /**
     * Used only for flings: each fling starts at x 0, and only the change per frame is applied to
     * the children.
     */
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Where the gesture began; both axes are needed for the slop test that tells a drag from a
     * tap.
     */
    private float downX;
    private float downY;
    /**
     * The x of the last applied drag step, not of the last event, so moves under a pixel add up.
     */
    private float lastX;
    private boolean dragging;
    /**
     * True from the down until the finger moves past touch slop on either axis.
     */
    private boolean tapCandidate;
    /**
     * Assumed true at each down; onTouchEvent clears it only when the down reaches this view
     * itself, meaning no child took it.
     */
    private boolean childConsumedDown;
    /**
     * The scroller x already applied, so the next frame applies only the change, e.g. currX 37
     * then 70 moves by 37 then 33.
     */
    private int lastFlingX;

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the animation to the current time; a finished scroller
            // ends the frame loop.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int dx = x - lastFlingX;
            lastFlingX = x;
            // A false return means an end was reached and nothing moved, so the fling is stopped
            // rather than run on against the edge.
            if (dx != 0 && !scrollContentBy(dx)) {
                scroller.forceFinished(true);
                return;
            }
            if (!scroller.isFinished()) {
                // Reposts for the next frame while the animation is still running.
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled thresholds from ViewConfiguration, in pixels for this device's density.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setClickable(true);
        setFocusable(true);
        setWillNotDraw(false);
    }

    // ---------------------------------------------------------------------------------------------
    // Adapter

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Stores the adapter as given (no wrapper), so {@link #getAdapter()} returns the same one. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering may throw IllegalStateException if this observer was not registered with
        // the old adapter; the exception is ignored.
        if (this.adapter != null) {
            try {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            } catch (IllegalStateException ignored) {
                // The observer was not registered.
            }
        }
        // Pooled and attached views came from the old adapter, so none are kept for the new one.
        recycledViews.clear();
        removeAllViewsInLayout();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        resetList();
        requestLayout();
        invalidate();
    }

    private void resetList() {
        // Stops a running fling so it cannot move the list after the reset.
        scroller.forceFinished(true);
        removeCallbacks(flingRunnable);
        firstPosition = 0;
        firstLeft = getPaddingLeft();
        // A full reset supersedes a pending data change; needsReset makes the next layout start
        // from position 0 at the left padding.
        dataChanged = false;
        needsReset = true;
    }

    @Override
    public int getCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so the item at {@code position} is the first one shown. */
    @Override
    public void setSelection(int position) {
        // An empty list has nothing to select, so the call does nothing.
        int count = getCount();
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        // Clamped into range, e.g. position 9 with 5 items becomes 4 and -2 becomes 0;
        // clampToEdges may then shift the items right if the tail is too short to fill the width.
        firstPosition = Math.max(0, Math.min(position, count - 1));
        firstLeft = getPaddingLeft();
        needsReset = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getFirstVisiblePosition() {
        return getChildCount() > 0 ? firstPosition : INVALID_POSITION;
    }

    @Override
    public int getLastVisiblePosition() {
        // Children hold consecutive positions, so the last is firstPosition plus the child count
        // minus one.
        return getChildCount() > 0 ? firstPosition + getChildCount() - 1 : INVALID_POSITION;
    }

    @Override
    public int getPositionForView(View view) {
        // Climbs from a view nested inside an item until it reaches one of this list's direct
        // children; its index gives the position.
        View child = view;
        while (child != null) {
            ViewParent parent = child.getParent();
            if (parent == this) {
                int index = indexOfChild(child);
                return index >= 0 ? firstPosition + index : INVALID_POSITION;
            }
            if (!(parent instanceof View)) {
                break;
            }
            child = (View) parent;
        }
        return INVALID_POSITION;
    }

    // ---------------------------------------------------------------------------------------------
    // Recycling

    private View obtainView(int position) {
        // A pooled view of the same type is handed to getView as convertView; the adapter may
        // reuse it or return a new one.
        int type = adapter.getItemViewType(position);
        View convertView = null;
        if (type >= 0) {
            ArrayDeque<View> pool = recycledViews.get(type);
            if (pool != null) {
                convertView = pool.poll();
            }
        }
        View view = adapter.getView(position, convertView, this);
        if (view == null) {
            throw new IllegalStateException("The adapter returned a null view for position " + position);
        }
        return view;
    }

    private void recycle(View view, int position) {
        // Checks against the current count, so views for positions no longer in the adapter are
        // dropped instead of pooled.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        int type = adapter.getItemViewType(position);
        if (type < 0) {
            return;
        }
        ArrayDeque<View> pool = recycledViews.get(type);
        if (pool == null) {
            pool = new ArrayDeque<View>();
            recycledViews.put(type, pool);
        }
        pool.offer(view);
    }

    private void recycleAllChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // A child's position is always firstPosition plus its index.
            recycle(getChildAt(i), firstPosition + i);
        }
        removeAllViewsInLayout();
    }

    // ---------------------------------------------------------------------------------------------
    // Measuring and layout

    private void measureChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            child.setLayoutParams(lp);
        }
        // Reads this view's current size, so children are sized correctly only once this view has
        // been laid out; fill runs from onLayout, where that holds.
        int contentWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());

        int widthSpec;
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        } else if (lp.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else {
            // A wrap-content width is left unspecified, so each item picks its own width.
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int heightSpec;
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        } else if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            // A wrap-content height may be at most the content height.
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Items without layout params wrap their width and fill the height.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any width limit is taken as is; only an unspecified width falls back to the minimum
        // width plus padding.
        int width = widthMode == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight() : widthSize;

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Wrap to the height of the first item.
            int itemHeight = 0;
            if (adapter != null && adapter.getCount() > 0) {
                // Measures the first attached child if there is one, otherwise a view made for
                // position 0.
                View probe = getChildCount() > 0 ? getChildAt(0) : null;
                boolean fromAdapter = probe == null;
                if (fromAdapter) {
                    probe = obtainView(0);
                }
                ViewGroup.LayoutParams lp = probe.getLayoutParams();
                int childHeightSpec;
                // A fixed item height is used exactly; otherwise the item is limited by the
                // available height, or left free when there is no limit.
                if (lp != null && lp.height >= 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                } else if (heightMode == MeasureSpec.AT_MOST) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(
                            Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.AT_MOST);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                int childWidthSpec;
                if (lp != null && lp.width >= 0) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                } else if (lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                        && widthMode != MeasureSpec.UNSPECIFIED) {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(
                            Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY);
                } else {
                    childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                probe.measure(childWidthSpec, childHeightSpec);
                itemHeight = probe.getMeasuredHeight();
                if (fromAdapter) {
                    // The view made only for measuring goes back to the pool, so the first fill
                    // can reuse it.
                    recycle(probe, 0);
                }
            }
            // For example, an item 120 high with 10 padding at top and bottom gives 140, which is
            // then capped by an AT_MOST limit such as 100.
            height = itemHeight + getPaddingTop() + getPaddingBottom();
            height = Math.max(height, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no items, every child is removed and the anchor goes back to the start.
        if (adapter == null || adapter.getCount() == 0) {
            recycleAllChildren();
            firstPosition = 0;
            firstLeft = getPaddingLeft();
            dataChanged = false;
            needsReset = false;
            return;
        }

        int count = adapter.getCount();
        // changed is true when this view's size or position changed, which can alter which items
        // fit.
        if (dataChanged || needsReset || changed) {
            if (getChildCount() > 0 && !needsReset) {
                // Keeps the current scroll offset unless a reset asked for the stored firstLeft.
                firstLeft = getChildAt(0).getLeft();
            }
            // After a data change, types may differ for the same positions, so views are discarded
            // rather than pooled.
            if (dataChanged) {
                // Views cached for the old data may no longer match their types.
                recycledViews.clear();
                removeAllViewsInLayout();
            } else {
                recycleAllChildren();
            }
            // Pulls the anchor back into range when the data shrank, e.g. 10 items down to 3 with
            // firstPosition 7 gives 2.
            if (firstPosition >= count) {
                firstPosition = count - 1;
            }
            dataChanged = false;
            needsReset = false;
        }
        // fill covers the width from the anchor; clampToEdges then closes any gap at either end.
        fill();
        clampToEdges();
    }

    /** Adds children on both sides until the visible area is covered, and drops hidden ones. */
    private void fill() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int rightLimit = getWidth() - getPaddingRight();
        int leftLimit = getPaddingLeft();

        // With no children, one is placed at the anchor so both fill loops have a view to grow
        // from.
        if (getChildCount() == 0 && count > 0) {
            if (firstPosition >= count) {
                firstPosition = count - 1;
            }
            View child = obtainView(firstPosition);
            addAndPlace(child, firstLeft, -1);
        }

        // Fill to the right.
        while (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            // Children are contiguous, so the next position on the right is firstPosition plus the
            // child count.
            int nextPosition = firstPosition + getChildCount();
            if (last.getRight() >= rightLimit || nextPosition >= count) {
                break;
            }
            addAndPlace(obtainView(nextPosition), last.getRight(), -1);
        }

        // Fill to the left.
        while (getChildCount() > 0 && firstPosition > 0) {
            View first = getChildAt(0);
            if (first.getLeft() <= leftLimit) {
                break;
            }
            View child = obtainView(firstPosition - 1);
            // Measured before it is added so its right edge can be made to meet the current first
            // child's left edge.
            measureChild(child);
            addAndPlace(child, first.getLeft() - child.getMeasuredWidth(), 0);
            firstPosition--;
        }

        // Drop children that are completely out of sight on the left.
        while (getChildCount() > 1) {
            View first = getChildAt(0);
            if (first.getRight() > leftLimit) {
                break;
            }
            removeViewInLayout(first);
            // The removed child held firstPosition, which then moves to the next child.
            recycle(first, firstPosition);
            firstPosition++;
        }
        // ... and on the right.
        while (getChildCount() > 1) {
            View last = getChildAt(getChildCount() - 1);
            if (last.getLeft() < rightLimit) {
                break;
            }
            removeViewInLayout(last);
            // After the removal, firstPosition plus the new child count is the removed view's
            // position, e.g. children for 4, 5 and 6 leave 2, and 4 + 2 = 6.
            recycle(last, firstPosition + getChildCount());
        }

        if (getChildCount() > 0) {
            // Keeps firstLeft in step with the actual first child for the next rebuild.
            firstLeft = getChildAt(0).getLeft();
        }
    }

    private void addAndPlace(View child, int left, int index) {
        // Falls back to default params so addViewInLayout never gets null.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        // An index of -1 appends and 0 prepends; adding in layout skips a new layout request while
        // a layout is in progress.
        addViewInLayout(child, index, lp, true);
        measureChild(child);
        int childTop = getPaddingTop();
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // Items are aligned to the top padding; nothing centres them vertically.
        child.layout(left, childTop, left + width, childTop + height);
    }

    /** Keeps the first item from leaving a gap on the left and the last one on the right. */
    private void clampToEdges() {
        if (getChildCount() == 0 || adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int leftLimit = getPaddingLeft();
        int rightLimit = getWidth() - getPaddingRight();

        View last = getChildAt(getChildCount() - 1);
        // True when the last item of the adapter is attached.
        boolean lastShown = firstPosition + getChildCount() - 1 >= count - 1;
        if (lastShown && last.getRight() < rightLimit) {
            int shift = rightLimit - last.getRight();
            if (firstPosition == 0) {
                // With position 0 attached, the shift may not push the first item past the left
                // edge. For example, with limits 0 and 500, last right 400 and first left -40, the
                // shift is min(100, 40) = 40.
                shift = Math.min(shift, Math.max(0, leftLimit - getChildAt(0).getLeft()));
            }
            if (shift > 0) {
                offsetChildren(shift);
                // Shifting right opens room on the left, so fill may add earlier items.
                fill();
            }
        }

        View first = getChildAt(0);
        // A list shorter than the width stays left-aligned, and scrolling cannot leave a gap
        // before the first item.
        if (firstPosition == 0 && first.getLeft() > leftLimit) {
            offsetChildren(leftLimit - first.getLeft());
            fill();
        }
        if (getChildCount() > 0) {
            firstLeft = getChildAt(0).getLeft();
        }
    }

    private void offsetChildren(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        // firstLeft moves with the children so it stays equal to the first child's left edge.
        firstLeft += dx;
    }

    /**
     * Moves the content left by {@code dx} pixels (right for negative values).
     *
     * @return false when nothing could move because an end was reached
     */
    private boolean scrollContentBy(int dx) {
        // A positive dx moves the content left to show later items; a negative dx shows earlier
        // ones.
        if (getChildCount() == 0 || dx == 0) {
            return false;
        }
        int beforeLeft = getChildAt(0).getLeft();
        int beforeFirst = firstPosition;
        offsetChildren(-dx);
        fill();
        clampToEdges();
        invalidate();
        // Reports movement only if the anchor changed. At an end, clampToEdges undoes the offset,
        // the first child is back where it was, and the result is false.
        return getChildCount() > 0
                && (firstPosition != beforeFirst || getChildAt(0).getLeft() != beforeLeft);
    }

    // ---------------------------------------------------------------------------------------------
    // Touch handling

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking runs before the event goes to the children, so this view sees every event,
        // including those a child handles.
        trackTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void trackTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            // A tracker is obtained at the first event of a gesture and released in endTouch.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling at once.
                scroller.forceFinished(true);
                removeCallbacks(flingRunnable);
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                tapCandidate = true;
                childConsumedDown = true;
                break;

            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float y = ev.getY();
                if (!dragging) {
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // Moving past slop on either axis rules out a tap, even if no drag starts.
                    if (dx > touchSlop || dy > touchSlop) {
                        tapCandidate = false;
                    }
                    // A drag starts only when the horizontal move passes slop and exceeds the
                    // vertical one; the parent is then told not to take the gesture.
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        // Restarting from the current x keeps the slop distance from becoming a
                        // jump on the first step.
                        lastX = x;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (dragging) {
                    // The finger moving left gives a positive delta, moving the content left;
                    // lastX changes only when a whole pixel is applied.
                    int delta = (int) (lastX - x);
                    if (delta != 0) {
                        scrollContentBy(delta);
                        lastX = x;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Pixels per second, capped at the maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated so a rightward swipe, which has positive velocity, scrolls
                        // toward earlier items.
                        fling((int) -velocity);
                    }
                } else if (tapCandidate && !childConsumedDown) {
                    handleTap(ev.getX(), ev.getY());
                }
                endTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;

            default:
                break;
        }
    }

    private void endTouch() {
        dragging = false;
        tapCandidate = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void fling(int velocityX) {
        lastFlingX = 0;
        scroller.forceFinished(true);
        // Unbounded x range: the ends are found by scrollContentBy returning false, not by the
        // scroller.
        scroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        postOnAnimation(flingRunnable);
    }

    private void handleTap(float x, float y) {
        if (adapter == null) {
            return;
        }
        // Hit rects use this view's coordinates, the same as the event's x and y.
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                int position = firstPosition + i;
                // Taps on disabled items, or on a position past the current count, hit a child but
                // do nothing.
                if (position < adapter.getCount() && adapter.isEnabled(position)) {
                    performItemClick(child, position, adapter.getItemId(position));
                }
                return;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a horizontal drag starts the children get a cancel and the list scrolls.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // No child took the touch, so a tap here is an item click.
            childConsumedDown = false;
        }
        // When enabled, returning true for the down makes this view the target for the rest of the
        // gesture.
        return isEnabled();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling and its queued frame so nothing runs after the view is detached.
        scroller.forceFinished(true);
        removeCallbacks(flingRunnable);
        super.onDetachedFromWindow();
    }
}
