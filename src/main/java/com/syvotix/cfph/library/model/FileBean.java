/*
 * Describes one media file by integer type, duration in seconds and URL. The fields are
 * package-private, so same-package code may read them directly.
 */
package com.syvotix.cfph.library.model;

public class FileBean {

	int FileType;
	//文件媒体时长
	int Seconds;
	String Url;
	
	public int getFileType() {
		return FileType;
	}
	public void setFileType(int fileType) {
		FileType = fileType;
	}
	public int getSeconds() {
		return Seconds;
	}
	public void setSeconds(int seconds) {
		Seconds = seconds;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	
}
