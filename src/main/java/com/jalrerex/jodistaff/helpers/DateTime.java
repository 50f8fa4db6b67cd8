package com.jalrerex.jodistaff.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A point in time split into the fields that DateTimePicker's pickers take. The month is zero
 * based, as DatePicker and GregorianCalendar use it.
 */
public class DateTime {

    private final Calendar calendar = new GregorianCalendar();

    public DateTime(Date date) {
        calendar.setTime(date);
    }

    public DateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonthOfYear() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public Date getDate() {
        return calendar.getTime();
    }
}
