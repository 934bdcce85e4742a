package com.e2g2.views.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * A date picker shown as a support {@link DialogFragment}. It hosts the framework's
 * {@link android.app.DatePickerDialog} and reports the chosen date to an
 * {@link OnDateSetListener}, passing this fragment as the dialog. Months are 0-based, as in
 * {@link java.util.Calendar#MONTH}.
 */
public class DatePickerDialog extends DialogFragment {

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    /** Receives the date the user picked. */
    public interface OnDateSetListener {
        /**
         * @param dialog      the fragment that showed the picker
         * @param year        the year
         * @param monthOfYear the month, 0 (January) to 11
         * @param dayOfMonth  the day of the month, from 1
         */
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;

    /** Public for the fragment framework; use {@link #newInstance}. */
    public DatePickerDialog() {
    }

    /**
     * Creates a picker that starts at the given date.
     *
     * @param month 0-based month
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog fragment = new DatePickerDialog();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, month);
        args.putInt(KEY_DAY, day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int year = args.getInt(KEY_YEAR);
        int month = args.getInt(KEY_MONTH);
        int day = args.getInt(KEY_DAY);
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR, year);
            month = savedInstanceState.getInt(KEY_MONTH, month);
            day = savedInstanceState.getInt(KEY_DAY, day);
        }
        return new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // The listener is not kept across re-creation (it cannot be saved).
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, y, m, d);
                        }
                    }
                }, year, month, day);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Dialog dialog = getDialog();
        if (dialog instanceof android.app.DatePickerDialog) {
            DatePicker picker = ((android.app.DatePickerDialog) dialog).getDatePicker();
            outState.putInt(KEY_YEAR, picker.getYear());
            outState.putInt(KEY_MONTH, picker.getMonth());
            outState.putInt(KEY_DAY, picker.getDayOfMonth());
        }
    }
}
