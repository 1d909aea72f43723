/*
 * Holds one recent purchase: orderTime as text, hms as a long, and the member's name.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class LastBuyRecordsVoBean implements Serializable {

	private String orderTime;
	/**
	 * Stored independently of orderTime; nothing here converts one into the other.
	 */
	private long hms;
	private String memberName;

	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public long getHms() {
		return hms;
	}
	public void setHms(long hms) {
		this.hms = hms;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
