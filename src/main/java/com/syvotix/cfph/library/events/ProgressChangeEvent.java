/*
 * Bundles an id, title, message, length and flag into public fields, copied straight from the
 * constructor arguments.
 */
package com.syvotix.cfph.library.events;

public class ProgressChangeEvent {
	public int nid;
	public String ntitle;
	public String nmsg;
	public int plength;
	public int Acation_FLAG;
	public ProgressChangeEvent(int _nid,String _title,String _msg,int _length,int flag){
		nid=_nid;
		ntitle=_title;
		nmsg=_msg;
		plength=_length;
		Acation_FLAG=flag;
	}
	
}
