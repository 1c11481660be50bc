/* Stand-in for HoloEverywhere's DialogFragment (UI library): a thin layer on support-v4's DialogFragment, see README. */
package org.holoeverywhere.app;

public class DialogFragment extends android.support.v4.app.DialogFragment {

	public Activity getSupportActivity() {
		return (Activity) getActivity();
	}
}
