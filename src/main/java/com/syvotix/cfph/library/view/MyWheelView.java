package com.syvotix.cfph.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the adapter's current item in the middle row with two neighbours above and
 * below, and the label after the current item. A vertical drag or fling turns the wheel; it always
 * comes to rest on an item. Every change of the current item, by touch or by setCurrentItem, is
 * sent to the changing listeners.
 */
public class MyWheelView extends View {
	/** Rows shown: the current item and two on each side. */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds of the animation that settles the wheel on a row.
	 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint;
	private final Paint currentPaint;
	private final Paint linePaint;
	private final int itemHeight;
	private final int labelGap;

	/** How far the items are moved down from their rest position, in pixels. */
	private int scrollingOffset;
	private final Scroller scroller;
	private int lastScrollY;
	private boolean isScrolling;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private final int minFlingVelocity;

	public MyWheelView(Context context) {
		super(context);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(0xFF999999);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(0xFF222222);
		currentPaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1, textSize / 16));
		// Row height is 2.2 text sizes: 32px text gives 70px rows.
		itemHeight = (int) (textSize * 2.2f);
		labelGap = (int) (textSize / 4);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * A null adapter shows an empty wheel. The current item is kept; set it again after changing
	 * the adapter.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range wraps around on a cyclic wheel and is ignored otherwise, as it is
	 * while there is no adapter or it is empty.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// On a cyclic wheel with 10 items, -3 becomes 7 and 23 becomes 3.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Setting the same index notifies no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for two four-digit strings plus padding.
		int width = getPaddingLeft() + getPaddingRight() + (int) currentPaint.measureText("0000") * 2;
		int height = getPaddingTop() + getPaddingBottom() + itemHeight * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Middle of the padded area; the current row is centred on it.
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int top = centerY - itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Includes the gap. Items are centred together with the label, so centerX moves left by
		// half of it.
		float labelWidth = label == null || label.length() == 0 ? 0 : currentPaint.measureText(label) + labelGap;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / 2;
		int count = adapter.getItemsCount();
		// Text baseline offset that puts the text's middle on the row's middle.
		float baseline = -(currentPaint.descent() + currentPaint.ascent()) / 2;
		// 5/2 + 1 = 3, so rows -3..3 are drawn: one more on each side than is visible, so a row
		// sliding in is already there.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// Java's % keeps the sign, so the second modulo is needed: -1 with 10 items gives
				// 9.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			if (i == 0) {
				canvas.drawText(text, centerX, y, currentPaint);
				if (labelWidth > 0) {
					float x = centerX + currentPaint.measureText(text) / 2 + labelGap;
					currentPaint.setTextAlign(Paint.Align.LEFT);
					// Drawn at the centre without scrollingOffset, so the label stays put while
					// the items move. The shared paint's alignment is restored afterwards.
					canvas.drawText(label, x, centerY + baseline, currentPaint);
					currentPaint.setTextAlign(Paint.Align.CENTER);
				}
			} else {
				canvas.drawText(text, centerX, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops any fling or settle in progress.
			scroller.forceFinished(true);
			isScrolling = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Cut to whole pixels; lastTouchY advances only by what was used, so fractions carry
			// into the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			// The tracker is recycled and dropped; the next gesture obtains a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			// The scroller starts at 0 and computeScroll moves by differences from this value.
			lastScrollY = 0;
			isScrolling = true;
			// A cancel never flings, it only settles.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				// The ±MAX_VALUE/2 bounds leave the fling unlimited; doScroll stops it at the ends
				// of a wheel that is not cyclic.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; each whole row passed makes the item above (delta > 0) or
	 * below (delta < 0) the current one. A wheel that is not cyclic stops at its first and last
	 * items.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		// Division cuts toward zero, so the remaining offset keeps its sign and stays under one
		// row. With 70px rows and offset 150: rows 2, offset 10.
		int rows = scrollingOffset / itemHeight;
		int pos = currentItem - rows;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Not cyclic: only the rows that exist are used up, and the rest stays in the offset
			// until the check below.
			rows = currentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - rows * itemHeight;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset;
		if (!isCyclic) {
			// Past the first or last item there is nothing to show, so the offset goes to 0 and a
			// fling stops.
			if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
				scroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/** Scrolls to the nearest row, so the wheel rests on an item. */
	private void justify() {
		int delta;
		// Rounds to the nearest row. With 70px rows, offset 40 gives delta 30, and doScroll then
		// turns that into one row with offset 0.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		// Settled: this and an empty adapter are the only ways isScrolling ends.
		if (delta == 0) {
			isScrolling = false;
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!isScrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0 && adapter != null && adapter.getItemsCount() > 0) {
				doScroll(delta);
			}
			// Asks for another frame so computeScroll keeps running until the scroller finishes.
			postInvalidate();
		} else if (adapter != null && adapter.getItemsCount() > 0) {
			// After a fling or settle ends, justify runs again; once the offset is 0 it stops
			// scrolling.
			justify();
		} else {
			scrollingOffset = 0;
			isScrolling = false;
		}
	}
}
