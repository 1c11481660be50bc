/*
 * Carries the outcome of a background image upload to event subscribers: the caller's request
 * code, an error code (0 on success) and the uploaded file.
 */
package com.syvotix.cfph.events;

import com.avos.avoscloud.AVFile;

/**
 * 图片上传通知
 */
public class ImageUploadEvent {

	/** 错误码 */
	public int ErrorCode = 0;
	/**
	 * 错误消息
	 */
	public String Errors;
	/** 请求的目标 */
	public int Target = -1;
	
	/**上传文件 */
	public AVFile UpFile ;
	
	public ImageUploadEvent(int _target, int errcode, AVFile f) {
		Target = _target;
		ErrorCode = errcode;
		UpFile = f;
	}
}
