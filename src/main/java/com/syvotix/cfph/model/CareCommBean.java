/*
 * One comment entry on a care record: creation time, commenter name, text and an integer score,
 * carried with the inherited status code, message and payload.
 */
package com.syvotix.cfph.model;

import java.util.Date;

public class CareCommBean extends BaseStatus{
	private Date		CreateAt;
	private String		CommentUserName;
	private String		Content;
	/**
	 * No range is enforced on Score here.
	 */
	private int			Score;

	public Date getCreateAt() {
		return CreateAt;
	}

	public void setCreateAt(Date createAt) {
		this.CreateAt = createAt;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getCommentUserName() {
		return CommentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.CommentUserName = commentUserName;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		this.Score = score;
	}

}
