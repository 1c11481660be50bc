/*
 * A reply record: the ids, names and phones of the original and replying users, plus the reply
 * text and date, on top of the status fields. Every accessor is a plain get or set with no
 * conversion, and all fields start null.
 */
package com.syvotix.cfph.model;

import java.util.Date;

public class WeiboReplyBean extends BaseStatus{

	/**
	 * 内容ID
	 */
	private String	Id;
	/**
	 * 原始点赞人ID
	 */
	private String	OrgUserId;
	/**
	 * 原始点赞人姓名
	 */
	private String	OrgUserName;
	/**
	 * 原始点赞人手机
	 */
	private String	OrgUserPhone;
	/**
	 * 回复人ID
	 */
	private String	ReplyUserId;
	/**
	 * 回复人手机号码
	 */
	private String	ReplyUserPhone;
	/**
	 * 回复人姓名
	 */
	private String	ReplyUserName;
	/**
	 * 回复内容
	 */
	private String	Content;
	/**
	 * 回复日期
	 */
	private Date	ReplyDate;

	/**
	 * Exposed as getId and setId here, unlike WeiboBean's getID.
	 */
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * The original-user and reply-user fields are independent, and nothing here compares the two
	 * ids.
	 */
	public String getOrgUserId() {
		return OrgUserId;
	}

	public void setOrgUserId(String orgUserId) {
		OrgUserId = orgUserId;
	}

	public String getOrgUserName() {
		return OrgUserName;
	}

	public void setOrgUserName(String orgUserName) {
		OrgUserName = orgUserName;
	}

	public String getOrgUserPhone() {
		return OrgUserPhone;
	}

	public void setOrgUserPhone(String orgUserPhone) {
		OrgUserPhone = orgUserPhone;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}
	public String getReplyUserPhone() {
		return ReplyUserPhone;
	}

	public void setReplyUserPhone(String replyUserPhone) {
		ReplyUserPhone = replyUserPhone;
	}
	
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * ReplyDate is a Date, unlike LeavBean's text CreateTime, so formatting happens outside this
	 * class.
	 */
	public Date getReplyDate() {
		return ReplyDate;
	}

	public void setReplyDate(Date replyDate) {
		ReplyDate = replyDate;
	}
}
