/*
 * Represents one picked photo by its URI and produces its bitmaps, file path and EXIF data through
 * PhotupUtils. A static cache hands out one instance per URI, and equals and hashCode compare by
 * URI, so distinct instances for the same photo still match. Only the URI string survives Java
 * serialization; the Uri and bitmap fields are transient, and the Uri is rebuilt on first use.
 */
package com.syvotix.cfph.library.photup;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvotix.cfph.library.MainApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PhotoUpload implements Serializable{
	
	/**
	 * Static, so entries stay until clearCache runs; both getSelection and populateCache write to
	 * it.
	 */
	private static final HashMap<Uri, PhotoUpload> SELECTION_CACHE = new HashMap<Uri, PhotoUpload>();
	private transient Uri mFullUri;
	private String mFullUriString;
	private transient Bitmap mBigPictureNotificationBmp;
	
	/**
	 * Returns the cached instance for the URI, or creates and stores one, so repeated calls with
	 * equal URIs get the same object; a null URI throws in the constructor.
	 */
	public static PhotoUpload getSelection(Uri uri) {
        PhotoUpload item = SELECTION_CACHE.get(uri);
        if (item == null) {
            item = new PhotoUpload(uri);
            SELECTION_CACHE.put(uri, item);
        }
        return item;
    }
	
	 public static void clearCache() {
	        SELECTION_CACHE.clear();
	    }
	 
	 /**
	  * Entries are keyed by each item's URI and replace any existing entry, so the passed
	  * instances become the ones getSelection returns.
	  */
	 public static void populateCache(List<PhotoUpload> photoSelections) {
		 for (PhotoUpload selection : photoSelections) {
	            SELECTION_CACHE.put(selection.getOriginalPhotoUri(), selection);
	        }
	    }
	 
	 /**
	  * Appends the id as the last path segment, so a base of .../media with id 42 looks up
	  * .../media/42.
	  */
	 public static PhotoUpload getSelection(Uri baseUri, long id) {
		 return getSelection(Uri.withAppendedPath(baseUri, String.valueOf(id)));
	 }
	 

	 PhotoUpload() {
	 }
	 
	 private PhotoUpload(Uri uri){
		 mFullUri = uri;
		 mFullUriString = uri.toString();
	 }
	 
	 @Override
	public boolean equals(Object obj) {
		 if(obj instanceof PhotoUpload){
			 return getOriginalPhotoUri().equals(((PhotoUpload)obj).getOriginalPhotoUri());
		 }
		 return false;
	}
	 
	 public boolean isValid(Context context){
		 boolean ret = false;
		 File file = null;
		 String path = PhotupUtils.getPathFromContentUri(context.getContentResolver(), getOriginalPhotoUri());
		 if(path!=null){
			 file = new File(path);
			 ret = file.exists();
		 }
			
		 return ret;
	}
	 
	 public Bitmap getBigPictureNotificationBmp() {
	        return mBigPictureNotificationBmp;
	    }
	 
	 /**
	  * Decodes with a bound of the smallest screen dimension, then rotates by the EXIF
	  * orientation; on a FileNotFoundException the stack trace is printed and bmp is returned as
	  * it stood, which is null if decoding had not finished.
	  */
	 public Bitmap getDisplayImage(Context context) {
		 Bitmap bmp = null;
		 try{
			 int size = MainApp.getInstance().getSmallestScreenDimension();
			 bmp = PhotupUtils.decodeImage(context.getContentResolver(), getOriginalPhotoUri(), size);
			 int rotate = getExifRotation(context);
			 bmp = PhotupUtils.rotate(bmp, rotate);
		 } catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		 return bmp;
	 }
	 /**
	  * Unlike the one-argument form, this applies no EXIF rotation.
	  */
	 public Bitmap getDisplayImage(Context context,int MaxSize) {
		 Bitmap bmp = null;
		 try{
			 bmp = PhotupUtils.decodeImage(context.getContentResolver(), getOriginalPhotoUri(), MaxSize);
		 } catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		 return bmp;
	 }
	 
	 /**
	     * The key to lookup the display version of this photo from the
	     * MemoryCache. This key is purposefully different from
	     * getThumbnailImageKey().
	     */
	    public String getDisplayImageKey() {
	        return "dsply_" + getOriginalPhotoUri();
	    }
	    
	    public Location getExifLocation(Context context) {
	        Location location = null;
	        String path = PhotupUtils.getPathFromContentUri(context.getContentResolver(), getOriginalPhotoUri());
	        if (path != null) {
	            location = PhotupUtils.getExifLocation(path);
	        }

	        return location;
	    }
	    
	    public int getExifRotation(Context context) {
	        return PhotupUtils.getOrientationFromContentUri(context.getContentResolver(),
	                getOriginalPhotoUri());
	    }
	    
	    /**
	     * mFullUri is transient, so after deserialization it is null; it is then parsed once from
	     * the saved string and kept.
	     */
	    public Uri getOriginalPhotoUri() {
	    	if (mFullUri == null && !TextUtils.isEmpty(mFullUriString)) {
	    		mFullUri = Uri.parse(mFullUriString);
	    	}
	        return mFullUri;
	    }
	    
	    public Bitmap getThumbnailImage(Context context) {
	        Bitmap bitmap;
	        // Content URIs use the MediaStore micro thumbnail; other schemes are decoded with a
	        // bound of 200 and then rotated.
	        if ("content".equals(getOriginalPhotoUri().getScheme())) {
	            bitmap = getThumbnailImageFromMediaStore(context);
	        } else {
					Bitmap bmp;
					try {
						bmp = PhotupUtils.decodeImage(context.getContentResolver(), getOriginalPhotoUri(), 200);
						int rotate = getExifRotation(context);
		            bitmap = PhotupUtils.rotate(bmp, rotate);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						bitmap = null;
					}
	        }
	        return bitmap;
	    }
	    
	    public String getThumbnailImageKey() {
	        // For a URI u, the keys differ only in prefix (thumb_u against dsply_u), so both sizes
	        // can share one cache.
	        return "thumb_" + getOriginalPhotoUri();
	    }
	    
	    public String getOriginalFilePath(){
	    	Context context = MainApp.getInstance();
	    	return PhotupUtils.getPathFromContentUri(context.getContentResolver(), getOriginalPhotoUri());
	    }
	    
	    @Override
	    public int hashCode() {
	        
	        return getOriginalPhotoUri().hashCode() ;
	    }
	    
	    private Bitmap getThumbnailImageFromMediaStore(Context context) {
	        Bitmap bitmap = null;
	        context.getResources();
	        try {
	            // The last path segment must be a numeric MediaStore id; a non-numeric one throws
	            // NumberFormatException, which is caught below, and the method returns null. An
	            // exception after getThumbnail leaves the unrotated thumbnail as the result.
	            long id = Long.parseLong(getOriginalPhotoUri().getLastPathSegment());
	            bitmap = MediaStore.Images.Thumbnails
	                    .getThumbnail(context.getContentResolver(), id,
	                            MediaStore.Images.Thumbnails.MICRO_KIND, null);
	            int rotate = getExifRotation(context);
	            bitmap = PhotupUtils.rotate(bitmap, rotate);

	        } catch (Exception e) {

	        }
	        return bitmap;
	    }
}
