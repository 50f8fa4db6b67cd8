// Stand-in for the month-year picker library's MonthYearPickerDialogFragment
// (com.github.dewinjm.monthyearpicker), which no registry here serves. Written from how this app's
// revenue report opens it.
package com.github.dewinjm.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a MonthYearPickerDialog starting at the given month (0-based) and year, limited to the
 * given dates in milliseconds (0 for no limit).
 */
public class MonthYearPickerDialogFragment extends DialogFragment {

    private MonthYearPickerDialog.OnDateSetListener listener;

    public static MonthYearPickerDialogFragment getInstance(int month, int year, long minDate, long maxDate) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        args.putLong("minDate", minDate);
        args.putLong("maxDate", maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new MonthYearPickerDialog(getActivity(), args.getInt("month"), args.getInt("year"),
                args.getLong("minDate"), args.getLong("maxDate"), listener);
    }
}
