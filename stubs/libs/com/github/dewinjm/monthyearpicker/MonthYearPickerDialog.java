// Stand-in for the month-year picker library's MonthYearPickerDialog
// (com.github.dewinjm.monthyearpicker), which no registry here serves. Written from how this app's
// revenue report picks a month.
package com.github.dewinjm.monthyearpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Month and year spinners kept between the minimum and maximum dates (0 for none); OK hands the
 * year and the 0-based month to the listener.
 */
public class MonthYearPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final Calendar min;
    private final Calendar max;

    MonthYearPickerDialog(Context context, int month, int year, long minDate, long maxDate,
                          final OnDateSetListener listener) {
        super(context);
        min = minDate != 0 ? at(minDate) : null;
        max = maxDate != 0 ? at(maxDate) : null;
        LinearLayout row = new LinearLayout(context);
        monthPicker = new NumberPicker(context);
        yearPicker = new NumberPicker(context);
        row.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        setView(row);
        yearPicker.setMinValue(min != null ? min.get(Calendar.YEAR) : 1900);
        yearPicker.setMaxValue(max != null ? max.get(Calendar.YEAR) : 2100);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showMonths(monthPicker.getValue());
            }
        });
        yearPicker.setValue(year);
        showMonths(month);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Limits the months to the bounds of the shown year and keeps the month nearest the wanted one. */
    private void showMonths(int wanted) {
        int year = yearPicker.getValue();
        int first = min != null && year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
        int last = max != null && year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        String[] shown = new String[last - first + 1];
        System.arraycopy(new DateFormatSymbols().getMonths(), first, shown, 0, shown.length);
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(first);
        monthPicker.setMaxValue(last);
        monthPicker.setDisplayedValues(shown);
        monthPicker.setValue(Math.max(first, Math.min(last, wanted)));
    }
}
