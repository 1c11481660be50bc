/* Stand-in for the AVOS Cloud SDK (callbacks): a plain local replacement, see README. */
package com.avos.avoscloud;

/** Called on the main thread as done(object, null) or done(null, error). */
public abstract class GetCallback<T extends AVObject> {

	public abstract void done(T object, AVException e);
}
