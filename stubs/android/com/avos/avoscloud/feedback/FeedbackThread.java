/* Stand-in for the AVOS Cloud SDK (user feedback): a plain local replacement, see README. */
package com.avos.avoscloud.feedback;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The device's feedback thread: a contact and the comments sent. sync() stores the comments
 * added since the last sync in {@code <filesDir>/avoscloud/feedback.json}
 * ({"contact", "comments": [{"content", "createdAt"}]}) and calls back on the main thread.
 */
public class FeedbackThread {

	public interface SyncCallback {
		void onCommentsSend(List<Comment> comments, AVException error);

		void onCommentsFetch(List<Comment> comments, AVException error);
	}

	private final File file;
	private String contact;
	private final List<Comment> sent = new ArrayList<Comment>();
	private final List<Comment> pending = new ArrayList<Comment>();

	FeedbackThread(Context context) {
		file = new File(new File(context.getFilesDir(), "avoscloud"), "feedback.json");
		try {
			if (file.exists()) {
				JSONObject json = new JSONObject(AVOSCloud.readText(file));
				contact = json.optString("contact", null);
				JSONArray list = json.optJSONArray("comments");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject c = list.getJSONObject(i);
					sent.add(new Comment(c.getString("content"), new Date(c.optLong("createdAt"))));
				}
			}
		} catch (Exception e) {
			sent.clear();
		}
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void add(Comment comment) {
		pending.add(comment);
	}

	/** Stores the new comments and the contact, then reports what was sent and the whole thread. */
	public void sync(final SyncCallback callback) {
		final List<Comment> justSent = new ArrayList<Comment>(pending);
		AVException error = null;
		try {
			List<Comment> all = new ArrayList<Comment>(sent);
			all.addAll(justSent);
			JSONArray list = new JSONArray();
			for (Comment c : all) {
				JSONObject o = new JSONObject();
				o.put("content", c.content);
				o.put("createdAt", c.createdAt.getTime());
				list.put(o);
			}
			JSONObject json = new JSONObject();
			json.put("contact", contact);
			json.put("comments", list);
			AVOSCloud.writeText(file, json.toString());
			sent.addAll(justSent);
			pending.clear();
		} catch (Exception e) {
			error = new AVException(999, "反馈保存失败: " + e);
		}
		final AVException e = error;
		final List<Comment> thread = new ArrayList<Comment>(sent);
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCommentsSend(e == null ? justSent : null, e);
					// The thread holds only this device's own comments, so no reply ever arrives
					// here, unlike the real feedback service, which also fetches the developer's
					// replies.
					callback.onCommentsFetch(e == null ? thread : null, e);
				}
			}
		});
	}
}
