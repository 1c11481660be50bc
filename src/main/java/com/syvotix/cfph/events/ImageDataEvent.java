package com.syvotix.cfph.events;

import android.net.Uri;

/**
 * 图片数据
 */
public class ImageDataEvent {
	
	/** 操作目标 */
	public Uri Target;
	
	/** 类型 */
	public long EventType = -1;
	/**
	 * 构造函数
	 * @param _target 目标
	 * @param etype 类型
	 */
	public ImageDataEvent(Uri _target, long etype) {
		// EventType defaults to -1 but is always replaced here, so -1 never reaches subscribers
		// from this constructor.
		this.Target = _target;
		this.EventType = etype;
	}
}
