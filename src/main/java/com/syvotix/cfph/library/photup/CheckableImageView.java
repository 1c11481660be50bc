/*
 * setChecked and toggle flip a flag and refresh the drawable state, and onCreateDrawableState
 * appends state_checked while the flag is set, so the image's selector follows it.
 */
package com.syvotix.cfph.library.photup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An ImageView that is Checkable: its drawable (a selector) shows state_checked.
 */
public class CheckableImageView extends ImageView implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked = false;

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean b) {
		// An unchanged value skips the refresh, so repeated calls with the same value cost
		// nothing.
		if (b != mChecked) {
			mChecked = b;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// The extra slot leaves room for merging state_checked into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
