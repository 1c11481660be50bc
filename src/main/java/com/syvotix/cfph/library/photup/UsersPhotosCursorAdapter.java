package com.syvotix.cfph.library.photup;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.syvotix.cfph.library.MainApp;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.http.ImageGet;

/**
 * Cursor adapter backing the UsersPhotos grid
 * 
 * This class is responsible for adapting the view layout.
 */
public class UsersPhotosCursorAdapter extends ResourceCursorAdapter {

    /**
     * Shared application controller; each cell's checked state is read from it on every bind, so
     * it reflects the current selection.
     */
    private final PhotoUploadController mController;

    public UsersPhotosCursorAdapter(Context context, Cursor c) {
        super(context, R.layout.item_grid_photo_user, c, 0);
        mController = MainApp.getInstance().getPhotoUploadController();
        // One loader serves every cell; 200 is passed straight through to ImageGet.
        imgloader=new ImageGet(context, 200);
    }

    ImageGet imgloader;
    private ImageView imageView;
    @Override
    public void bindView(View view, Context context, Cursor c) {
        PhotoItemLayout item = (PhotoItemLayout) view;
        imageView = item.getImageView();
        // Rows that cannot be turned into a PhotoUpload get a cleared, unchecked cell, so a
        // recycled view shows nothing of the previous row.
        PhotoUpload uload = MediaStoreCursorHelper.photosCursorToSelection(MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, c);
        if (uload != null) {

            imgloader.loadImage("file:///" + uload.getOriginalFilePath(), imageView);
            item.setPhotoSelection(uload);

            if (mController != null) {
                ((Checkable) view).setChecked(mController.isSelected(uload));
            }

        } else {
            imageView.setImageDrawable(null);
            item.setPhotoSelection(null);
            ((Checkable) view).setChecked(false);
        }
    }

}
