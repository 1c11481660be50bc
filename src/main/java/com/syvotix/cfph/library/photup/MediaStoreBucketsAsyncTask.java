/*
 * The images' bucket ids and names are queried off the UI thread, newest first, and the first name
 * seen for each id is kept in insertion order. The resulting list goes to a weakly held listener
 * on the UI thread.
 */
package com.syvotix.cfph.library.photup;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.ImageColumns;

import com.syvotix.cfph.library.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the MediaStore image buckets in the background: first a bucket for all photos (null id),
 * then each folder once, newest photos first.
 */
public class MediaStoreBucketsAsyncTask extends AsyncTask<Void, Void, List<MediaStoreBucket>> {

	public interface MediaStoreBucketsResultListener {
		void onBucketsLoaded(List<MediaStoreBucket> buckets);
	}

	static final String[] BUCKETS_PROJECTION = { ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME };

	private final Context mContext;
	private final WeakReference<MediaStoreBucketsResultListener> mListener;

	public MediaStoreBucketsAsyncTask(Context context, MediaStoreBucketsResultListener listener) {
		// The application context is kept, so the task holds no activity while it runs.
		mContext = context.getApplicationContext();
		// If the listener is collected before the query ends, onPostExecute drops the result.
		mListener = new WeakReference<MediaStoreBucketsResultListener>(listener);
	}

	@Override
	protected List<MediaStoreBucket> doInBackground(Void... params) {
		ArrayList<MediaStoreBucket> result = new ArrayList<MediaStoreBucket>();
		// The all-photos entry stays first, even when the query returns null.
		result.add(new MediaStoreBucket(null, mContext.getString(R.string.all_photos)));

		Cursor cursor = mContext.getContentResolver().query(MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI,
				BUCKETS_PROJECTION, null, null, ImageColumns.DATE_ADDED + " desc");
		if (cursor != null) {
			try {
				Map<String, String> buckets = new LinkedHashMap<String, String>();
				int idColumn = cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_ID);
				int nameColumn = cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String id = cursor.getString(idColumn);
					// Rows without an id are skipped, and repeats of a known id are ignored, so
					// each name comes from the bucket's newest photo. For example, rows A, B, A
					// give buckets A then B.
					if (id != null && !buckets.containsKey(id)) {
						buckets.put(id, cursor.getString(nameColumn));
					}
				}
				for (Map.Entry<String, String> bucket : buckets.entrySet()) {
					result.add(new MediaStoreBucket(bucket.getKey(), bucket.getValue()));
				}
			} finally {
				// Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
				cursor.close();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(List<MediaStoreBucket> result) {
		MediaStoreBucketsResultListener listener = mListener.get();
		if (listener != null) {
			listener.onBucketsLoaded(result);
		}
	}
}
