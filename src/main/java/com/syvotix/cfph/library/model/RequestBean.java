/*
 * Holds a requesting user's id, avatar, phone, Chinese name and an agreement flag read through
 * IsAgree.
 */
package com.syvotix.cfph.library.model;

import com.syvotix.cfph.library.util.StringUtil;

public class RequestBean extends BaseStatus {
	private String Id;
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	/**
	 * Has no backing field. It returns ChineseName unless StringUtil.isEmpty judges it empty, and
	 * then falls back to Phone, which may itself be null.
	 */
	public String getName() {
		return !StringUtil.isEmpty(ChineseName) ? ChineseName:Phone;
	}



	private String HeaderImage;
	public String getHeaderImage() {
		return HeaderImage;
	}
	public void setHeaderImage(String headerImage) {
		this.HeaderImage = headerImage;
	}

	private String Phone;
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

	private String ChineseName;

	private boolean isAgree;
	public boolean IsAgree(){
		return isAgree;
	}
	public void setIsAgree(boolean agree){
		isAgree=agree;
	}
}
