/*
 * Lets the user pick photos, chosen by the btnType extra, either from a MediaStore grid filtered
 * by a bucket spinner or from one camera shot. On the grid path the bucket list loads in the
 * background and the bucket stored in preferences is reselected. Each bucket choice then restarts
 * a cursor loader whose rows feed the grid adapter. Selection changes come through onSelectChange
 * from mPhotoController; for the avatar form type a pick opens the system cropper, and a crop that
 * succeeds is uploaded before the page closes. The camera file and the crop file sit in two fields
 * that are saved across recreation.
 */
package com.syvotix.cfph.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.act.AbsPhotoSelectAct;
import com.syvotix.cfph.library.photup.MediaStoreBucket;
import com.syvotix.cfph.library.photup.MediaStoreBucketsAsyncTask;
import com.syvotix.cfph.library.photup.MediaStoreCursorHelper;
import com.syvotix.cfph.library.photup.PhotoItemLayout;
import com.syvotix.cfph.library.photup.PhotoSelectChangeEvent;
import com.syvotix.cfph.library.photup.PhotoUpload;
import com.syvotix.cfph.library.photup.PhotupCursorLoader;
import com.syvotix.cfph.library.photup.UsersPhotosCursorAdapter;
import com.syvotix.cfph.library.photup.PhotupUtils;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.Spinner;

