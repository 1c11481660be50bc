/* Stand-in for the AVOS Cloud SDK (callbacks): a plain local replacement, see README. */
package com.avos.avoscloud;

/** Called on the main thread; e is null on success. */
public abstract class RequestMobileCodeCallback {

	public abstract void done(AVException e);
}
