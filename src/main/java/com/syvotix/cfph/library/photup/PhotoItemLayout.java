/*
 * One cell of the photo picker grid. It inflates its own image and checkbox, and a click on either
 * toggles the cell's checked state and mirrors it into the PhotoUploadController selection from
 * MainApp. The selected count is capped at Constants.UPLOAD_IMG_MAX, with a message shown at the
 * cap. Clicks do nothing until setPhotoSelection binds a PhotoUpload.
 */
package com.syvotix.cfph.library.photup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.MainApp;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.util.ToastUtil;

import org.holoeverywhere.LayoutInflater;

/**
 * Layout for an item in the photo grid.
 */
public class PhotoItemLayout extends CheckableFrameLayout implements
		View.OnClickListener {

	private final PhotoUploadController mController;
	private boolean mAnimateCheck = true;
	private PhotoUpload mSelection;
	private final CheckableImageView mButton;
	private final ImageView mImageView;

	public PhotoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_grid_photo_internal, this);
		mController = MainApp.getInstance().getPhotoUploadController();
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		mButton = (CheckableImageView) findViewById(R.id.civ_button);

		mImageView.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setAnimateWhenChecked(boolean animate) {
		mAnimateCheck = animate;
	}

	public void setShowCheckbox(boolean visible) {
		if (visible) {
			mButton.setVisibility(VISIBLE);
			mButton.setOnClickListener(this);
		} else {
			mButton.setVisibility(GONE);
			mButton.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (mSelection != null) {
			// At most 9 photos can be selected
			if (isChecked() || mController.getSelectedCount() < Constants.UPLOAD_IMG_MAX) {
				toggle();
				// toggle() has already run, so isChecked() here gives the new state, which picks
				// both add or remove and the animation.
				if (isChecked()) {
					mController.addSelection(mSelection);
				} else {
					mController.removeSelection(mSelection);
				}
				if (mAnimateCheck) {
					final Animation anim = AnimationUtils.loadAnimation(
							getContext(),
							isChecked() ? R.anim.photo_selection_added
									: R.anim.photo_selection_removed);
					mButton.startAnimation(anim);
				}
			} else {
				ToastUtil.showMessage(R.string.selected_MaxNum);
			}
		}
	}

	@Override
	public void setChecked(boolean b) {
		super.setChecked(b);
		// A hidden checkbox is not updated, so after setShowCheckbox(true) it shows its old state
		// until setChecked runs again.
		if (mButton.getVisibility() == VISIBLE) {
			mButton.setChecked(b);
		}

	}

	public PhotoUpload getPhotoSelection() {
		return mSelection;
	}

	public void setPhotoSelection(PhotoUpload selection) {
		// The animation is cleared only when a different photo is bound, so a reused cell does not
		// play the previous photo's animation; the checked state is left for the caller to set.
		if (mSelection != selection) {
			mButton.clearAnimation();
			mSelection = selection;
		}
	}

}
