/*
 * A requester record with status fields; getName falls back from the Chinese name to the phone.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.util.StringUtil;

public class RequestBean extends BaseStatus{
	private String	Id;
	private String	ChineseName;
	
	private String	HeaderImage;
	private String	Phone;
	private boolean	isAgree;
	
	public String getId() {
		return this.Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		// Example: an empty ChineseName with Phone "p1" gives "p1"; with neither set the result is
		// null.
		return !StringUtil.isEmpty(this.ChineseName) ? this.ChineseName : this.Phone;
	}

	public String getHeaderImage() {
		return HeaderImage;
	}

	public void setHeaderImage(String headerImage) {
		HeaderImage = headerImage;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getChineseName() {
		return ChineseName;
	}

	public void setChineseName(String chinese_name) {
		this.ChineseName = chinese_name;
	}

	/**
	 * The accessor pair is IsAgree and setIsAgree, so look them up by these exact names.
	 */
	public boolean IsAgree() {
		return isAgree;
	}

	public void setIsAgree(boolean agree) {
		isAgree = agree;
	}

}
