/*
 * A Universal Image Loader displayer that wraps each bitmap in a drawable painting it through a
 * BitmapShader inside a circle. The shader's matrix is rebuilt on each bounds change, so the
 * bitmap itself is never resized.
 */
package com.syvotix.cfph.library.http;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the loaded bitmap cropped to a circle (the largest one that fits the view, the bitmap
 * scaled to fill it from the centre); used for head images.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The drawable is swapped in at once, with no fade, and loadedFrom is not used.
		imageAware.setImageDrawable(new CircleDrawable(bitmap));
	}

	static class CircleDrawable extends Drawable {
		private final Bitmap mBitmap;
		private final BitmapShader mShader;
		private final Paint mPaint;
		private final Matrix mMatrix = new Matrix();

		CircleDrawable(Bitmap bitmap) {
			mBitmap = bitmap;
			// CLAMP only matters at the edges; after the centre-crop scale the shader covers the
			// whole bounds.
			mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(mShader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// This is a centre-crop: the larger ratio fills both sides. For example, 200×100
			// bounds and a 100×100 bitmap give scale max(2, 1) = 2, so the bitmap is drawn 200×200
			// and shifted by (100 - 200) / 2 = -50 vertically.
			float scale = Math.max(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2,
					bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2);
			mShader.setLocalMatrix(mMatrix);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The radius is half the shorter side, so 200×100 bounds give a circle of radius 50 at
			// their centre.
			canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, mPaint);
		}

		@Override
		public int getIntrinsicWidth() {
			return mBitmap.getWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return mBitmap.getHeight();
		}

		@Override
		public int getOpacity() {
			// The corners outside the circle stay empty, hence translucent.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}
	}
}
