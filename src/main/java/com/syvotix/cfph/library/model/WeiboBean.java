/*
 * Holds one post with its creation time, ID, text, attached FileBean list and WeiboReplyBean
 * replies. Both lists stay null until their setters run.
 */
package com.syvotix.cfph.library.model;

import java.util.ArrayList;
import java.util.Date;

public class WeiboBean extends BaseStatus {
	private Date CreatedAt;
	public Date getCreatedAt() {
		return CreatedAt;
	}

	public void setCreatedAt(Date createdAt) {
		CreatedAt = createdAt;
	}

	private String ID;
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	private String Content;
	public String getContent() {
		return Content;
	}

	public void setContent(String allContent) {
		this.Content = allContent;
	}

	private ArrayList<FileBean> Files;
	public ArrayList<FileBean> getFiles() {
		return Files;
	}

	public void setFiles(ArrayList<FileBean> files) {
		Files = files;
	}

	private ArrayList<WeiboReplyBean> Replys;
	public ArrayList<WeiboReplyBean> getReplys() {
		return Replys;
	}

	public void setReplys(ArrayList<WeiboReplyBean> replyInfos) {
		this.Replys = replyInfos;
	}

	/**
	 * Both fields are public and have no accessors; beginOrEnd starts at -1 until something
	 * assigns it.
	 */
	public String DateTime;
	public int beginOrEnd = -1;
}
