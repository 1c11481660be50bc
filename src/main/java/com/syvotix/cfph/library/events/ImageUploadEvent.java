/*
 * Carries an upload target, error code and AVFile; the constructor leaves the Errors string null.
 */
package com.syvotix.cfph.library.events;

import com.avos.avoscloud.AVFile;

public class ImageUploadEvent {
	public  int Target=-1;
	public String Errors;
	public int ErrorCode;
	public  AVFile UpFile;
	
	public ImageUploadEvent(int target,int code,AVFile f)
	{
		Target=target ;
		ErrorCode = code;
		UpFile = f;
	}
}
