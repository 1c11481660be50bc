/* Stand-in for HoloEverywhere's ArrayAdapter (UI library): the framework's ArrayAdapter, see README. */
package org.holoeverywhere.widget;

import android.content.Context;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
