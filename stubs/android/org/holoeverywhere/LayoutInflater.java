/* Stand-in for HoloEverywhere's LayoutInflater (UI library): a thin layer on android.view.LayoutInflater, see README. */
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

	protected LayoutInflater(android.view.LayoutInflater original, Context newContext) {
		super(original, newContext);
	}

	public static LayoutInflater from(Context context) {
		return new LayoutInflater(android.view.LayoutInflater.from(context), context);
	}

	public View inflate(int resource) {
		return inflate(resource, null);
	}

	@Override
	public android.view.LayoutInflater cloneInContext(Context newContext) {
		return new LayoutInflater(this, newContext);
	}

	/** Bare tag names ("TextView") are looked up in the framework's widget packages. */
	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : PREFIXES) {
			try {
				View view = createView(name, prefix, attrs);
				if (view != null) {
					return view;
				}
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return super.onCreateView(name, attrs);
	}
}
