package com.syvotix.cfph.events;

import com.syvotix.cfph.model.BaseStatus;

/**
 * 数据变化事件
 */
public class DataChangeEvent {
	
	/** 操作目标 */
	public int Target = -1;
	
	/** 数据 */
	public BaseStatus Result;
	
	/**
	 * 构造函数
	 * @param _target 目标
	 * @param bean 数据
	 */
	public DataChangeEvent(int _target, BaseStatus bean) {
		// Target keeps -1 only when no constructor runs; this constructor always overwrites it
		// with the caller's value.
		this.Target = _target;
		this.Result = bean;
	}
}
