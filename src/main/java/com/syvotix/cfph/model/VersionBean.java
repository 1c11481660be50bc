/*
 * An app version record with status fields: an integer version, a memo, an AndroidApk string and a
 * force flag.
 */
package com.syvotix.cfph.model;

import java.io.Serializable;

public class VersionBean extends BaseStatus implements Serializable{

	private int Version;
	private String VersionMemo;
	private String AndroidApk;
	/**
	 * IsForce is a boxed Boolean, so it is null until set, and unboxing that null throws.
	 */
	private Boolean IsForce;
	public int getVersion() {
		return Version;
	}
	public void setVersion(int ver) {
		Version = ver;
	}
	public String getVersionMemo() {
		return VersionMemo;
	}
	public void setVersionMemo(String versionMemo) {
		VersionMemo = versionMemo;
	}
	public String getAndroidApk() {
		return AndroidApk;
	}
	public void setAndroidApk(String androidApk) {
		AndroidApk = androidApk;
	}
	public Boolean getIsForce() {
		return IsForce;
	}
	public void setIsForce(Boolean isForce) {
		IsForce = isForce;
	}
}
