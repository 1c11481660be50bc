package com.syvotix.cfph.library.photup;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * A CursorLoader that can be told not to reload by itself when the data changes; its owner then
 * restarts it when it wants fresh data.
 */
public class PhotupCursorLoader extends CursorLoader {

	private final boolean mRequeryOnChange;

	public PhotupCursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, boolean requeryOnChange) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		mRequeryOnChange = requeryOnChange;
	}

	@Override
	public void onContentChanged() {
		// When false, content changes are ignored, and the current cursor stays until the loader
		// is restarted.
		if (mRequeryOnChange) {
			super.onContentChanged();
		}
	}
}
