/*
 * A leave record carried as a plain bean with the shared status fields: reason text and type,
 * creator name and avatar path, creation time, two status and description pairs, a day count and
 * two integer counters. It holds no logic, and every getter returns its field as stored.
 */
package com.syvotix.cfph.model;

import java.io.Serializable;

/**
 * BaseStatus is already Serializable, so the extra implements clause adds no behavior.
 */
public class LeavBean extends BaseStatus implements Serializable {
	private String	ID;
	private String	Reason;
	private String	CreatorName;
	/**
	 * Creation time is kept as text, not Date, so any formatting or parsing happens outside this
	 * class.
	 */
	private String	CreateTime;
	/**
	 * Each status integer sits next to a description string, and the class never checks one
	 * against the other.
	 */
	private int		SignStatus;
	private String	SignDescription;
	private int		AuditStatus;
	private String	AuditDescription;
	/**
	 * Stored as float, so fractional counts such as 0.5 can be held.
	 */
	private float	DayCount;
	private int		DaiNumber;
	private int		TiaoNumber;
	private String	HeadImgPath;
	private String	ReasonType;

	public String getReasonType() {
		return ReasonType;
	}

	public void setReasonType(String reasonType) {
		this.ReasonType = reasonType;
	}

	public String getID() {
		return this.ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getReason() {
		return this.Reason;
	}

	public void setReason(String reason) {
		this.Reason = reason;
	}

	public String getCreatorName() {
		return this.CreatorName;
	}

	public void setCreatorName(String creatorName) {
		this.CreatorName = creatorName;
	}

	public String getCreateTime() {
		return this.CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public int getSignStatus() {
		return SignStatus;
	}

	public void setSignStatus(int signStatus) {
		this.SignStatus = signStatus;
	}

	public String getSignDescription() {
		return this.SignDescription;
	}

	public void setSignDescription(String signDescription) {
		this.SignDescription = signDescription;
	}

	public int getAuditStatus() {
		return this.AuditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.AuditStatus = auditStatus;
	}

	public String getAuditDescription() {
		return this.AuditDescription;
	}

	public void setAuditDescription(String auditDescription) {
		this.AuditDescription = auditDescription;
	}

	public float getDayCount() {
		return this.DayCount;
	}

	public void setDayCount(float dayCount) {
		this.DayCount = dayCount;
	}

	public int getDaiNumber() {
		return this.DaiNumber;
	}

	public void setDaiNumber(int daiNumber) {
		this.DaiNumber = daiNumber;
	}

	public int getTiaoNumber() {
		return this.TiaoNumber;
	}

	public void setTiaoNumber(int tiaoNumber) {
		this.TiaoNumber = tiaoNumber;
	}

	public String getHeadImgPath() {
		return this.HeadImgPath;
	}

	public void setHeadImgPath(String headImgPath) {
		this.HeadImgPath = headImgPath;
	}

}