public class PhotoSelectAct extends AbsPhotoSelectAct implements MediaStoreBucketsAsyncTask.MediaStoreBucketsResultListener, AdapterView.OnItemSelectedListener, MediaScannerConnection.OnScanCompletedListener {
	/**
	 * Request code for the camera capture; onActivityResult tells it apart from the crop request
	 * by this value.
	 */
	final int RESULT_CAMERA = 101;
	final int REQUEST_CROP_PHOTO = 200;
	/**
	 * Loader id used by restartLoader and checked in every loader callback, so any other id is
	 * ignored.
	 */
	static final int LOADER_USER_PHOTOS_EXTERNAL = 1;
	static final String LOADER_PHOTOS_BUCKETS_PARAM = "bucket_id";
	/** 头像修改 */
	private static final int PUBLISH_HEAD = 2;
	/** 商品水印 */
	private static final int PUBLISH_WATER = 3;
	/**
	 * Becomes true only once initView has built the grid layout; the camera path leaves it false,
	 * which onSelectChange and the crop result rely on.
	 */
	boolean isShow;
	int formType = -1;
	/**
	 * Taken from the launching intent and handed unchanged to the upload action after a successful
	 * crop.
	 */
	int mRequestCode = -1;
	/**
	 * Output file given to the camera app; its path is saved in onSaveInstanceState so a recreated
	 * page can still find the shot.
	 */
	private File tempPhotoFile;
	/**
	 * Output file given to the cropper; it holds the 200x200 result that is uploaded.
	 */
	private File mPhotoFile;
	private GridView mPhotoGrid;
	private UsersPhotosCursorAdapter mPhotoAdapter;
	private Spinner mBucketSpinner;
	private ArrayAdapter<MediaStoreBucket> mBucketAdapter;
	/**
	 * The bucket adapter is built on this same list, so it is refilled in place with clear and
	 * addAll rather than replaced.
	 */
	private final ArrayList<MediaStoreBucket> mBuckets = new ArrayList<MediaStoreBucket>();
	private SharedPreferences mPrefs;
	LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// An id other than LOADER_USER_PHOTOS_EXTERNAL falls through and returns null.
			CursorLoader loader = null;
			switch (id) {
				case LOADER_USER_PHOTOS_EXTERNAL:
					String selection = null;
					String[] selectionArgs = null;
					// With no bucket id in args the query has no selection, so photos from every
					// bucket are listed; loadBucketId omits the key when the bucket id is null.
					if (args != null && args.containsKey(LOADER_PHOTOS_BUCKETS_PARAM)) {
						selection = "bucket_id = ?";
						selectionArgs = new String[] { args.getString(LOADER_PHOTOS_BUCKETS_PARAM) };
					}
					// Rows are sorted newest first by date_added.
					loader = new PhotupCursorLoader(PhotoSelectAct.this, MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, MediaStoreCursorHelper.PHOTOS_PROJECTION, selection, selectionArgs, "date_added desc", false);
					break;
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			switch (loader.getId()) {
				case LOADER_USER_PHOTOS_EXTERNAL:
					mPhotoAdapter.swapCursor(cursor);
					// Scrolls back to the top, that is the newest photo, whenever a new bucket's
					// cursor arrives.
					mPhotoGrid.setSelection(0);
					break;
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			switch (loader.getId()) {
				case LOADER_USER_PHOTOS_EXTERNAL:
					// Drops the cursor so the adapter holds no reference to data the loader is
					// about to close.
					mPhotoAdapter.swapCursor(null);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values are read first; intent extras read afterwards override formType when
		// present.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("formType")) {
				formType = savedInstanceState.getInt("formType");
			}
			if (savedInstanceState.containsKey("tempPhotoFile")) {
				tempPhotoFile = new File(savedInstanceState.getString("tempPhotoFile"));
			}
			if (savedInstanceState.containsKey("mPhotoFile")) {
				mPhotoFile = new File(savedInstanceState.getString("mPhotoFile"));
			}
		}
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("formType")) {
			formType = intent.getIntExtra("formType", -1);
		}
		int btnType = -1;
		if (intent != null && intent.hasExtra("btnType")) {
			btnType = intent.getIntExtra("btnType", -1);
		}
		if (intent != null && intent.hasExtra("requestCode")) {
			mRequestCode = intent.getIntExtra("requestCode", -1);
		}
		LogUtil.d(this.getClass().getSimpleName(), " onCreate formType:" + formType);
		// Only 2 (camera) and 1 (grid) are handled; any other btnType builds no layout, so isShow
		// stays false and mPhotoGrid stays null.
		// A camera picker recreated from saved state waits for the shot it already asked for.
		if (btnType == 2 && savedInstanceState == null) {
			takePhoto();
		} else if (btnType == 1) {
			initView();
		}
	}

	void initView() {
		// The avatar form type allows one photo; every other form type uses the shared upload
		// limit.
		if (formType == PUBLISH_HEAD) {
			mPhotoController.setMaxSelectNum(1);
		} else {
			mPhotoController.setMaxSelectNum(Constants.UPLOAD_IMG_MAX);
		}
		isShow = true;
		setContentView(R.layout.photoselect);
		mTitleBar.setTitle(R.string.selected_Please);
		mTitleBar.setOKBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBar.setLeftButton(R.drawable.closex, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button first clears an existing selection and leaves the page only
				// when nothing is selected.
				if (mPhotoController.getSelectedCount() > 0) {
					mPhotoController.clearSelected();
				} else {
					onBackPressed();
				}
			}
		});
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPhotoAdapter = new UsersPhotosCursorAdapter(this, null);
		mBucketAdapter = new ArrayAdapter<MediaStoreBucket>(this, R.layout.spinner_item, mBuckets);
		mBucketAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choice);
		mPhotoGrid = (GridView) findViewById(R.id.gv_photos);
		mPhotoGrid.setAdapter(mPhotoAdapter);
		mBucketSpinner = (Spinner) findViewById(R.id.sp_buckets);
		mBucketSpinner.setAdapter(mBucketAdapter);
		mBucketSpinner.setOnItemSelectedListener(this);
		refreshSelectedPhotosTitle();
		// Buckets load in the background and arrive in onBucketsLoaded, which then picks the
		// bucket and starts the photo loader.
		new MediaStoreBucketsAsyncTask(this, this).execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState.isEmpty()) {
			outState.putBoolean("bug:fix", true);
		}
		LogUtil.d(this.getClass().getSimpleName(), " onSaveInstanceState ");
		if (mPhotoFile != null) {
			outState.putString("mPhotoFile", mPhotoFile.getAbsolutePath());
		}
		if (tempPhotoFile != null) {
			outState.putString("tempPhotoFile", tempPhotoFile.getAbsolutePath());
		}
		// formType is saved only when it was set; the default -1 is left out and onCreate keeps
		// its default.
		if (formType > -1) {
			outState.putInt("formType", formType);
		}
	}

	@Override
	public void onDestroy() {
		// Both temporary files are deleted when the page is finished, including a camera shot
		// that was added to the selection; a recreation keeps them, as their paths are saved.
		if (mPhotoFile != null && isFinishing()) {
			if (mPhotoFile.exists()) {
				mPhotoFile.delete();
			}
			mPhotoFile = null;
		}
		if (tempPhotoFile != null && isFinishing()) {
			if (tempPhotoFile.exists()) {
				tempPhotoFile.delete();
			}
			tempPhotoFile = null;
		}
		// Runs on every destroy, including recreation, so the next picker reopens on the same
		// bucket.
		saveSelectedBucketToPrefs();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
		// A null item leaves the current loader running unchanged.
		final MediaStoreBucket bucket = (MediaStoreBucket) parent.getItemAtPosition(pos);
		if (bucket != null) {
			loadBucketId(bucket.getId());
		}
	}

	@Override
	public void onBucketsLoaded(final List<MediaStoreBucket> buckets) {
		// A null or empty result keeps the current list and starts no photo load.
		if (buckets != null && !buckets.isEmpty()) {
			mBuckets.clear();
			mBuckets.addAll(buckets);
			mBucketAdapter.notifyDataSetChanged();
			setSelectedBucketFromPrefs();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RESULT_CAMERA:
				LogUtil.e(this.getClass().getSimpleName(), " onActivityResult:" + RESULT_CAMERA + "mPhotoFile:" + tempPhotoFile);
				if (tempPhotoFile != null) {
					if (resultCode == RESULT_OK) {
						// The shot is corrected for rotation before it is used.
						PhotupUtils.ImgDoDegree(tempPhotoFile);
						// For the watermark form type the shot is neither selected nor deleted:
						// the field is cleared below, so onDestroy leaves the file on disk, and
						// the page closes.
						if (formType != PUBLISH_WATER) {
							mPhotoController.addSelection(PhotoUpload.getSelection(Uri.fromFile(tempPhotoFile)));
							// 已加入选择，保留临时文件且不结束页面
							break;
						}
					} else {
						// A cancelled or failed capture removes the empty output file, and the
						// page closes below.
						tempPhotoFile.delete();
					}
					tempPhotoFile = null;
				}
				finish();
				break;
			case REQUEST_CROP_PHOTO:
				// Once cropping has returned, whatever the result, the camera shot is no longer
				// needed and is removed here.
				if (tempPhotoFile != null && tempPhotoFile.exists()) {
					tempPhotoFile.delete();
					tempPhotoFile = null;
				}
				if (resultCode == RESULT_OK) {
					if (mPhotoFile != null && mPhotoFile.exists()) {
						// The page closes only when the crop file exists; a missing file shows a
						// message and leaves the grid open.
						AppUtil.doUploadImgAction(this, mPhotoFile, mRequestCode);
						finish();
					} else {
						ToastUtil.showMessage(R.string.data_null);
					}
				}
				// The controller is reset after any crop result, so a failed or cancelled crop
				// also leaves nothing selected.
				mPhotoController.reset();
				// The camera path has no layout, so a crop that gives no photo closes it too.
				if (!isShow) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private void updateUploadView(final PhotoUpload selection, final boolean userIsAdd, final boolean userIsBreak) {
		// mPhotoGrid is null on the camera path, where there is nothing to redraw.
		if (mPhotoGrid != null) {
			// Only the visible child views are checked; rows scrolled out of view get their state
			// when the adapter binds them again.
			int count = mPhotoGrid.getChildCount();
			for (int i = 0; i < count; i++) {
				View childAt = mPhotoGrid.getChildAt(i);
				if (childAt instanceof PhotoItemLayout) {
					PhotoItemLayout view = (PhotoItemLayout) childAt;
					// Without userIsBreak (single pick) every other visible item is unchecked; the
					// one matching the selection is set to userIsAdd. With userIsBreak the others
					// keep their state and the loop stops at the match.
					if (!userIsBreak) {
						view.setChecked(false);
					}
					if (selection.equals(view.getPhotoSelection())) {
						view.setChecked(userIsAdd);
						if (userIsBreak) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Hides an animated image when its animation ends and then removes it from its parent.
	 */
	static class ScaleAnimationListener implements Animation.AnimationListener {
		final ViewGroup mParent;
		final ImageView mAnimatedView;

		public ScaleAnimationListener(ViewGroup parent, ImageView view) {
			super();
			this.mParent = parent;
			this.mAnimatedView = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mAnimatedView.setVisibility(View.GONE);
			// Removal is posted to the parent's queue, so it runs after the animation callback has
			// returned.
			mParent.post(new Runnable() {
				@Override
				public void run() {
					mAnimatedView.destroyDrawingCache();
					mParent.removeView(mAnimatedView);
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	@Override
	public void onSelectChange(PhotoSelectChangeEvent event) {
		if (event.getTarget() != null) {
			// For the avatar form type a pick marks only that cell and goes straight to the
			// cropper, and the title is not refreshed.
			if (formType == PUBLISH_HEAD) {
				updateUploadView(event.getTarget(), event.getIsAdd(), false);
				LogUtil.d(getClass().getSimpleName(), " onSelectChange " + event.getTarget().getOriginalPhotoUri());
				cropPhoto(event.getTarget().getOriginalPhotoUri());
			} else if (isShow) {
				refreshSelectedPhotosTitle();
				if (event.isSingleChange()) {
					LogUtil.d(getClass().getSimpleName(), " test_2 onEvent " + event.getIsAdd());
					updateUploadView(event.getTarget(), event.getIsAdd(), true);
				} else {
					// A change to several photos at once redraws the whole grid instead of single
					// cells.
					mPhotoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/* 剪切图片 */
	private void cropPhoto(Uri filePath) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(filePath, "image/*");
		// Asks for a 1:1 crop scaled to 200 by 200 pixels; since return-data is false, the result
		// is written to the EXTRA_OUTPUT file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// Each crop gets a new output file, which replaces the reference held in mPhotoFile.
		mPhotoFile = PhotupUtils.getCameraPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	@Override
	public void onScanCompleted(final String path, final Uri uri) {
		// Scanner callbacks come off the main thread, so the loader restart is moved to the UI
		// thread; it reloads the current bucket so newly scanned files show up.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MediaStoreBucket bucket = getSelectedBucket();
				if (bucket != null) {
					loadBucketId(bucket.getId());
				}
			}
		});
	}

	private MediaStoreBucket getSelectedBucket() {
		// Null until initView has created the spinner, so callers on the camera path get null.
		if (mBucketSpinner != null) {
			return (MediaStoreBucket) mBucketSpinner.getSelectedItem();
		}
		return null;
	}

	private void loadBucketId(final String bucketId) {
		final Bundle loaderArgs = new Bundle();
		if (bucketId != null) {
			loaderArgs.putString(LOADER_PHOTOS_BUCKETS_PARAM, bucketId);
		}
		try {
			LogUtil.d(this.getClass().getSimpleName(), " test_3 loadBucketId " + bucketId);
			// An IllegalStateException from the loader manager is printed, and the grid keeps its
			// old cursor.
			getSupportLoaderManager().restartLoader(LOADER_USER_PHOTOS_EXTERNAL, loaderArgs, loaderCallbacks);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void saveSelectedBucketToPrefs() {
		final MediaStoreBucket bucket = getSelectedBucket();
		// Nothing is stored on the camera path, where mPrefs and the spinner were never set.
		if (bucket != null && mPrefs != null) {
			mPrefs.edit().putString("selected_media_store_bucket", bucket.getId()).commit();
		}
	}

	private void setSelectedBucketFromPrefs() {
		if (mBucketSpinner != null) {
			// Falls back to the first bucket when no id is stored or the stored id is no longer in
			// the list.
			int pos = 0;
			if (mPrefs != null) {
				final String lastBucket = mPrefs.getString("selected_media_store_bucket", null);
				if (lastBucket != null) {
					for (int i = 0, count = mBuckets.size(); i < count; i++) {
						if (lastBucket.equals(mBuckets.get(i).getId())) {
							pos = i;
							break;
						}
					}
				}
			}
			// Spinner calls its listener only when the position changes. So when pos already
			// matches, for example 0 on the first load, onItemSelected is called directly so a
			// photo load still starts.
			if (pos != mBucketSpinner.getSelectedItemPosition()) {
				mBucketSpinner.setSelection(pos);
			} else {
				onItemSelected(mBucketSpinner, null, pos, 0);
			}
		}
	}

	private void takePhoto() {
		// 进入系统照相机
		if (tempPhotoFile != null) {
			if (tempPhotoFile.exists()) {
				tempPhotoFile.delete();
			}
			tempPhotoFile = null;
		}
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempPhotoFile = PhotupUtils.getCameraPhotoFile();
		LogUtil.e(PhotoSelectAct.this.getClass().getSimpleName(), " takePhoto " + tempPhotoFile.getAbsolutePath());
		it.putExtra("scale", true);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
		startActivityForResult(it, RESULT_CAMERA);
	}

	/**
	 * 按已选照片数刷新标题
	 */
	private void refreshSelectedPhotosTitle() {
		mTitleBar.setTitle(formatSelectedFragmentTitle());
	}

	/** Formats the title from the number of selected photos. */
	private CharSequence formatSelectedFragmentTitle() {
		final int count = mPhotoController.getSelectedCount();
		// For example, 3 selected photos format selected_photos with 3; with none, the plain
		// prompt is shown.
		return count > 0 ? getString(R.string.selected_photos, count) : getString(R.string.selected_Please);
	}
}
