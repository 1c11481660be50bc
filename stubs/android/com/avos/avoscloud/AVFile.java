/* Stand-in for the AVOS Cloud SDK (file upload): a plain local replacement, see README. */
package com.avos.avoscloud;

import java.io.File;

/**
 * A file. saveInBackground stores its bytes in {@code <filesDir>/avoscloud/files/<objectId>/<name>}
 * and gives it an objectId and a {@code file:///...} URL. An AVFile put in an object's field is
 * saved there as {objectId, name, url}, so it comes back after a restart.
 */
public class AVFile {

	final String name;
	String objectId;
	String url;
	private byte[] data;

	public AVFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	/** A saved file, rebuilt from what an object's field keeps. */
	AVFile(String name, String objectId, String url) {
		this.name = name;
		this.objectId = objectId;
		this.url = url;
	}

	/** The URL of the saved file with this objectId, or null: the backend stand-in serves uploads by it. */
	public static String urlOf(String objectId) {
		File[] saved = new File(AVOSCloud.dir("files"), objectId).listFiles();
		return saved == null || saved.length == 0 ? null : "file://" + saved[0].getAbsolutePath();
	}

	public String getObjectId() {
		return objectId;
	}

	/** The file:/// URL of the stored bytes; null before the file is saved. */
	public String getUrl() {
		return url;
	}

	/** Thumbnails are not made: the URL of the file itself. */
	public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
		return url;
	}

	public void saveInBackground(final SaveCallback callback) {
		AVException error = null;
		if (objectId == null) {
			if (data == null) {
				error = new AVException(AVException.FILE_SAVE_ERROR, "文件内容为空");
			} else {
				try {
					String id = AVOSCloud.randomHex(24);
					String fileName = name == null || name.length() == 0 ? "file" : new File(name).getName();
					File f = new File(AVOSCloud.dir("files/" + id), fileName);
					AVOSCloud.writeBytes(f, data);
					objectId = id;
					url = "file://" + f.getAbsolutePath();
				} catch (Exception e) {
					error = new AVException(AVException.FILE_SAVE_ERROR, "文件保存失败: " + e);
				}
			}
		}
		AVOSCloud.done(callback, error);
	}

	@Override
	public String toString() {
		return "AVFile{" + objectId + ", " + url + "}";
	}
}
