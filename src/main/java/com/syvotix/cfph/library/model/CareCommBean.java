/*
 * Holds one comment on a caregiver: when it was created, its text, the commenter's name and an
 * integer score. Each is exposed through a plain getter and setter with no checks.
 */
package com.syvotix.cfph.library.model;

import java.util.Date;

public class CareCommBean extends BaseStatus {
	private Date CreateAt;
	private String Content;
	public Date getCreateAt() {
		return CreateAt;
	}
	public void setCreateAt(Date createAt) {
		CreateAt = createAt;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	private String CommentUserName;
	public String getCommentUserName() {
		return CommentUserName;
	}
	public void setCommentUserName(String commentUserName) {
		CommentUserName = commentUserName;
	}
	private int Score;
	public int getScore() {
		return Score;
	}
	
	public void setScore(int score) {
		Score = score;
	}
	
	
	
}
