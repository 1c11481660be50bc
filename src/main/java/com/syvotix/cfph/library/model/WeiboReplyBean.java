/*
 * Holds one reply. The Org-prefixed fields and the Reply-prefixed fields each carry a user id, a
 * name and a phone, alongside the reply text and its date. Every accessor stores or returns its
 * field unchanged with no validation, so nothing checks that the two users differ or that any
 * field is set.
 */
package com.syvotix.cfph.library.model;

import java.util.Date;

/**
 * 微博回复的实体对象
 *  */
public class WeiboReplyBean extends BaseStatus {

	private String Id;
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	private String OrgUserId;
	public String getOrgUserId() {
		return OrgUserId;
	}

	public void setOrgUserId(String orgUserId) {
		this.OrgUserId = orgUserId;
	}

	private String OrgUserName;
	public String getOrgUserName() {
		return OrgUserName;
	}

	public void setOrgUserName(String orgUserName) {
		this.OrgUserName = orgUserName;
	}

	private String OrgUserPhone;
	public String getOrgUserPhone() {
		return OrgUserPhone;
	}

	public void setOrgUserPhone(String orgUserPhone) {
		this.OrgUserPhone = orgUserPhone;
	}

	private String ReplyUserId;
	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.ReplyUserId = replyUserId;
	}

	private String ReplyUserName;
	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.ReplyUserName = replyUserName;
	}

	private String ReplyUserPhone;
	public String getReplyUserPhone() {
		return ReplyUserPhone;
	}

	public void setReplyUserPhone(String replyUserPhone) {
		this.ReplyUserPhone = replyUserPhone;
	}

	private String Content;
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	/**
	 * Null until setReplyDate runs, so code that formats it must handle a reply with no date.
	 */
	private Date ReplyDate;
	public Date getReplyDate() {
		return ReplyDate;
	}

	public void setReplyDate(Date replyDate) {
		this.ReplyDate = replyDate;
	}

	
}
