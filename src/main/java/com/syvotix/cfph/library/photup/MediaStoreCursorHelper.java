package com.syvotix.cfph.library.photup;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

/**
 * The MediaStore query of the photo grid and the mapping of its rows to PhotoUpload.
 */
public class MediaStoreCursorHelper {

	public static final Uri MEDIA_STORE_CONTENT_URI = Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Only the id: the grid's CursorAdapter needs _id, and each cell finds its file from the Uri.
	 */
	public static final String[] PHOTOS_PROJECTION = { ImageColumns._ID };

	/**
	 * The photo of the cursor's current row, as contentUri/_ID; null if the row has no id.
	 */
	public static PhotoUpload photosCursorToSelection(Uri contentUri, Cursor cursor) {
		// getColumnIndex rather than getColumnIndexOrThrow, so a cursor without _id gives null
		// instead of an exception.
		int idColumn = cursor.getColumnIndex(ImageColumns._ID);
		if (idColumn == -1 || cursor.isNull(idColumn)) {
			return null;
		}
		return PhotoUpload.getSelection(contentUri, cursor.getLong(idColumn));
	}
}
