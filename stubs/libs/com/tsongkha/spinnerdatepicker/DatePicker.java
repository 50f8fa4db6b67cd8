// Stand-in for the spinner date picker library's DatePicker (com.tsongkha.spinnerdatepicker), which
// no registry here serves. Written from how this app's date listeners receive it.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Day, month and year spinners, kept inside the minimum and maximum dates. Months are 0-based, as
 * in Calendar.
 */
public class DatePicker extends LinearLayout {

    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;
    private final Calendar date = Calendar.getInstance();
    private final Calendar min;
    private final Calendar max;

    DatePicker(Context context, Calendar initial, Calendar min, Calendar max) {
        super(context);
        setOrientation(HORIZONTAL);
        this.min = min;
        this.max = max;
        day = new NumberPicker(context);
        month = new NumberPicker(context);
        year = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{day, month, year}) {
            picker.setWrapSelectorWheel(false);
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar changed = (Calendar) date.clone();
                    changed.set(Calendar.DAY_OF_MONTH, 1);
                    changed.set(Calendar.YEAR, year.getValue());
                    changed.set(Calendar.MONTH, month.getValue());
                    changed.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), changed.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    setDate(changed);
                }
            });
        }
        setDate(initial);
    }

    private void setDate(Calendar wanted) {
        date.setTimeInMillis(wanted.getTimeInMillis());
        if (min != null && date.before(min)) date.setTimeInMillis(min.getTimeInMillis());
        if (max != null && date.after(max)) date.setTimeInMillis(max.getTimeInMillis());
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);

        year.setMinValue(min != null ? min.get(Calendar.YEAR) : 1900);
        year.setMaxValue(max != null ? max.get(Calendar.YEAR) : 2100);
        year.setValue(y);

        int firstMonth = min != null && y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) : 0;
        int lastMonth = max != null && y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) : 11;
        String[] names = new DateFormatSymbols().getShortMonths();
        String[] shown = new String[lastMonth - firstMonth + 1];
        System.arraycopy(names, firstMonth, shown, 0, shown.length);
        month.setDisplayedValues(null);
        month.setMinValue(firstMonth);
        month.setMaxValue(lastMonth);
        month.setDisplayedValues(shown);
        month.setValue(m);

        boolean minMonth = min != null && y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH);
        boolean maxMonth = max != null && y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH);
        day.setMinValue(minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(maxMonth ? max.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * These getters are package-private in this stub, so only code in this package can read the
     * picked date, whereas the library's DatePicker declares getYear, getMonth and getDayOfMonth
     * public.
     */
    int getYear() {
        return date.get(Calendar.YEAR);
    }

    int getMonth() {
        return date.get(Calendar.MONTH);
    }

    int getDayOfMonth() {
        return date.get(Calendar.DAY_OF_MONTH);
    }
}
