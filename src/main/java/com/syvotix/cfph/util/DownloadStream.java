/*
 * Adds a completion callback that delivers downloaded content as an InputStream.
 */
package com.syvotix.cfph.util;

import java.io.InputStream;

public interface DownloadStream extends DownloadObj {
	public void onComplete(InputStream ins);
}
