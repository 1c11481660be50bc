/*
 * Lets the user pick photos, either from the device gallery grouped by media-store bucket or by
 * taking a new one with the camera, and in single-pick mode crops the chosen photo and hands it on
 * for upload. onCreate reads the form type, button type and request code from the intent, then
 * either starts the camera or builds the grid and bucket spinner. Buckets load asynchronously, the
 * last used bucket is restored from preferences, and picking a bucket restarts a cursor loader
 * filtered to it. Selection events from the shared photo controller update the title and
 * checkmarks, or start a crop, and onActivityResult finishes, crops or uploads.
 */
package com.syvotix.cfph.library.act;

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
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.photup.MediaStoreBucket;
import com.syvotix.cfph.library.photup.MediaStoreBucketsAsyncTask;
import com.syvotix.cfph.library.photup.MediaStoreCursorHelper;
import com.syvotix.cfph.library.photup.PhotoItemLayout;
import com.syvotix.cfph.library.photup.PhotoSelectChangeEvent;
import com.syvotix.cfph.library.photup.PhotoUpload;
import com.syvotix.cfph.library.photup.PhotupCursorLoader;
import com.syvotix.cfph.library.photup.PhotupUtils;
import com.syvotix.cfph.library.photup.UsersPhotosCursorAdapter;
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

