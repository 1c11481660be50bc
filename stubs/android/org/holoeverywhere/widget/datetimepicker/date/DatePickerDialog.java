/* Stand-in for HoloEverywhere's DatePickerDialog (UI library): the framework's date picker in a support-v4 DialogFragment, see README. */
package org.holoeverywhere.widget.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import org.holoeverywhere.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * None of these fields is saved with the instance state, so a dialog restored after recreation
	 * loses its date, year range and listener; the library's dialog saves the date and range.
	 */
	private OnDateSetListener mListener;
	private int mYear, mMonth, mDay;
	private int mMinYear = 1900, mMaxYear = 2100;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		dialog.setDate(year, monthOfYear, dayOfMonth);
		return dialog;
	}

	public void setDate(int year, int monthOfYear, int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void show(FragmentManager manager) {
		show(manager, "DatePickerDialog");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						setDate(year, monthOfYear, dayOfMonth);
						if (mListener != null) {
							mListener.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
						}
					}
				}, mYear, mMonth, mDay);
		Calendar min = Calendar.getInstance();
		min.set(mMinYear, Calendar.JANUARY, 1);
		Calendar max = Calendar.getInstance();
		max.set(mMaxYear, Calendar.DECEMBER, 31);
		dialog.getDatePicker().setMinDate(min.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		return dialog;
	}
}
