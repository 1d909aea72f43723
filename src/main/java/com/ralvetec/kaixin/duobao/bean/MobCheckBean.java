/*
 * Serializable reply holder: an int status and msg text, as in UserBean, plus a checkcode String
 * that is stored as received and not checked here.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class MobCheckBean implements Serializable {

	private int status;
	private String msg;
	private String checkcode;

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
	public String getCheckcode() {
		return checkcode;
	}
	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}
}
