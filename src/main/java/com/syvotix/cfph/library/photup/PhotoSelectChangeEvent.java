package com.syvotix.cfph.library.photup;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on the EventBus by PhotoUploadController when photos are added to or removed from the
 * selection. A single change carries one photo, a bulk change (addSelections, clearSelected) the
 * whole list.
 */
public class PhotoSelectChangeEvent {

	private final List<PhotoUpload> mTargets;
	private final boolean mIsAdd;
	private final boolean mSingleChange;

	public PhotoSelectChangeEvent(PhotoUpload target, boolean isAdd) {
		// A single change is wrapped in a one-element list, so getTargets works for both kinds of
		// event.
		mTargets = new ArrayList<PhotoUpload>();
		mTargets.add(target);
		mIsAdd = isAdd;
		mSingleChange = true;
	}

	public PhotoSelectChangeEvent(List<PhotoUpload> targets, boolean isAdd) {
		// The caller's list is kept as it is, not copied. For addSelections this is the whole
		// incoming list, including photos that were already selected.
		mTargets = targets;
		mIsAdd = isAdd;
		mSingleChange = false;
	}

	/**
	 * The changed photo; for a bulk change the first one of the list, or null if it is empty.
	 */
	public PhotoUpload getTarget() {
		return mTargets != null && !mTargets.isEmpty() ? mTargets.get(0) : null;
	}

	public List<PhotoUpload> getTargets() {
		return mTargets;
	}

	public boolean getIsAdd() {
		return mIsAdd;
	}

	public boolean isSingleChange() {
		return mSingleChange;
	}
}
