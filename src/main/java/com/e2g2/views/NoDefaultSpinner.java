/*
 * Wraps the caller's adapter in PromptAdapter and the caller's listener in a filter; both read the
 * userSelected flag. While the flag is false, the closed spinner shows the prompt and every
 * framework selection event is dropped. setSelection first marks the pick, then lets the framework
 * select, then refreshes the closed view. When the framework would stay silent, it reports the
 * pick itself. The hasManualReport and manuallyReportedPosition pair then swallows one matching
 * framework report, so the caller hears of each pick once.
 */
package com.e2g2.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A Spinner that shows its prompt instead of an item until the user picks one. A plain Spinner
 * selects the first row as soon as it gets an adapter and reports that to its
 * OnItemSelectedListener after the first layout; this one keeps that automatic selection silent,
 * shows the prompt in the closed spinner, and reports only real picks (from the popup or from
 * {@link #setSelection(int)}), including a pick of the first row. Positions are those of the
 * adapter that was set; no extra rows are added.
 */
public class NoDefaultSpinner extends Spinner {

    // No initialisers: Spinner's constructor may call setAdapter before they would run.
    private SpinnerAdapter userAdapter;
    private PromptAdapter promptAdapter;
    private OnItemSelectedListener userListener;
    /**
     * False until setSelection is called and again after every setAdapter; read by both the
     * listener filter and PromptAdapter.
     */
    private boolean userSelected;
    /** Position reported directly by setSelection; the framework's own report is then skipped. */
    private int manuallyReportedPosition;
    private boolean hasManualReport;
    /** Set when a selection was delivered to the caller since the last {@link #markPicked}. */
    private boolean deliveredSinceMark;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (promptAdapter != null) {
            promptAdapter.detach();
        }
        userAdapter = adapter;
        // A new adapter starts with no pick, so the prompt shows again and automatic selections
        // stay silent; a pending manual report for the old adapter is discarded.
        userSelected = false;
        hasManualReport = false;
        promptAdapter = adapter != null ? new PromptAdapter(adapter) : null;
        super.setAdapter(promptAdapter);
    }

    /** Returns the adapter that was set, not the internal wrapper. */
    @Override
    public SpinnerAdapter getAdapter() {
        return userAdapter;
    }

    @Override
    public void setPrompt(CharSequence prompt) {
        super.setPrompt(prompt);
        // Only the prompt view shows the prompt text, so a refresh is needed only while nothing
        // has been picked.
        if (!userSelected && promptAdapter != null) {
            promptAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        userListener = listener;
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Drops the framework's automatic selection of the first row, which is reported
                // before any pick has been made.
                if (!userSelected) {
                    return;
                }
                // The flag is cleared by the next report whatever its position, so only a report
                // arriving straight after a manual one can be swallowed. Example: a first
                // setSelection(0) is reported by afterPick, and a later framework report of 0 is
                // skipped.
                if (hasManualReport) {
                    hasManualReport = false;
                    if (position == manuallyReportedPosition) {
                        return;
                    }
                }
                if (userListener != null) {
                    // Tells afterPick that a report already arrived during super.setSelection, so
                    // it does not send a second one.
                    deliveredSinceMark = true;
                    userListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (userSelected && userListener != null) {
                    userListener.onNothingSelected(parent);
                }
            }
        });
    }

    /** True once the user (or the code) has picked an item. */
    private boolean hasUserSelection() {
        return userSelected;
    }

    @Override
    public void setSelection(int position) {
        // Must run before super.setSelection. It compares against the selection as it was, and it
        // sets userSelected so that any report made during the call passes the filter.
        boolean firstPick = markPicked(position);
        super.setSelection(position);
        afterPick(firstPick, position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean firstPick = markPicked(position);
        super.setSelection(position, animate);
        afterPick(firstPick, position);
    }

    /**
     * Marks the selection as made by the user.
     *
     * @return true if this is the first pick and it picks the row that is already selected
     * internally, which the framework would not report again
     */
    private boolean markPicked(int position) {
        // Example: three rows, nothing picked, automatic selection at 0. setSelection(0) returns
        // true because the framework sees no change and stays silent. setSelection(2) returns
        // false because the framework reports it. Positions out of range and any pick after the
        // first always return false.
        boolean sameAsAutomatic = !userSelected && userAdapter != null
                && position >= 0 && position < userAdapter.getCount()
                && position == getSelectedItemPosition();
        userSelected = true;
        deliveredSinceMark = false;
        return sameAsAutomatic;
    }

    private void afterPick(boolean reportNow, int position) {
        if (promptAdapter != null) {
            // Replace the prompt with the picked item's view.
            promptAdapter.notifyDataSetChanged();
        }
        // The framework does not report a pick of the row that is already selected; report it
        // here unless it was reported already while the selection was being set.
        if (reportNow && !deliveredSinceMark && userListener != null && userAdapter != null) {
            // Recorded before the call so that a framework report for the same position, if one
            // follows, is skipped by the filter.
            manuallyReportedPosition = position;
            hasManualReport = true;
            userListener.onItemSelected(this, getSelectedView(), position,
                    userAdapter.getItemId(position));
        }
    }

    /**
     * Passes everything to the wrapped adapter, except that the closed spinner shows the prompt
     * while nothing has been picked.
     */
    private class PromptAdapter extends BaseAdapter {

        private final SpinnerAdapter delegate;
        /**
         * The Spinner observes only this wrapper, so the caller's change events are forwarded to
         * make it redraw.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        PromptAdapter(SpinnerAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(observer);
        }

        /**
         * Called from setAdapter on the previous wrapper, so that wrapper stops forwarding events
         * from its adapter.
         */
        void detach() {
            try {
                delegate.unregisterDataSetObserver(observer);
            } catch (IllegalStateException ignored) {
                // Already unregistered.
            }
        }

        @Override
        public int getCount() {
            // Same count and positions as the wrapped adapter; the prompt replaces a row's view
            // and adds no row.
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Until a pick, the closed spinner shows the prompt whatever row is selected
            // automatically.
            if (hasUserSelection()) {
                return delegate.getView(position, convertView, parent);
            }
            return promptView(parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The popup always lists the real rows, whether or not the prompt is showing.
            return delegate.getDropDownView(position, convertView, parent);
        }

        private View promptView(ViewGroup parent) {
            CharSequence prompt = getPrompt();
            // A new view is built on every call, with 8 dp padding (16 px at density 2.0) and
            // empty text when no prompt is set.
            TextView textView = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            int horizontal = Math.round(8 * density);
            int vertical = Math.round(8 * density);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            textView.setText(prompt != null ? prompt : "");
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return textView;
        }
    }
}
