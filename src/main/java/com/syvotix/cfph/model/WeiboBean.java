/*
 * A post with creation time, id, text, an attached FileBean list and a WeiboReplyBean list, plus
 * two public fields that callers set directly.
 */
package com.syvotix.cfph.model;

import java.util.ArrayList;
import java.util.Date;

public class WeiboBean extends BaseStatus {

	private Date				CreatedAt;
	private String				ID;
	private String				Content;
	/**
	 * Public field that starts at -1 and is accessed directly, not through accessors.
	 */
	public int					beginOrEnd	= -1;
	/**
	 * Files and Replys start null, unlike IListEntity's rows, so check them before iterating.
	 */
	private ArrayList<FileBean>	Files;
	private ArrayList<WeiboReplyBean>	Replys;
	/**
	 * Public text date kept apart from the private CreatedAt; neither is derived from the other
	 * here.
	 */
	public String DateTime;

	public Date getCreatedAt() {
		return CreatedAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.CreatedAt = createdAt;
	}

	public String getID() {
		return this.ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String allContent) {
		this.Content = allContent;
	}

	public ArrayList<FileBean> getFiles() {
		return Files;
	}

	public void setFiles(ArrayList<FileBean> files) {
		this.Files = files;
	}
	
	public ArrayList<WeiboReplyBean> getReplys() {
		return Replys;
	}

	public void setReplys(ArrayList<WeiboReplyBean> replyInfos) {
		this.Replys = replyInfos;
	}

}
