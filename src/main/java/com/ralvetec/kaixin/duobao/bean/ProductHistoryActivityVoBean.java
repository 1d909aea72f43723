/*
 * Serializable holder for one past activity of a product, kept flat: the activity's id,
 * actOpenStatus, qishu and openDate sit beside the winner's user id, nickname, head icon,
 * luckyNumber and buyNumber, rather than in nested ActivityVoBean and MemberVoBean objects.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class ProductHistoryActivityVoBean implements Serializable {

	private long activityId;
	/**
	 * An int status code, like openStatus in ActivityVoBean; this class gives its values no
	 * meaning.
	 */
	private int actOpenStatus;
	private long qishu;
	private String openDate;
	/**
	 * An unset winner reads as userId 0, since primitives default to 0, while the String fields
	 * stay null.
	 */
	private long userId;
	private String userNickname;
	private String userHeadIconPath;
	private String luckyNumber;
	private int buyNumber;

	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public int getActOpenStatus() {
		return actOpenStatus;
	}
	public void setActOpenStatus(int actOpenStatus) {
		this.actOpenStatus = actOpenStatus;
	}
	public long getQishu() {
		return qishu;
	}
	public void setQishu(long qishu) {
		this.qishu = qishu;
	}
	public String getOpenDate() {
		return openDate;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserHeadIconPath() {
		return userHeadIconPath;
	}
	public void setUserHeadIconPath(String userHeadIconPath) {
		this.userHeadIconPath = userHeadIconPath;
	}
	public String getLuckyNumber() {
		return luckyNumber;
	}
	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}
	public int getBuyNumber() {
		return buyNumber;
	}
	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}
}
