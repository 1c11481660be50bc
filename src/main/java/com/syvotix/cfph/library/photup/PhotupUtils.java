package com.syvotix.cfph.library.photup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import com.syvotix.cfph.library.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers of the photo picker and browser: decoding, EXIF rotation and location, camera
 * files and the media scanner.
 */
public class PhotupUtils {

	/**
	 * Turns a camera JPEG upright: when its EXIF orientation says it is rotated, the file is
	 * rewritten rotated (without EXIF, so it is not rotated twice later).
	 */
	public static void ImgDoDegree(File file) {
		// 0 also covers files with no EXIF or an unreadable EXIF, so those are left untouched.
		int degree = getExifDegree(file.getAbsolutePath());
		if (degree == 0) {
			return;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			return;
		}
		Bitmap rotated = rotate(bmp, degree);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The whole image is re-encoded at quality 90 over the original file.
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			// rotate has already recycled bmp when it made the new bitmap, so only the rotated one
			// is left to recycle here.
			rotated.recycle();
		}
	}

	/**
	 * A new, empty jpg file in the app's photo folder, for the camera or the crop to write.
	 */
	public static File getCameraPhotoFile() {
		// The millisecond timestamp gives a new name per call. A createNewFile failure is only
		// logged, and the File is returned either way.
		File file = new File(AppUtil.getStoragePathPhoto(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Tells the media scanner about a saved JPEG so that it shows in the gallery.
	 */
	public static void scanMediaJpegFile(File file) {
		MediaScannerConnection.scanFile(AppUtil.getAppContext(), new String[] { file.getAbsolutePath() },
				new String[] { "image/jpeg" }, null);
	}

	/**
	 * Decodes the image at uri, sampled down (AppUtil.calculateInSampleSize) to about maxDim.
	 */
	public static Bitmap decodeImage(ContentResolver resolver, Uri uri, int maxDim) throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// The first pass reads only the dimensions that calculateInSampleSize needs, without
		// allocating pixels.
		bounds.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			closeQuietly(in);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = AppUtil.calculateInSampleSize(bounds, maxDim, maxDim);
		in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * The GPS position written in the file's EXIF, or null if it has none.
	 */
	public static Location getExifLocation(String filepath) {
		Location location = null;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			float[] latLong = new float[2];
			if (exif.getLatLong(latLong)) {
				location = new Location("exif");
				location.setLatitude(latLong[0]);
				location.setLongitude(latLong[1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * The rotation in degrees (0, 90, 180, 270) that makes the photo upright: the MediaStore's
	 * orientation for content Uris, the EXIF orientation for files.
	 */
	public static int getOrientationFromContentUri(ContentResolver resolver, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// The MediaStore ORIENTATION column already holds degrees, so no EXIF mapping is
			// needed.
			Cursor cursor = resolver.query(uri, new String[] { ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
			// Also 0 when the query returns null or the row is missing.
			return 0;
		}
		String path = getPathFromContentUri(resolver, uri);
		return path != null ? getExifDegree(path) : 0;
	}

	/**
	 * The file path behind a file or MediaStore Uri, or null if there is none.
	 */
	public static String getPathFromContentUri(ContentResolver resolver, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = resolver.query(uri, new String[] { ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Rotates clockwise by the given degrees; the source bitmap is recycled when a new one is made.
	 * A null bitmap or 0 degrees returns the bitmap as it is.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		// Any multiple of 360, such as 360 or -360, also returns the bitmap unchanged. 450 rotates
		// by 90.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		// createBitmap can return the source itself, and recycling it then would destroy the
		// result.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	static int getExifDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three plain rotations are mapped. Mirrored orientations and a missing tag
			// give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				// Errors on close are ignored.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
