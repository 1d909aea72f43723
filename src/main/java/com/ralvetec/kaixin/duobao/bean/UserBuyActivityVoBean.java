/*
 * Serializable holder for a user's purchase in one activity: the ActivityVoBean, reallyQuantity, a
 * single luckyNumber and a list of them, and the order time as text.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;
import java.util.List;

public class UserBuyActivityVoBean implements Serializable {

	private ActivityVoBean activityVo;
	private long reallyQuantity;
	private String luckyNumber;
	/**
	 * The getter hands out the stored list itself, so changes a caller makes show in this bean; it
	 * is null until set.
	 */
	private List<String> luckyNumberList;
	private String orderTime;

	public ActivityVoBean getActivityVo() {
		return activityVo;
	}
	public void setActivityVo(ActivityVoBean activityVo) {
		this.activityVo = activityVo;
	}
	public long getReallyQuantity() {
		return reallyQuantity;
	}
	public void setReallyQuantity(long reallyQuantity) {
		this.reallyQuantity = reallyQuantity;
	}
	public String getLuckyNumber() {
		return luckyNumber;
	}
	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}
	public List<String> getLuckyNumberList() {
		return luckyNumberList;
	}
	public void setLuckyNumberList(List<String> luckyNumberList) {
		this.luckyNumberList = luckyNumberList;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
