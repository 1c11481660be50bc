/* Stand-in for the AVOS Cloud SDK (user feedback): a plain local replacement, see README. */
package com.avos.avoscloud.feedback;

import android.content.Context;

/** Gives the device's feedback thread, kept in {@code <filesDir>/avoscloud/feedback.json}. */
public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public FeedbackThread getDefaultThread() {
		return new FeedbackThread(context);
	}
}
