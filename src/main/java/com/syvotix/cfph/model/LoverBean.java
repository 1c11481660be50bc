/*
 * A person profile with the shared status fields. Age is not stored: getAge derives it from the
 * BirthDay string through TimeUtil.getAge. It returns an empty string when StringUtil.isEmpty
 * reports no birthday. Two booleans record a care link and a checked state.
 */
package com.syvotix.cfph.model;

import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;

public class LoverBean extends BaseStatus{
	private String	Id;
	private String	Name;
	private String	Nickname;
	private String	Addr;
	private String	Sex;
	private String	BirthDay;
	private int		Height;

	private String	headerImage;
	private String	DetailIntro;
	private String	RelationId;
	private String	Phone;
	/**
	 * isCare is read by IsCare and written by setIsCare, so its accessor names differ from the
	 * get/set pattern of the other fields.
	 */
	private boolean	isCare;
	private boolean	Checked;
	
	public String getRelationId() {
		return RelationId;
	}

	public void setRelationId(String relationId) {
		this.RelationId = relationId;
	}

	/**
	 * BirthDay is the only input to getAge; there is no age field or age setter.
	 */
	public String getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}

	public boolean IsCare() {
		return isCare;
	}

	public void setIsCare(boolean care) {
		isCare = care;
	}

	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean checked) {
		this.Checked = checked;
	}

	public String getId() {
		return this.Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return this.Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getNickname() {
		return this.Nickname;
	}

	public void setNickname(String nickname) {
		this.Nickname = nickname;
	}

	public String getAddr() {
		return this.Addr;
	}

	public void setAddr(String addr) {
		this.Addr = addr;
	}

	public String getSex() {
		return this.Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getAge() {
		// Example: a non-empty BirthDay is passed unchanged to TimeUtil.getAge, while null or
		// empty yields "" without calling it.
		return !StringUtil.isEmpty(this.BirthDay) ? TimeUtil.getAge(this.BirthDay) : "";
	}

	public int getHeight() {
		return this.Height;
	}

	public void setHeight(int hight) {
		this.Height = hight;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getDetailIntro() {
		return DetailIntro;
	}

	public void setDetailIntro(String detailIntro) {
		this.DetailIntro = detailIntro;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}
}
