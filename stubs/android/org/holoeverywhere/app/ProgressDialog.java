/* Stand-in for HoloEverywhere's ProgressDialog (UI library): the framework's ProgressDialog, see README. */
package org.holoeverywhere.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}
}
