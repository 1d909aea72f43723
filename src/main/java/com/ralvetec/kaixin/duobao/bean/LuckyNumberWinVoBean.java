/*
 * Serializable holder for one win: its id, the ActivityVoBean it belongs to, a lucky number, and
 * an int status with statusDesc text.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class LuckyNumberWinVoBean implements Serializable {

	private long id;
	private ActivityVoBean activityVo;
	/**
	 * Separate from activityVo's own luckyNumber; nothing here keeps the two in step.
	 */
	private String luckyNumber;
	private int status;
	/**
	 * Stored alongside status rather than derived from it.
	 */
	private String statusDesc;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public ActivityVoBean getActivityVo() {
		return activityVo;
	}
	public void setActivityVo(ActivityVoBean activityVo) {
		this.activityVo = activityVo;
	}
	public String getLuckyNumber() {
		return luckyNumber;
	}
	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}
