/*
 * Keeps the list of photos selected for upload, capped at MaxSelectNum (1 by default), and
 * announces each change on the default EventBus as a PhotoSelectChangeEvent. getFromContext
 * ignores its argument and returns the controller held by MainApp. Methods that read or change the
 * list lock on the controller; addSelection, addSelections and clearSelected post while holding
 * that lock, while removeSelection posts after releasing it. reset clears the list without posting
 * anything.
 */
package com.syvotix.cfph.library.photup;

import android.content.Context;

import com.syvotix.cfph.library.MainApp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 本地文档上传控制类
 */
public class PhotoUploadController {
    private final Context mContext;
    private final ArrayList<PhotoUpload> mSelectedPhotoList;
    /**
     * Changing this through setMaxSelectNum does not trim a list that is already longer than the
     * new value.
     */
    private int MaxSelectNum=1;

    public static PhotoUploadController getFromContext(Context context) {
    	return MainApp.getInstance().getPhotoUploadController();
    }

    public PhotoUploadController(Context context) {
        mContext = context;
        mSelectedPhotoList = new ArrayList<PhotoUpload>();

        populateFromDatabase();
    }

    public synchronized boolean addSelection(PhotoUpload selection) {
        boolean added = false;
        if (!mSelectedPhotoList.contains(selection)) {
        	if(getSelectedCount()>=MaxSelectNum){
        		// At the cap, the entry at index MaxSelectNum-1 is dropped before appending, e.g.
        		// with a cap of 3 and [a,b,c], adding d gives [a,b,d]; with the default cap of 1
        		// the new photo replaces the only one.
        		mSelectedPhotoList.remove(MaxSelectNum-1);
        	}
            mSelectedPhotoList.add(selection);
            // notify subscribers after all internal state has been set
            postEvent(new PhotoSelectChangeEvent(selection, true));
            added = true;
        }

        return added;
    }

    public synchronized void addSelections(List<PhotoUpload> selections) {
        boolean modified = false;
        // The duplicate check runs against a set of the current selection that grows with each
        // added photo, so a photo listed twice in the incoming list is added once.
        final HashSet<PhotoUpload> tmpset = new HashSet<PhotoUpload>(mSelectedPhotoList);
        for (final PhotoUpload selection : selections) {
            if (tmpset.add(selection)) {
            	if(getSelectedCount()>=MaxSelectNum){
            		mSelectedPhotoList.remove(MaxSelectNum-1);
            	}
                mSelectedPhotoList.add(selection);
                modified = true;
            }
        }
        // The event carries the whole incoming list, including photos that were already selected.
        if (modified) {
            // notify subscribers after all internal state has been set
            postEvent(new PhotoSelectChangeEvent(selections, true));
        }
    }

    public synchronized void clearSelected() {
        if (!mSelectedPhotoList.isEmpty()) {
            // Copied before clearing so the event still holds the photos that were deselected.
            final ArrayList<PhotoUpload> eventResult = new ArrayList<PhotoUpload>(mSelectedPhotoList);
            mSelectedPhotoList.clear();
            postEvent(new PhotoSelectChangeEvent(eventResult, false));
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized List<PhotoUpload> getSelected() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<PhotoUpload>(mSelectedPhotoList);
    }

    public synchronized int getSelectedCount() {
        return mSelectedPhotoList.size();
    }

    @SuppressWarnings("unchecked")
    public synchronized boolean hasSelections() {
        return !mSelectedPhotoList.isEmpty();
    }

    public synchronized boolean isSelected(PhotoUpload photo) {
        return mSelectedPhotoList.contains(photo);
    }

    public boolean removeSelection(PhotoUpload selection) {
        boolean removed = false;
        synchronized (this) {
            if (mSelectedPhotoList.remove(selection)) {
                removed = true;
            }
        }
        if (removed) {
            postEvent(new PhotoSelectChangeEvent(selection, false));
        }

        return removed;
    }

    /**
     * Unlike clearSelected, this posts no event, so subscribers are not told that the selection is
     * empty.
     */
    public void reset() {
        PhotoUpload.clearCache();
        synchronized (this) {
            mSelectedPhotoList.clear();
        }
    }

    void populateFromDatabase() {
    }

    public synchronized void updateDatabase() {
    }

    private void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
    public int getMaxSelectNum() {
		return MaxSelectNum;
	}
	public void setMaxSelectNum(int maxSelectNum) {
		MaxSelectNum = maxSelectNum;
	}
}
