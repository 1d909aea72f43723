/*
 * Serializable holder for one purchase record: who bought (id, head icon, nickname), from which
 * webAddress and ip, how many, and when. BuyRecords carries a page of these.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class BuyRecordVoBean implements Serializable {

	private long userId;
	private String userHeadIconPath;
	private String userNickname;
	private String webAddress;
	private String ip;
	/**
	 * An int count; the same buyer fields and an int buyNumber also appear flattened in
	 * ProductHistoryActivityVoBean.
	 */
	private int buyNumber;
	/**
	 * Kept as the text received; nothing here parses it into a time value.
	 */
	private String buyTime;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserHeadIconPath() {
		return userHeadIconPath;
	}
	public void setUserHeadIconPath(String userHeadIconPath) {
		this.userHeadIconPath = userHeadIconPath;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getWebAddress() {
		return webAddress;
	}
	public void setWebAddress(String webAddress) {
		this.webAddress = webAddress;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getBuyNumber() {
		return buyNumber;
	}
	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
}
