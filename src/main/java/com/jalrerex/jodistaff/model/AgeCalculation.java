/*
 * Computes an age in years, months and days from a birth date to today's date, keeping both dates
 * and the result in instance fields. First fill the dates with getCurrentDate and setDateOfBirth.
 * Then call calculateYear, calculateMonth and calculateDay in that order: calculateYear overwrites
 * resYear, and the other two borrow by decrementing resYear and resMonth. For example, today
 * 5:3:2024 and a birth of 20 January 2020 give 4 years and 2 months, then 5 - 20 + 30 = 15 days
 * with one month borrowed, so getResult returns "4 years 1 month".
 */
package com.jalrerex.jodistaff.model;

import android.util.Log;

import java.util.Calendar;

public class AgeCalculation {

    private static final String TAG = AgeCalculation.class.getSimpleName();
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;
    private int resYear, resMonth, resDay;

    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endMonth += 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        Log.d(TAG, endDay + ":" + endMonth + ":" + endYear);
        return endDay + ":" + endMonth + ":" + endYear;
    }
    public void setDateOfBirth(int dobYear, int dobMonth, int dobDay){
        this.startYear = dobYear;
        this.startMonth = dobMonth;
        // Adds one so a zero-based month, as Calendar returns it, lines up with the one-based
        // endMonth.
        this.startMonth+=1;
        this.startDay = dobDay;
        Log.d(TAG, startDay + ":" + startMonth + ":" + startYear);
    }
    public void calculateYear(){
        this.resYear = this.endYear - this.startYear;
    }
    public void calculateMonth(){
        if(this.endMonth >= this.startMonth) {
            this.resMonth = this.endMonth - this.startMonth;
        } else {
            this.resMonth = this.endMonth - this.startMonth;
            this.resMonth += 12;
            this.resYear--;
        }
    }
    public void calculateDay() {
        if(this.endDay >= this.startDay) {
            this.resDay = this.endDay - this.startDay;
        } else {
            this.resDay = this.endDay - this.startDay;
            // Borrows a fixed 30-day month whatever the real month length is. If resMonth was
            // already zero, the decrement takes it below zero and a year is borrowed as well.
            this.resDay += 30;
            this.resMonth--;
            if (this.resMonth < 0) {
                this.resMonth += 12;
                this.resYear--;
            }
        }
    }
    public String getResult() {
        String res = "";

        if (this.resYear > 0) {
            if(this.resYear == 1){
                res += " 1 year";
            } else {
                res += " " + this.resYear + " years";
            }
        }
        if (this.resMonth > 0) {
            if(this.resMonth == 1){
                res += " 1 month";
            } else {
                res += " " + this.resMonth + " months";
            }
        }
        // Days appear only when there are no whole years or months, and they replace rather than
        // append; with 0 years, 0 months and 0 days the result is "0 days".
        if (this.resYear == 0 && this.resMonth == 0) {
            res = resDay + " days";
        }
        return res.trim();
    }
}
