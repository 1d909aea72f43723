/*
 * Serializable holder for a message: token, an int type, actionUrl, title, desc and img, all
 * stored as given.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;

public class BaiDuYunMess implements Serializable {

	private String token;
	/**
	 * No code here maps type values to actions or checks actionUrl.
	 */
	private int type;
	private String actionUrl;
	private String title;
	private String desc;
	private String img;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
