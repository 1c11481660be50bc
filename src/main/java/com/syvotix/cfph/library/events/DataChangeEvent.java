/*
 * Carries an integer target and a BaseStatus result as public fields set by the constructor.
 */
package com.syvotix.cfph.library.events;

import com.syvotix.cfph.library.model.BaseStatus;

public class DataChangeEvent {

	public int Target=-1;
	public BaseStatus Result;
	public DataChangeEvent(int target,BaseStatus bean)
	{
		Target=target ;
		Result=bean;
	}
}
