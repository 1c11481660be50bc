/*
 * Plain holder of progress values handed to event subscribers: an id, a title, a message, a
 * progress amount and a flag, all set once in the constructor.
 */
package com.syvotix.cfph.events;

public class ProgressChangeEvent {
	
	public int nid;
	public String ntitle;
	public String nmsg;
	/** 进度 */
	public int plength;
	
	public int Acation_FLAG;
	
	public ProgressChangeEvent(int _nid,String _title,String _msg,int _length,int flag){
		this.nid = _nid;
		this.ntitle = _title;
		this.nmsg = _msg;
		this.plength = _length;
		this.Acation_FLAG = flag;
	}
	
}
