/*
 * Shows a dialog with a date tab and a time tab, keeps a formatted preview of the chosen moment,
 * and reports the result through OnDateTimeSetListener. newInstance stores the title and the
 * initial, minimum and selected dates in the fragment arguments. onAttach saves the Activity as
 * the Context, and onCreateDialog builds an AlertDialog whose view comes from createDateTimeView.
 * There the pickers are seeded from the selected date if given, else the initial date, and each
 * picker change rebuilds the preview. Set passes the combined Date to the listener and Clear calls
 * ClearDateTime, so a listener must be set first.
 */
package com.jalrerex.jodistaff.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrerex.jodistaff.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimePicker extends DialogFragment {

    public static final String TAG_FRAG_DATE_TIME = "fragDateTime";
    private static final String TAG_DATE = "date";
    private static final String TAG_TIME = "time";
    private static final String KEY_DIALOG_TITLE = "dialogTitle";
    private static final String KEY_INIT_DATE = "initDate";
    private static final String KEY_MIN_DATE = "minDate";
    private static final String KEY_SELECTED_DATE = "selectedDate";
    private Context mContext;
    private Bundle mArgument;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Date mMinDate;
    private Date mSelectedDate;
    private TextView due_date;
    private Button setTime, clearTime;
    AlertDialog mDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * All four values go into the arguments bundle so they survive fragment recreation; minDate
     * must be non-null, since createDateTimeView calls getTime on it.
     */
    public static DateTimePicker newInstance(CharSequence title, Date initDate, Date minDate, Date selectedDate) {

        DateTimePicker dateTimePicker = new DateTimePicker();
        Bundle bundle = new Bundle();
        bundle.putCharSequence(KEY_DIALOG_TITLE, title);
        bundle.putSerializable(KEY_INIT_DATE, initDate);
        bundle.putSerializable(KEY_MIN_DATE, minDate);
        bundle.putSerializable(KEY_SELECTED_DATE, selectedDate);
        dateTimePicker.setArguments(bundle);
        return dateTimePicker;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        mArgument = getArguments();

        // mContext is set in onAttach, which runs before onCreateDialog; the dialog is kept in
        // mDialog so destroy can dismiss it.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setView(createDateTimeView(mDialog.getLayoutInflater(), mDialog));
        return mDialog;
    }


    private View createDateTimeView(LayoutInflater inflater, final AlertDialog dlg) {
        final View view = inflater.inflate(R.layout.tabbed_date_time_picker, null);
        TabHost tabs = (TabHost) view.findViewById(R.id.tab_host);
        tabs.setup();
        TabHost.TabSpec spec1 = tabs.newTabSpec(TAG_DATE);
        spec1.setIndicator(getString(R.string.tab_date));
        spec1.setContent(R.id.date_content);
        tabs.addTab(spec1);

        TabHost.TabSpec spec2 = tabs.newTabSpec(TAG_TIME);
        spec2.setIndicator(getString(R.string.tab_time));
        spec2.setContent(R.id.time_content);
        tabs.addTab(spec2);

        // The initial date is the fallback; a non-null selected date replaces it and also causes
        // the preview to be filled in at the end.
        DateTime dateTime = new DateTime((Date) mArgument.getSerializable(KEY_INIT_DATE));
        Date minDate = (Date) mArgument.getSerializable(KEY_MIN_DATE);
        boolean isSelected = false;
        try {
            if (((Date) mArgument.getSerializable(KEY_SELECTED_DATE)) != null) {
                dateTime = new DateTime((Date) mArgument.getSerializable(KEY_SELECTED_DATE));
                isSelected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSelected = false;
        }
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Days before minDate cannot be picked; the time pickers get minDate's hour and minute
        // only until the chosen date's hour and minute overwrite them further down.
        mDatePicker.setMinDate(minDate.getTime());
        mTimePicker.setCurrentHour(minDate.getHours());
        mTimePicker.setCurrentMinute(minDate.getMinutes());


        // The listener builds the Date from the pickers' current values rather than the callback
        // arguments; DatePicker.getMonth and GregorianCalendar both count months from 0, so they
        // line up.
        mDatePicker.init(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                Date date = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()).getTime();

                // With this pattern, hour 14 and minute 7 show as 2:07 PM, after the day, short
                // month name and year.
                final String FORMAT = "dd MMM y h:mm a";
                SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
                sdf.format(date);
                ((TextView) view.findViewById(R.id.formatted_due_date)).setText(sdf.format(date));
            }
        });

        // These overwrite the minDate seeding above, so the time shown comes from the selected or
        // initial date.
        mTimePicker.setCurrentHour(dateTime.getHourOfDay());
        // Minutes start at the starting date's minutes.
        mTimePicker.setCurrentMinute(dateTime.getDate().getMinutes());

        setTime = (Button) view.findViewById(R.id.date_time_set);
        clearTime = (Button) view.findViewById(R.id.clear_due_date);
        due_date = (TextView) view.findViewById(R.id.formatted_due_date);

        // Time changes repeat the same combine-and-format step as date changes, so the preview
        // follows either picker.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
                final String FORMAT = "dd MMM y h:mm a";
                SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);

                Date date = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute()).getTime();

                sdf.format(date);
                ((TextView) view.findViewById(R.id.formatted_due_date)).setText(sdf.format(date));
            }
        });

        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String FORMAT = "dd MMM y h:mm a";
                SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);

                Date date = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                        mTimePicker.getCurrentMinute()).getTime();

                sdf.format(date);
                ((TextView) view.findViewById(R.id.formatted_due_date)).setText(sdf.format(date));

                // The listener receives the Date from a DateTime built from the picker fields, not
                // the GregorianCalendar value used for the preview.
                DateTime tyme = new DateTime(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                        mTimePicker.getCurrentMinute());

                // Throws NullPointerException if setOnDateTimeSetListener was never called.
                mOnDateTimeSetListener.DateTimeSet(tyme.getDate());
                dlg.dismiss();
            }
        });

        // Clear reports no date at all and closes the dialog.
        clearTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDateTimeSetListener.ClearDateTime();
                dlg.dismiss();
            }
        });

        // Without a selected date the preview keeps the layout's own text until the user changes a
        // picker.
        if (isSelected) {


            final String FORMAT = "dd MMM y h:mm a";
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);

            Date date = new GregorianCalendar(mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute()).getTime();

            sdf.format(date);
            ((TextView) view.findViewById(R.id.formatted_due_date)).setText(sdf.format(date));

        }
        return view;
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener onDateTimeSetListener) {
        mOnDateTimeSetListener = onDateTimeSetListener;
    }

    /**
     * Exceptions, including the NullPointerException when the dialog was never created and mDialog
     * is null, are printed and ignored.
     */
    public void destroy() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the two buttons: DateTimeSet with the combined date and time, ClearDateTime
     * when the user clears it.
     */
    public interface OnDateTimeSetListener {
        public void DateTimeSet(Date date);

        public void ClearDateTime();
    }
}
