/* Stand-in for the AVOS Cloud SDK (user feedback): a plain local replacement, see README. */
package com.avos.avoscloud.feedback;

import java.util.Date;

/** One feedback message. */
public class Comment {

	final String content;
	final Date createdAt;

	public Comment(String content) {
		this(content, new Date());
	}

	Comment(String content, Date createdAt) {
		this.content = content;
		this.createdAt = createdAt;
	}
}
