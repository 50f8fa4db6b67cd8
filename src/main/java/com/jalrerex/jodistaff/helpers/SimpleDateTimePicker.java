package com.jalrerex.jodistaff.helpers;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Builds a DateTimePicker with its listener and the fragment manager to show it in, so a screen
 * can make, show and dismiss it in one place.
 */
public class SimpleDateTimePicker {
    private final DateTimePicker picker;
    private final FragmentManager fragmentManager;

    private SimpleDateTimePicker(DateTimePicker picker, FragmentManager fragmentManager) {
        this.picker = picker;
        this.fragmentManager = fragmentManager;
    }

    public static SimpleDateTimePicker make(CharSequence title, Date initDate, DateTimePicker.OnDateTimeSetListener listener,
                                            FragmentManager fragmentManager, Date minDate, Date selectedDate) {
        DateTimePicker picker = DateTimePicker.newInstance(title, initDate, minDate, selectedDate);
        picker.setOnDateTimeSetListener(listener);
        return new SimpleDateTimePicker(picker, fragmentManager);
    }

    public void show() {
        picker.show(fragmentManager, DateTimePicker.TAG_FRAG_DATE_TIME);
    }

    /** Dismisses the dialog if it is open. */
    public void destroy() {
        picker.destroy();
    }
}
