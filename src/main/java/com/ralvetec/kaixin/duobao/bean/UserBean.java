/*
 * Serializable reply holder: an int status and msg, plus the member as a MemberVoBean that stays
 * null until set.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private int status;
	private String msg;
	private MemberVoBean userInfo;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public MemberVoBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(MemberVoBean userInfo) {
		this.userInfo = userInfo;
	}
}
