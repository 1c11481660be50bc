/* Stand-in for the AVOS Cloud SDK (callbacks): a plain local replacement, see README. */
package com.avos.avoscloud;

/** Called on the main thread as done(user, null) or done(null, error). */
public abstract class LogInCallback<T extends AVUser> {

	public abstract void done(T user, AVException e);
}