public class PhotoSelectAct extends AbsPhotoSelectAct implements
		MediaStoreBucketsAsyncTask.MediaStoreBucketsResultListener, AdapterView.OnItemSelectedListener, MediaScannerConnection.OnScanCompletedListener {

	private GridView mPhotoGrid;
	private Spinner mBucketSpinner;
	private UsersPhotosCursorAdapter mPhotoAdapter;
	private ArrayAdapter<MediaStoreBucket> mBucketAdapter;

	private SharedPreferences mPrefs;
	/**
	 * Request codes told apart in onActivityResult, so the two values must differ.
	 */
	final int RESULT_CAMERA = 101;
	final int REQUEST_CROP_PHOTO = 200;
	/**
	 * Camera output file. It is deleted when the shot is cancelled, when a crop returns, or when
	 * the activity finishes, and its path survives recreation through the saved state.
	 */
	private File tempPhotoFile;
	/**
	 * Crop output file, written by the crop activity and uploaded when the crop succeeds.
	 */
	private File mPhotoFile;
	/**
	 * Stays -1 when neither saved state nor the intent gives a value; the value 2 selects
	 * single-pick mode with cropping.
	 */
	int formType = -1;
	
	/**
	 * Passed unchanged to AppUtil.doUploadImgAction with the cropped file.
	 */
	int mRequestCode = -1;
	
	static final String LOADER_PHOTOS_BUCKETS_PARAM = "bucket_id";
	static final int LOADER_USER_PHOTOS_EXTERNAL = 1;
	
	/**
	 * Final and refilled in place, so the spinner adapter built over it sees new buckets after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<MediaStoreBucket> mBuckets = new ArrayList<MediaStoreBucket>();
	
	/**
	 * Becomes true only in initView, so while false the grid, spinner, adapters and prefs are all
	 * still null.
	 */
	boolean isShow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			if(savedInstanceState.containsKey("formType")){
				formType = savedInstanceState.getInt("formType");
			}
			if (savedInstanceState.containsKey("tempPhotoFile")) {
				tempPhotoFile = new File(savedInstanceState
						.getString("tempPhotoFile"));
			}			
			if (savedInstanceState.containsKey("mPhotoFile")) {
				mPhotoFile = new File(savedInstanceState
						.getString("mPhotoFile"));
			}
		}
		// Read after the saved state, so an intent extra overrides a restored formType.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("formType")) {
			formType = intent.getIntExtra("formType", -1);
		}
		int type = -1;
		if(intent != null && intent.hasExtra("btnType")){
			type = intent.getIntExtra("btnType", -1);
		}
		if(intent != null && intent.hasExtra("requestCode")){
			mRequestCode = intent.getIntExtra("requestCode", -1);
		}
		LogUtil.d(this.getClass().getSimpleName(), " onCreate formType:"+formType);
		// btnType 2 takes a new photo, 1 opens the gallery picker; a camera picker recreated from
		// saved state waits for the shot it already asked for.
		if(type == 2 && savedInstanceState == null){
			takePhoto();					
		}else if(type == 1){
			initView();
		}		
	}
	/**
	 * The adapters are set up before the bucket task starts, because its result reaches
	 * onBucketsLoaded, which uses mBucketAdapter and the spinner.
	 */
	void initView(){
		// formType 2 picks a single photo that is cropped afterwards
		if(formType == 2){
			mPhotoController.setMaxSelectNum(1);
		}else{
			mPhotoController.setMaxSelectNum(Constants.UPLOAD_IMG_MAX); 
		}

		isShow = true;
		setContentView(R.layout.photoselect);
		mTitleBar.setTitle(R.string.selected_Please);
		mTitleBar.setOKBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoSelectAct.this.onBackPressed();
			}
		});
		mTitleBar.setLeftButton(R.drawable.closex, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The first tap clears any selection; a tap with nothing selected leaves the
				// screen.
				if(mPhotoController.getSelectedCount()>0){
					mPhotoController.clearSelected();
				}else{
					PhotoSelectAct.this.onBackPressed();
				}
			}});
		
		
		// Assigned only here, so on the camera path mPrefs stays null and
		// saveSelectedBucketToPrefs stores nothing.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPhotoAdapter = new UsersPhotosCursorAdapter(this, null);
		mBucketAdapter = new ArrayAdapter<MediaStoreBucket>(
				this, R.layout.spinner_item, mBuckets);
		mBucketAdapter.setDropDownViewResource(R.layout.simple_list_item_single_choice);
		mPhotoGrid = (GridView) findViewById(R.id.gv_photos);
		mPhotoGrid.setAdapter(mPhotoAdapter);
		mBucketSpinner = (Spinner) findViewById(R.id.sp_buckets);
		mBucketSpinner.setAdapter(mBucketAdapter);
		mBucketSpinner
				.setOnItemSelectedListener(this);
		refreshSelectedPhotosTitle();
		new MediaStoreBucketsAsyncTask(this, this).execute();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds a marker key when nothing else was saved, so the bundle passed on is never empty.
		if (outState.isEmpty())
			outState.putBoolean("bug:fix", true);
		LogUtil.d(this.getClass().getSimpleName(), " onSaveInstanceState ");
		if (mPhotoFile != null) {
			outState.putString("mPhotoFile", mPhotoFile.getAbsolutePath());
		}
		if (tempPhotoFile != null) {
			outState.putString("tempPhotoFile", tempPhotoFile.getAbsolutePath());
		}		
		if(formType>-1){
			outState.putInt("formType", formType);
		}		
	}

	@Override
	public void onDestroy() {
		// The files are kept when the activity is only recreated: their paths are saved for it.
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
		// Runs on every destroy; without a spinner there is no selected bucket and nothing is
		// written.
		saveSelectedBucketToPrefs();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> view, View selectedItem, int position, long id) {
		// setSelectedBucketFromPrefs also calls this directly with a null item view and id 0; only
		// the position is used here.
		MediaStoreBucket bucket = (MediaStoreBucket) view.getItemAtPosition(position);
		if (bucket != null) {
			loadBucketId(bucket.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onBucketsLoaded(List<MediaStoreBucket> buckets) {
		// A null or empty result leaves the old list as it is, so no bucket is selected and no
		// loader starts.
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
			LogUtil.e(this.getClass().getSimpleName(), " onActivityResult:" + requestCode+"mPhotoFile:"+tempPhotoFile);
			// With no camera file to read, the activity just finishes.
			if (tempPhotoFile != null) {
				if (resultCode == RESULT_OK) {
					PhotupUtils.ImgDoDegree(tempPhotoFile);
					mPhotoController.addSelection(PhotoUpload.getSelection(Uri.fromFile(tempPhotoFile)));
					// the photo stays open for cropping
					if(formType == 2){
						break;
					}
				} else {
					tempPhotoFile.delete();
				}
				tempPhotoFile = null;
			}
			// Reached after a cancelled shot or a successful one outside single-pick mode; the
			// photo was already added to the controller.
			finish();
			break;
		case REQUEST_CROP_PHOTO:
			// The camera shot that fed the crop is removed whatever the crop result.
			if (tempPhotoFile != null && tempPhotoFile.exists()) {
				tempPhotoFile.delete();
				tempPhotoFile = null;
			}
			if (resultCode == RESULT_OK) {
				if (mPhotoFile != null && mPhotoFile.exists()) {
					AppUtil.doUploadImgAction(this, mPhotoFile, mRequestCode);
					finish();
				} else {
					ToastUtil.showMessage(R.string.data_null);
				}
			}
			// Clears the selection after every crop, so the next pick starts empty.
			mPhotoController.reset();
			// The camera path has no layout, so a crop that gives no photo closes it too.
			if (!isShow)
				finish();
			break;
		}
	}

	/**
	 * Walks only the child views the grid currently holds. With single true, the first view
	 * matching the target is set to isAdd and the walk stops. With single false, every other view
	 * is unchecked as well: for three items with the second as target and isAdd true, they become
	 * unchecked, checked, unchecked.
	 */
	private void updateUploadView(PhotoUpload target, boolean isAdd, boolean single){
		if(mPhotoGrid !=null){
		    int count = mPhotoGrid.getChildCount();
		    for (int i = 0; i < count; i++) {
		      View childView = mPhotoGrid.getChildAt(i);
		      if ((childView instanceof PhotoItemLayout)) {
		        PhotoItemLayout upl = (PhotoItemLayout)childView;
		        if(target.equals(upl.getPhotoSelection())){
		        	upl.setChecked(isAdd);
		        	if(single){
		        		return;
		        	}
		        }else{
		        	if(!single){
		        		upl.setChecked(false);
		        	}
		        }
		      }
		    }
		}
	}
	@Override
	public void onSelectChange(PhotoSelectChangeEvent event) {
		// Events without targets change nothing.
		if(event.getTargets() == null || event.getTargets().size()<1){
			return;
		}
		// In single-pick mode any change, add or remove, starts a crop of the event's target.
		if(formType == 2){
			updateUploadView(event.getTarget(), event.getIsAdd(), false);
			cropPhoto(event.getTarget().getOriginalPhotoUri());
		}else if(isShow){
			refreshSelectedPhotosTitle();
			// A single change touches only the matching view on screen; a bulk change rebinds the
			// whole grid.
			if(event.isSingleChange()){
				updateUploadView(event.getTarget(), event.getIsAdd(), true);
			}else{
				mPhotoAdapter.notifyDataSetChanged();
			}
		}
	} 

	/**
	 * Asks for a 1:1, 200 by 200 JPEG written to a new mPhotoFile; return-data is false, so the
	 * image comes back through that file, not the result intent, and the result arrives under
	 * REQUEST_CROP_PHOTO.
	 */
	private void cropPhoto(Uri filePath) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(filePath, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		mPhotoFile = PhotupUtils.getCameraPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The loader and grid are touched on the UI thread, whichever thread delivered the scan
		// result.
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				MediaStoreBucket bucket  = getSelectedBucket();
				if(bucket != null){
					loadBucketId(bucket.getId());
				}
			}
		});
	}

	/**
	 * Returns null on the camera path, where the spinner was never built.
	 */
	private MediaStoreBucket getSelectedBucket() {
		if (mBucketSpinner != null) {
			return (MediaStoreBucket) mBucketSpinner.getSelectedItem();
		}
		return null;
	}

	/**
	 * A null id leaves the bundle empty, so the loader queries images from every bucket. If
	 * restartLoader throws IllegalStateException, the exception is logged and the grid keeps its
	 * previous cursor.
	 */
	private void loadBucketId(String id) {

		Bundle data = new Bundle();
		if (id != null) {
			data.putString(LOADER_PHOTOS_BUCKETS_PARAM, id);
		} 
		try{
			LogUtil.d(this.getClass().getSimpleName(), " test_3 loadBucketId "+id);
			getSupportLoaderManager().restartLoader(LOADER_USER_PHOTOS_EXTERNAL, data, loaderCallbacks);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}

	LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		public Loader<Cursor> onCreateLoader(int id, Bundle data) {

			Loader<Cursor> loader = null;
			switch (id) {
			case LOADER_USER_PHOTOS_EXTERNAL:
				String where = null;
				String[] whereArgs = null;
				// Filters on bucket_id only when an id was given; rows are sorted newest first by
				// DATE_ADDED.
				if (data != null && data.containsKey(LOADER_PHOTOS_BUCKETS_PARAM)) {
					where = "bucket_id = ?";
					whereArgs = new String[] { data.getString(LOADER_PHOTOS_BUCKETS_PARAM) };
				}
				loader = new PhotupCursorLoader(PhotoSelectAct.this, 
						MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, 
						MediaStoreCursorHelper.PHOTOS_PROJECTION, 
						where, 
						whereArgs,
						MediaStore.Images.Media.DATE_ADDED + " desc", 
						false); 
				break;
			}

			return loader;
		}

		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			switch (loader.getId()) {
			case LOADER_USER_PHOTOS_EXTERNAL:
				mPhotoAdapter.swapCursor(cursor);
				// Scrolls back to the top, since the new cursor can hold a different bucket.
				mPhotoGrid.setSelection(0);
				break;
			}
		}

		public void onLoaderReset(Loader<Cursor> loader) {
			switch (loader.getId()) {
			case LOADER_USER_PHOTOS_EXTERNAL:
				// Drops the adapter's cursor so the grid stops reading from it.
				mPhotoAdapter.swapCursor(null);
				break;
			}
		}
	};
	/**
	 * Writes under the same key that setSelectedBucketFromPrefs reads.
	 */
	private void saveSelectedBucketToPrefs() {
		MediaStoreBucket bucket = getSelectedBucket();
		if (bucket != null && mPrefs != null) {
			mPrefs.edit()
					.putString("selected_media_store_bucket", bucket.getId())
					.commit();
		}
	}

	private void setSelectedBucketFromPrefs() {
		if (mBucketSpinner == null) {
			return;
		}
		// Falls back to the first bucket when no id was saved or the saved id is no longer in the
		// list.
		int selected = 0;
		if (mPrefs != null) {
			String lastBucketId = mPrefs.getString("selected_media_store_bucket", null);
			if (lastBucketId != null) {
				for (int i = 0, z = mBuckets.size(); i < z; i++) {
					if (lastBucketId.equals(mBuckets.get(i).getId())) {
						selected = i;
						break;
					}
				}
			}
		}
		// setSelection fires onItemSelected only when the position changes, so an unchanged
		// position calls it directly to make sure the photos load: a saved bucket at index 0 with
		// the spinner already at 0 takes the direct call.
		if (selected != mBucketSpinner.getSelectedItemPosition()) {
			mBucketSpinner.setSelection(selected);
		} else {
			onItemSelected(mBucketSpinner, null, selected, 0);
		}
	}

	/**
	 * Any previous camera file is deleted first; the camera then writes its full image into the
	 * new file through EXTRA_OUTPUT.
	 */
	private void takePhoto() {
		if (tempPhotoFile != null) {
			if (tempPhotoFile.exists()) {
				tempPhotoFile.delete();
			}
			tempPhotoFile = null;
		}
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempPhotoFile = PhotupUtils.getCameraPhotoFile(); 
        LogUtil.e(this.getClass().getSimpleName()," takePhoto "+tempPhotoFile.getAbsolutePath());
        takePictureIntent.putExtra("scale", true);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        startActivityForResult(takePictureIntent, RESULT_CAMERA); 
	}

	private void refreshSelectedPhotosTitle() {
		mTitleBar.setTitle(formatSelectedFragmentTitle());
	}

	/**
	 * With 3 selected the title is selected_photos formatted with 3; with 0 it falls back to the
	 * prompt string.
	 */
	private CharSequence formatSelectedFragmentTitle() {
		int count = mPhotoController.getSelectedCount();
		if (count > 0) {
			return getString(R.string.selected_photos, count);
		} else {
			return getString(R.string.selected_Please);
		}
	}
	
	/**
	 * Hides the animated view when its animation ends and removes it in a posted task, so the
	 * parent's children change only after the animation callback has returned.
	 */
	static class ScaleAnimationListener implements Animation.AnimationListener {

		final ViewGroup mParent;
		final ImageView mAnimatedView;

		public ScaleAnimationListener(ViewGroup parent, ImageView animatedView) {
			mParent = parent;
			mAnimatedView = animatedView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mAnimatedView.setVisibility(View.GONE);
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
}
