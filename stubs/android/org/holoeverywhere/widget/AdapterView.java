/*
 * Stand-in for HoloEverywhere's AdapterView (UI library), see README. Its widgets extend the
 * framework's, so here it is the view type that its listeners are handed.
 */
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

	Object getItemAtPosition(int position);

	interface OnItemSelectedListener {
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);
	}
}
