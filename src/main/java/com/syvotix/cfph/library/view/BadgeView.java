package com.syvotix.cfph.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvotix.cfph.library.util.ScreenUtils;

/**
 * A small badge (a count or a dot) drawn over a target view. The target is wrapped in a FrameLayout
 * that takes its place in its parent, and the badge sits in that frame's top-right corner.
 */
public class BadgeView extends TextView {
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		// One radius for both axes of all four corners, so the eight values are the same.
		int radius = ScreenUtils.dip2px(8);
		float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(Color.parseColor("#CCFF0000"));
		setBackgroundDrawable(background);
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingH = ScreenUtils.dip2px(5);
		setPadding(paddingH, 0, paddingH, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// Hidden until show() is called.
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * Puts a FrameLayout where the target was (same index and layout params) and adds the target
	 * and this badge to it.
	 */
	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must already be in a ViewGroup; a target with no parent fails here or on the
		// next line.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// The index is read before the target is removed, so the frame goes into the same slot.
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		// The frame takes the target's own layout params and so its place in the parent's layout.
		parent.addView(container, index, lp);
		// The target fills the frame, so the frame keeps the target's size and the badge lies over
		// it.
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this);
		parent.invalidate();
	}

	/** Only the top-right corner (2), the one the app asks for, is drawn. */
	public void setBadgePosition(int layoutPosition) {
	}

	/**
	 * @param horizontal margin from the left or right edge, in pixels
	 * @param vertical margin from the top or bottom edge, in pixels
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		badgeMarginH = horizontal;
		badgeMarginV = vertical;
	}

	/**
	 * Adds offset to the number shown; text that is not a number counts as 0.
	 */
	public int increment(int offset) {
		int i;
		try {
			i = Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			i = 0;
		}
		// The sum is plain int arithmetic and wraps on overflow.
		i += offset;
		setText(String.valueOf(i));
		return i;
	}

	public void show() {
		// Layout params are set here, so margins set after construction count; margins changed
		// later need another show().
		applyLayoutParams();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		// Only the right and top margins are used, matching the top-right gravity.
		lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
		setLayoutParams(lp);
	}
}
