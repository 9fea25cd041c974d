/*
 * Describes an app version: an int VersionCode plus VersionName, DownloadUrl, VersionData and
 * Reason as Strings, each with a plain getter and setter.
 */
package com.cn.jaldevia.bean;

/**
 * 版本类
 */
public class VersionInfo {

	int VersionCode;
	String VersionName;
	String DownloadUrl;
	String VersionData;
	String Reason;

	/**
	 * VersionCode is the value to compare numerically; VersionName is only text, so comparing
	 * "1.10" with "1.9" as Strings does not order them.
	 */
	public int getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getVersionData() {
		return VersionData;
	}
	public void setVersionData(String versionData) {
		VersionData = versionData;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}

}
