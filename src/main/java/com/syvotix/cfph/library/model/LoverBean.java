/*
 * Holds a person's profile: name, nickname, address, sex, birthday, height, avatar, intro, phone
 * and a RelationId, plus two flags, Checked and isCare. Age is not stored but derived from
 * BirthDay on each call.
 */
package com.syvotix.cfph.library.model;

import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;

public class LoverBean extends BaseStatus {
	private String Id;
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	private String Name;
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	private String Nickname;
	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		this.Nickname = nickname;
	}

	private String Addr;
	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		this.Addr = addr;
	}

	private String Sex;
	public String getSex() {
		return Sex;
	}
	public void setSex(String s) {
		this.Sex = s;
	}

	private String BirthDay;
	/**
	 * Returns "" when StringUtil.isEmpty finds BirthDay empty, otherwise the String that
	 * TimeUtil.getAge computes from it. Because it is recomputed on every call, changing BirthDay
	 * changes the result with no separate age field to keep in step.
	 */
	public String getAge() {
		return !StringUtil.isEmpty(BirthDay)?TimeUtil.getAge(BirthDay):"";
	}

	public String getBirthDay(){
		return BirthDay;
	}
	public void setBirthDay(String birthday){
		this.BirthDay = birthday;
	}
	private int Height;
	public int getHeight() {
		return Height;
	}
	public void setHeight(int hight) {
		Height = hight;
	}

	private String headerImage;
	public String getHeaderImage() {
		return headerImage;
	}
	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	private String DetailIntro;
	public String getDetailIntro() {
		return DetailIntro;
	}

	public void setDetailIntro(String detailIntro) {
		this.DetailIntro = detailIntro;
	}
	private String Phone;
	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}
	private String RelationId;
	public String getRelationId() {
		return RelationId;
	}

	public void setRelationId(String relationId) {
		RelationId = relationId;
	}
	/**
	 * Two independent flags that default to false. isCare is read through IsCare and written
	 * through setIsCare.
	 */
	private boolean Checked;
	private boolean isCare;
	public boolean IsCare(){
		return isCare;
	}
	public void setIsCare(boolean care){
		isCare=care;
	}
	public boolean isChecked() {
		return Checked;
	}
	public void setChecked(boolean checked) {
		Checked = checked;
	}

}
