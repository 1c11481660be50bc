/*
 * Builds an alert dialog with two buttons and passes the trimmed text of txtRemark to a
 * DialogCloseListener when one button is pressed.
 */
package com.syvotix.cfph.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvotix.cfph.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.datetimepicker.date.DatePickerDialog;

public class PromptDialog extends DialogFragment {
	private EditText txtRemark;
	DialogCloseListener mDialogCloseListener;
	View convertView;
	DatePickerDialog mDatePickerDialog;

	/**
	 * Receives the remark with surrounding whitespace trimmed.
	 */
	public interface DialogCloseListener {
		void onClosed(String remark);
	}

	public void setDialogCloseListener(DialogCloseListener dialogCloseListener) {
		this.mDialogCloseListener = dialogCloseListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return convertView;
	}

	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getSupportActivity());
		
		// The negative button, labelled leave_sure, cancels the dialog, passes the trimmed text to
		// the listener and then clears the field. If no listener is set, the text is left as it
		// is.
		builder.setNegativeButton(R.string.leave_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (mDialogCloseListener != null) {
							mDialogCloseListener.onClosed(txtRemark.getText()
									.toString().trim());

							txtRemark.setText("");
						}
					}
				});
		// The positive button, labelled cancel, has no listener, so it only closes the dialog.
		builder.setPositiveButton(android.R.string.cancel, null);
		// Asks the dialog not to close on the back key.
		builder.setCancelable(false);
		return builder.create();
	}
}
