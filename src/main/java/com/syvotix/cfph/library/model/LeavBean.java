/*
 * Holds one record with a reason and its type, the creator's name and avatar path, a creation time
 * kept as text, sign and audit statuses with their descriptions, a day count, and two counters
 * named DaiNumber and TiaoNumber. Every member is a plain getter or setter with no checks and no
 * derived values.
 */
package com.syvotix.cfph.library.model;

public class LeavBean extends BaseStatus {	
	 private String  ID; 
	 private String Reason; 
	 private String CreatorName; 
	 /**
	  * Kept as a String, so no date parsing or formatting happens here.
	  */
	 private String CreateTime; 
	 /**
	  * Both statuses are stored as raw ints, and this class gives no meaning to particular values.
	  */
	 private int SignStatus; 
	 private String SignDescription; 
	 private int AuditStatus; 
	 private String AuditDescription; 
	 /**
	  * A float, so fractional counts such as 0.5 are kept as given.
	  */
	 private float DayCount;
	 private int DaiNumber; 
	 private int TiaoNumber; 
	 public String getReasonType() {
		return ReasonType;
	}
	public void setReasonType(String reasonType) {
		ReasonType = reasonType;
	}
	private String  ReasonType;
	 public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
	 public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getCreatorName() {
		return CreatorName;
	}
	public void setCreatorName(String creatorName) {
		CreatorName = creatorName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}



	public int getSignStatus() {
		return SignStatus;
	}
	public void setSignStatus(int signStatus) {
		SignStatus = signStatus;
	}
	public String getSignDescription() {
		return SignDescription;
	}
	public void setSignDescription(String signDescription) {
		SignDescription = signDescription;
	}
	public int getAuditStatus() {
		return AuditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		AuditStatus = auditStatus;
	}
	public String getAuditDescription() {
		return AuditDescription;
	}
	public void setAuditDescription(String auditDescription) {
		AuditDescription = auditDescription;
	}
	public float getDayCount() {
		return DayCount;
	}
	public void setDayCount(float dayCount) {
		DayCount = dayCount;
	}


	public int getDaiNumber() {
		return DaiNumber;
	}
	public void setDaiNumber(int daiNumber) {
		DaiNumber = daiNumber;
	}
	public int getTiaoNumber() {
		return TiaoNumber;
	}
	public void setTiaoNumber(int tiaoNumber) {
		TiaoNumber = tiaoNumber;
	}
	private String HeadImgPath;
	public String getHeadImgPath() {
		return HeadImgPath;
	}
	public void setHeadImgPath(String headImgPath) {
		HeadImgPath = headImgPath;
	}
	
	
	
	
}
