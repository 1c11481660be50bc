/* Stand-in for HoloEverywhere's AlertDialog (UI library): the framework's AlertDialog with a builder that makes it, see README. */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	/**
	 * The builder sets only two buttons and whether the dialog can be cancelled; it has no title,
	 * message or item setters, which the framework's AlertDialog.Builder has.
	 */
	public static class Builder {
		private final Context mContext;
		private final CharSequence[] mButtonTexts = new CharSequence[2];
		private final DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[2];
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(0, textId, listener);
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(1, textId, listener);
		}

		private Builder setButton(int index, int textId, DialogInterface.OnClickListener listener) {
			mButtonTexts[index] = mContext.getText(textId);
			mButtonListeners[index] = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(mContext);
			int[] which = { BUTTON_POSITIVE, BUTTON_NEGATIVE };
			for (int i = 0; i < which.length; i++) {
				if (mButtonTexts[i] != null) {
					dialog.setButton(which[i], mButtonTexts[i], mButtonListeners[i]);
				}
			}
			dialog.setCancelable(mCancelable);
			return dialog;
		}
	}
}
