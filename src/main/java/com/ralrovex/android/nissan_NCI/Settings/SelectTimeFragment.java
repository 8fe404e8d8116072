/*
 * Time picker dialog that completes the date chosen in SelectDateFragment. It reads "date_value"
 * and an optional "HH:mm" "min_value" from its arguments, then opens a 12-hour picker at that time
 * or at the current time. On selection it writes "date HH:mm" into the EditText held in the static
 * view, and onDestroy clears view.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * SelectTimeFragment Show the Time picker
 */
public class SelectTimeFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	private final Calendar calendar = Calendar.getInstance();
	private int mHour = calendar.get(Calendar.HOUR_OF_DAY);
	private int mMinute = calendar.get(Calendar.MINUTE);
	private String minValue = "";
	private String dateValue = "";
	/**
	 * Set by SelectDateFragment.selectTime before show. When it is null, the dialog still opens at
	 * the current time, but onTimeSet writes nothing.
	 */
	public static View view;

	public Dialog createTimePickerDialog(int hour, int minute) {
		return new TimePickerDialog(getActivity(), this, hour, minute, false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (view != null) {
			minValue = getArguments().getString("min_value");
			dateValue = getArguments().getString("date_value");

			if (minValue.isEmpty()) {
				return createTimePickerDialog(mHour, mMinute);
			} else {
				// For example, "14:05" gives hour 14 and minute 5. The picker takes a 24-hour
				// value even though it displays in 12-hour mode.
				String[] dateTimeStringList = minValue.split(":");
				mHour = Integer.parseInt(dateTimeStringList[0]);
				mMinute = Integer.parseInt(dateTimeStringList[1]);

				return createTimePickerDialog(mHour, mMinute);
			}
		}
		return createTimePickerDialog(mHour, mMinute);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (SelectTimeFragment.view != null) {

			// The field always receives a 24-hour, zero-padded time appended after dateValue and a
			// space. For example, hour 9 and minute 5 become "09:05".
			String tempHour = (hourOfDay < 10) ? "0" + hourOfDay : ""
					+ hourOfDay;
			String tempMin = (minute < 10) ? "0" + minute : "" + minute;

			((EditText)SelectTimeFragment.view).setText(dateValue + " " + tempHour + ":" + tempMin);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		view = null;
	}
}
