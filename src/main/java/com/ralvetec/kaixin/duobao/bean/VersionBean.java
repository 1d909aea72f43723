/*
 * Holds three Strings as received; nothing here compares versionName with the installed version or
 * checks downloadUrl.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

/**
 * A newer app version: its name, where to download it and what changed.
 */
public class VersionBean implements Serializable {

	private String versionName;
	private String downloadUrl;
	private String description;

	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
