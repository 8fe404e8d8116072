/*
 * Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker, the old
 * setListener / public updateListener form): the library is not served by any registry here.
 * Written from its only caller, Climate/ClimateTimerFragment.java, with just the members that
 * caller uses. A small working picker built from framework NumberPickers.
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date-and-time picker View (constructible from XML): a row of NumberPickers for the day, the
 * hour and the minute, plus AM/PM when the device uses the 12-hour clock
 * (DateFormat.is24HourFormat). The day wheel covers 30 days before to 365 days after the day
 * around which it was last built (the day first selected, or a selectDate outside the range).
 * The minute wheel moves in steps of setStepMinutes (default 1; a new step rounds the selected
 * minute down to it). Seconds are always 0.
 * When the user turns a wheel, and when updateListener() is called, the listener gets the
 * displayed text ("EEE MMM dd HH:mm", or "EEE MMM dd hh:mm a" on the 12-hour clock, in the
 * default locale) and the selected Date. selectDate() moves the wheels without calling the
 * listener.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    /** Told the displayed text and the selected date. */
    public interface Listener {
        void onDateChanged(String displayed, Date date);
    }

    private static final int DAYS_BEFORE = 30;
    private static final int DAYS_AFTER = 365;

    private final boolean amPm;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker amPmPicker;

    private final Calendar selected = Calendar.getInstance();
    private final Calendar firstDay = Calendar.getInstance();
    private int stepMinutes = 1;
    private Listener listener;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        amPm = !DateFormat.is24HourFormat(context);

        dayPicker = addWheel(context, 2f);
        hourPicker = addWheel(context, 1f);
        minutePicker = addWheel(context, 1f);
        amPmPicker = amPm ? addWheel(context, 1f) : null;

        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        snapMinute();
        buildDays();
        buildHours();
        buildMinutes();
        if (amPmPicker != null) {
            String[] s = DateFormatSymbols.getInstance().getAmPmStrings();
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            amPmPicker.setDisplayedValues(new String[]{s[0], s[1]});
            amPmPicker.setWrapSelectorWheel(false);
        }
        showSelected();

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                updateListener();
            }
        };
        dayPicker.setOnValueChangedListener(onChange);
        hourPicker.setOnValueChangedListener(onChange);
        minutePicker.setOnValueChangedListener(onChange);
        if (amPmPicker != null) {
            amPmPicker.setOnValueChangedListener(onChange);
        }
    }

    // ---- members ClimateTimerFragment uses ----

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Calls the listener with the current selection (does nothing without a listener). */
    public void updateListener() {
        if (listener != null) {
            Date date = selected.getTime();
            listener.onDateChanged(displayText(date), date);
        }
    }

    /** Moves the wheels to the date (minutes rounded down to the step, seconds dropped). */
    public void selectDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        selected.setTimeInMillis(calendar.getTimeInMillis());
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        snapMinute();
        if (dayIndex(selected) < 0 || dayIndex(selected) > DAYS_BEFORE + DAYS_AFTER) {
            buildDays();
        }
        showSelected();
    }

    /** The minute wheel's step (1 to 60; other values are ignored). */
    public void setStepMinutes(int minutes) {
        if (minutes < 1 || minutes > 60) {
            return;
        }
        stepMinutes = minutes;
        snapMinute();
        buildMinutes();
        showSelected();
    }

    // ---- internals ----

    private NumberPicker addWheel(Context context, float weight) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        addView(p, lp);
        return p;
    }

    private String displayText(Date date) {
        String pattern = amPm ? "EEE MMM dd hh:mm a" : "EEE MMM dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private void snapMinute() {
        int m = selected.get(Calendar.MINUTE);
        selected.set(Calendar.MINUTE, m - m % stepMinutes);
    }

    /** Day wheel around the selected day. */
    private void buildDays() {
        firstDay.setTimeInMillis(selected.getTimeInMillis());
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        firstDay.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE);
        int n = DAYS_BEFORE + DAYS_AFTER + 1;
        String[] labels = new String[n];
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd", Locale.getDefault());
        Calendar c = (Calendar) firstDay.clone();
        for (int i = 0; i < n; i++) {
            labels[i] = f.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        setValues(dayPicker, labels);
        dayPicker.setWrapSelectorWheel(false);
    }

    private void buildHours() {
        int n = amPm ? 12 : 24;
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            labels[i] = String.format(Locale.getDefault(), "%02d", amPm ? (i == 0 ? 12 : i) : i);
        }
        setValues(hourPicker, labels);
    }

    private void buildMinutes() {
        int n = (59 / stepMinutes) + 1;
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            labels[i] = String.format(Locale.getDefault(), "%02d", i * stepMinutes);
        }
        setValues(minutePicker, labels);
    }

    private static void setValues(NumberPicker p, String[] labels) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(labels.length - 1);
        p.setDisplayedValues(labels);
    }

    /** Whole days from the wheel's first day to the day of c (DST-safe). */
    private int dayIndex(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 12);
        Calendar f = (Calendar) firstDay.clone();
        f.set(Calendar.HOUR_OF_DAY, 12);
        return (int) Math.round((d.getTimeInMillis() - f.getTimeInMillis()) / 86400000.0);
    }

    private void showSelected() {
        dayPicker.setValue(dayIndex(selected));
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        hourPicker.setValue(amPm ? hour % 12 : hour);
        minutePicker.setValue(selected.get(Calendar.MINUTE) / stepMinutes);
        if (amPmPicker != null) {
            amPmPicker.setValue(hour < 12 ? 0 : 1);
        }
    }

    private void readWheels() {
        Calendar c = (Calendar) firstDay.clone();
        c.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        int hour = hourPicker.getValue();
        if (amPmPicker != null) {
            hour = hour % 12 + (amPmPicker.getValue() == 1 ? 12 : 0);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutePicker.getValue() * stepMinutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        selected.setTimeInMillis(c.getTimeInMillis());
    }
}
