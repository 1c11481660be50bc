/*
 * Holds a list of LoverBean entries and a list of RequestBean entries on top of the BaseStatus
 * fields. Both lists stay null until set and are stored and returned as the same references.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.model.RequestBean;

import java.util.ArrayList;

public class LoverDetailBean extends BaseStatus {

	private ArrayList<LoverBean> Lovers;
	private ArrayList<RequestBean> Requests;

	public ArrayList<LoverBean> getLovers() {
		return Lovers;
	}

	public void setLovers(ArrayList<LoverBean> lovers) {
		Lovers = lovers;
	}

	public ArrayList<RequestBean> getRequests() {
		return Requests;
	}

	public void setRequests(ArrayList<RequestBean> requests) {
		Requests = requests;
	}

}
