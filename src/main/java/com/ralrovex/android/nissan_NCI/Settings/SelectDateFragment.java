/*
 * Date picker dialog that fills a target EditText, held in the static view field, first with a
 * date and then with a time. It seeds the picker from the field's "yyyy-MM-dd ..." text, or from
 * today when the field is empty. On selection it formats the date and passes it to
 * SelectTimeFragment, which writes "date time" into the same field. The static view must be set
 * before show, and onDestroy clears it.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * SelectDateFragment show the date picker
 */
public class SelectDateFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	/**
	 * Defaults come from the current date, with month counted from 0 as Calendar and
	 * DatePickerDialog expect.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int day = calendar.get(Calendar.DAY_OF_MONTH);
	private String minValue = "";
	private String existingTimeValue = "";
	/**
	 * Static, so it outlives any one instance. selectTime hands it on to SelectTimeFragment.view.
	 */
	public static View view;

	private void selectTime(View editTextView, String date) {
		SelectTimeFragment selectTime = new SelectTimeFragment();
		Bundle args = new Bundle();
		// The time picker's "min_value" is the existing time from this dialog's arguments, not
		// minValue.
		args.putString("min_value", existingTimeValue);
		args.putString("date_value", date);
		selectTime.setArguments(args);
		SelectTimeFragment.view = editTextView;
		selectTime.show(getActivity().getSupportFragmentManager(), "TimePicker");
	}

	public Dialog createDatePickerDialog(int year, int month, int day) {
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this,
				year, month, day);

		System.out.println("@@## minValue ==> "+minValue);
		return datePicker;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (view != null) {
			if (getArguments() != null && getArguments().get("min_value") != null){
				minValue = getArguments().getString("min_value");
			}
			
			if (getArguments() != null && getArguments().get("existing_time_Value") != null){
				existingTimeValue = getArguments().getString("existing_time_Value");
			}

			EditText editText = (EditText) view;
			String editTextString = editText.getText().toString();

			if (editTextString.isEmpty()) {

				return createDatePickerDialog(year, month, day);

			} else {
				// Takes the text before the first space and splits it on '-' into year, month and
				// day. For a month part of "03", month becomes 3, and 3 - 1 = 2 is passed because
				// the picker counts months from 0.
				String dateTime = editTextString.split(" ")[0];
				String[] dateTimeStringList = dateTime.split("-");
				year = Integer.parseInt(dateTimeStringList[0]);
				month = Integer.parseInt(dateTimeStringList[1]);
				day = Integer.parseInt(dateTimeStringList[2]);

				return createDatePickerDialog(year, month - 1, day);
			}
		}

		return createDatePickerDialog(year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		if (SelectDateFragment.view != null) {
			// DatePicker reports months from 0, so 1 is added, and month and day are zero-padded.
			// For example, a picker month of 2 and a day of 7 become "03" and "07".
			month = month + 1;

			String tempMonth = (month < 10) ? "0" + month : "" + month;
			String tempDay = (day < 10) ? "0" + day : "" + day;

			String date = year + "-" + tempMonth + "-" + tempDay;

			selectTime(SelectDateFragment.view, date);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference keeps the EditText from being held past this dialog's
		// lifetime.
		view = null;
	}
}
