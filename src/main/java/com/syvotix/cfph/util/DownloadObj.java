/*
 * Callbacks for a download's progress, finished local file, or failure, tagged by key.
 */
package com.syvotix.cfph.util;

import java.io.File;

public interface DownloadObj {
	public void onProgress(String key, int progress);
	public void onComplete(String key, File localFile);
	public void onFail(String key, Exception e);
}
