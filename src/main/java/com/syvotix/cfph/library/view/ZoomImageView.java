package com.syvotix.cfph.library.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture in the view and zooms it: pinch to zoom (1x to 4x), double
 * tap to zoom in to 2x or back to fit, drag to move a zoomed picture. While zoomed it scrolls
 * itself, so a ViewPager only turns the page at the picture's edge.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		// Without MATRIX the image matrix set below would be ignored.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamped to 1..MAX_SCALE and applied as target/scale, so the zoom lands on the
				// bound exactly. At 3.5 with factor 1.5, target 4 and the step is 4/3.5.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1f) {
					// Reset returns to the fitted size; applyMatrix then centres it again.
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At the fitted size a drag moves nothing, but the event is still consumed.
				if (getScale() > 1f) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture always starts fitted.
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size. Before layout the size is 0 and the base stays the
		// identity.
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always true while there is a drawable, so both detectors get the whole gesture.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getScale() <= 1f || !getDisplayRect()) {
			return false;
		}
		// direction < 0: can the content move right (its left edge is off screen)
		return direction < 0 ? mRect.left < 0 : mRect.right > getWidth();
	}

	/**
	 * The zoom over the fitted size: 1 when fitted.
	 */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Only MSCALE_X is read. This holds because every scale here is the same on both axes and
		// nothing rotates.
		return values[Matrix.MSCALE_X];
	}

	/** Fits the drawable in the view, centred (as FIT_CENTER). */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		mBaseMatrix.reset();
		// Drawables without a size report -1; they are left unscaled.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the zoomed picture covering the view (or centred where smaller), then shows it. */
	private void applyMatrix() {
		if (getDisplayRect()) {
			float dx = 0, dy = 0;
			int vw = getWidth(), vh = getHeight();
			// Where the picture is narrower it is centred; otherwise a gap at an edge is closed.
			// View 1000 wide, picture 1500 at left 100: dx is -100.
			if (mRect.width() <= vw) {
				dx = (vw - mRect.width()) / 2 - mRect.left;
			} else if (mRect.left > 0) {
				dx = -mRect.left;
			} else if (mRect.right < vw) {
				dx = vw - mRect.right;
			}
			if (mRect.height() <= vh) {
				dy = (vh - mRect.height()) / 2 - mRect.top;
			} else if (mRect.top > 0) {
				dy = -mRect.top;
			} else if (mRect.bottom < vh) {
				dy = vh - mRect.bottom;
			}
			// Added to the zoom matrix so the correction carries into later gestures.
			mSuppMatrix.postTranslate(dx, dy);
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** Puts the drawable's rectangle on screen into mRect; false without a drawable. */
	private boolean getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		// Overwrites mDrawMatrix and mRect; applyMatrix rebuilds mDrawMatrix after its correction.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mRect);
		return true;
	}
}
