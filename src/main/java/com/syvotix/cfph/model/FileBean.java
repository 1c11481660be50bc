/*
 * A media attachment record held in WeiboBean's file list; it extends nothing and is not
 * Serializable, unlike the status-bearing beans.
 */
package com.syvotix.cfph.model;

//多媒体信息
public class FileBean {
	int		FileType;	// 文件类型
	int		Seconds;	// 播放时间 秒
	String	Url;		// 多媒体资料URL

	public int getFileType() {
		return FileType;
	}

	public void setFileType(int fileType) {
		this.FileType = fileType;
	}

	public int getSeconds() {
		return Seconds;
	}

	public void setSeconds(int seconds) {
		this.Seconds = seconds;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

}
