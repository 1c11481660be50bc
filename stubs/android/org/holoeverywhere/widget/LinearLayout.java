/* Stand-in for HoloEverywhere's LinearLayout (UI library): the framework's widget, see README. */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

	public LinearLayout(Context context) {
		super(context);
	}

	public LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
